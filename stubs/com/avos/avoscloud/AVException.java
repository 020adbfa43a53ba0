package com.avos.avoscloud;

/**
 * Stand-in for the LeanCloud SDK's AVException: the cloud's rows could not be read.
 */
public class AVException extends Exception {
    AVException(Throwable cause) {
        super(cause);
    }
}
