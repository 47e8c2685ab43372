/*
 * Callback contract: exposes the context it runs in and accepts a result to resume with.
 */
package app.coroutine;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
