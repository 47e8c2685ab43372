package app.coroutine;

import gc.l_2;

import hc.h_2;

public abstract class AbstractKey<B extends Context2.Element, E extends B> implements Context2.Key<E> {
    public final l_2<Context2.Element, E> castFn;
    public final Context2.Key<?> topKey;

    public AbstractKey(Context2.Key<B> baseKey, l_2<? super Context2.Element, ? extends E> castFunction) {
        h_2.f(baseKey, "baseKey");
        this.castFn = (l_2<Context2.Element, E>) (l_2) castFunction;
        // Keys built on another AbstractKey store that key's topKey, so a chain of derived keys
        // always points at one root key.
        this.topKey = (baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topKey : baseKey);
    }

    public final E tryCast(Context2.Element element) {
        h_2.f(element, "element");
        // The result is whatever castFn returns for the element.
        return (E) this.castFn.b(element);
    }
}
