package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid 1's AndroidSchedulers, whose AAR Maven can't put on the class path.
 */
public class AndroidSchedulers {
    /** Runs work on the main Looper. */
    public static Scheduler mainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        });
    }
}
