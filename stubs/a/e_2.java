package a;

/**
 * Stand-in for RxJava 1's Subscriber under the obfuscated name the app calls: a() onStart,
 * a(T) onNext, a(Throwable) onError, b() onCompleted. a_2 hands each call on to RxJava.
 */
public abstract class e_2<T> {
    public void a() {
    }

    public abstract void a(T t);

    public abstract void a(Throwable throwable);

    public abstract void b();
}
