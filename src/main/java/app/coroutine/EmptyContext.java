package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Singleton with no elements. fold returns the initial value, get returns null, minusKey returns
 * itself and plus returns its argument.
 */
public final class EmptyContext implements Context2, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * Code elsewhere checks for the empty context with == INSTANCE, not equals.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    @Override // app.coroutine.Context2
    public final <R> R fold(R initial, Function2<? super R, ? super Context2.Element, ? extends R> operation) {
        return initial;
    }

    @Override // app.coroutine.Context2
    public final <E extends Context2.Element> E get(Context2.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override // app.coroutine.Context2
    public final Context2 minusKey(Context2.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override // app.coroutine.Context2
    public final Context2 plus(Context2 context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding anything to the empty context gives that context back as is, with no fold.
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
