package app.coroutine;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractKey<B extends Context2.Element, E extends B> implements Context2.Key<E> {
    public final Function1<Context2.Element, E> castFn;
    public final Context2.Key<?> topKey;

    public AbstractKey(Context2.Key<B> baseKey, Function1<? super Context2.Element, ? extends E> castFunction) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        this.castFn = (Function1<Context2.Element, E>) (Function1) castFunction;
        // Keys built on another AbstractKey store that key's topKey, so a chain of derived keys
        // always points at one root key.
        this.topKey = (baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topKey : baseKey);
    }

    public final E tryCast(Context2.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // The result is whatever castFn returns for the element.
        return this.castFn.invoke(element);
    }
}
