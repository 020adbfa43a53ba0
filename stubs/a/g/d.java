package a.g;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Stand-in for RxJava 1's Schedulers under the obfuscated name the app calls.
 */
public class d {
    /** Schedulers.io() */
    public static Scheduler a() {
        return Schedulers.io();
    }
}
