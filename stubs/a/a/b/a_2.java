package a.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid's AndroidSchedulers under the obfuscated name the app calls.
 */
public class a_2 {
    /** AndroidSchedulers.mainThread(): runs work on the main Looper. */
    public static Scheduler a() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        });
    }
}
