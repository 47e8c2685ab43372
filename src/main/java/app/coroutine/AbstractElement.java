/*
 * Base for a context holding one element, identified by the key given to the constructor. Lookup
 * and removal compare that key with the requested one through the shared ElementKt helpers. fold
 * applies the operation once to this element. plus hands off to the common ContextKt merge.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractElement implements CoroutineContext.Element {
    /**
     * get and minusKey match this key by equals. getKey returns it unchanged.
     */
    public final CoroutineContext.Key<?> key;

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return CoroutineContext.ContextKt.plus(this, context);
    }

    public AbstractElement(CoroutineContext.Key<?> key) {
        this.key = key;
    }

    @Override // app.coroutine.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.ElementKt.get(this, key);
    }

    @Override // app.coroutine.CoroutineContext.Element
    public final CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override // app.coroutine.CoroutineContext
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return operation.invoke(initial, this);
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementKt.minusKey(this, key);
    }
}
