package app.coroutine;

public interface ContinuationInterceptor extends CoroutineContext.Element {

    /**
     * Singleton key. Combine finds the interceptor by comparing against this instance.
     */
    public static final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final Key INSTANCE = new Key();
    }

    // Set through a method call, so it is not a compile-time constant.
    int ID = initId();

    static int initId() {
        return 0;
    }

    kotlin.coroutines.Continuation interceptContinuation(kotlin.coroutines.Continuation continuation);

    void releaseInterceptedContinuation(Continuation<?> continuation);
}
