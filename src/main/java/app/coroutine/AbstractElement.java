package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * An element acts as a context holding exactly one entry, itself, under its key.
 */
public abstract class AbstractElement implements Context2.Element {
    public final Context2.Key<?> key;

    @Override // app.coroutine.Context2
    public final Context2 plus(Context2 context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return Context2.ContextKt.plus(this, context);
    }

    public AbstractElement(Context2.Key<?> key) {
        this.key = key;
    }

    @Override // app.coroutine.Context2
    public <E extends Context2.Element> E get(Context2.Key<E> key) {
        // Returns this element only when the requested key equals its own key, otherwise null.
        return Context2.Element.ElementKt.get(this, key);
    }

    @Override // app.coroutine.Context2.Element
    public final Context2.Key<?> getKey() {
        return this.key;
    }

    @Override // app.coroutine.Context2
    public final <R> R fold(R initial, Function2<? super R, ? super Context2.Element, ? extends R> operation) {
        // The operation runs exactly once, with this element as the only entry.
        return operation.invoke(initial, this);
    }

    @Override // app.coroutine.Context2
    public Context2 minusKey(Context2.Key<?> key) {
        // Removing its own key leaves the empty context. Any other key returns this element
        // unchanged.
        return Context2.Element.ElementKt.minusKey(this, key);
    }
}
