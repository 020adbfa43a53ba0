package a;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

/**
 * Stand-in for RxJava 1's Observable under the obfuscated name the app calls; hands on to
 * RxJava 1.3.8.
 */
public class a_2<T> {
    private final Observable<T> observable;

    private a_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** Observable.create: onSubscribe gets each subscriber. */
    public static <T> a_2<T> a(final a_3<T> onSubscribe) {
        return new a_2<T>(Observable.unsafeCreate(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                onSubscribe.a(new e_2<T>() {
                    @Override
                    public void a() {
                        subscriber.onStart();
                    }

                    @Override
                    public void a(T t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void a(Throwable throwable) {
                        subscriber.onError(throwable);
                    }

                    @Override
                    public void b() {
                        subscriber.onCompleted();
                    }
                });
            }
        }));
    }

    /** subscribeOn */
    public a_2<T> b(Scheduler scheduler) {
        return new a_2<T>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public a_2<T> a(Scheduler scheduler) {
        return new a_2<T>(observable.observeOn(scheduler));
    }

    /** subscribe */
    public void b(final e_2<? super T> subscriber) {
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onStart() {
                subscriber.a();
            }

            @Override
            public void onNext(T t) {
                subscriber.a(t);
            }

            @Override
            public void onError(Throwable throwable) {
                subscriber.a(throwable);
            }

            @Override
            public void onCompleted() {
                subscriber.b();
            }
        });
    }

    /** Observable.OnSubscribe */
    public interface a_3<T> {
        void a(e_2<? super T> subscriber);
    }
}
