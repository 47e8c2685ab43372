/*
 * Key that links a derived element type to a base key and carries a function that narrows a
 * general element to that derived type.
 */
package app.coroutine;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final Function1<CoroutineContext.Element, E> castFn;
    public final CoroutineContext.Key<?> topKey;

    public AbstractKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> castFunction) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        this.castFn = (Function1<CoroutineContext.Element, E>) (Function1) castFunction;
        // Collapses chains to the root key: if K2 is built on plain key K1 and K3 is built on K2,
        // then K3's topKey is K1, not K2.
        this.topKey = (baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topKey : baseKey);
    }

    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.castFn.invoke(element);
    }
}
