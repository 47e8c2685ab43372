package app.coroutine;

import kotlin.jvm.functions.Function2;

/**
 * A context of two or more elements: element plus everything in left.
 */
public final class CombinedContext implements Context2 {
    public final Context2.Element element;
    public final Context2 left;

    public CombinedContext(Context2.Element element, Context2 left) {
        this.element = element;
        this.left = left;
    }

    @Override // app.coroutine.Context2
    public <E extends Context2.Element> E get(Context2.Key<E> key) {
        CombinedContext current = this;
        while (true) {
            E found = current.element.get(key);
            if (found != null) {
                return found;
            }
            Context2 next = current.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    @Override // app.coroutine.Context2
    public <R> R fold(R initial, Function2<? super R, ? super Context2.Element, ? extends R> operation) {
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override // app.coroutine.Context2
    public Context2 minusKey(Context2.Key<?> key) {
        if (element.get(key) != null) {
            return left;
        }
        Context2 newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            return element;
        }
        return new CombinedContext(element, newLeft);
    }

    @Override // app.coroutine.Context2
    public Context2 plus(Context2 context) {
        return Context2.ContextKt.plus(this, context);
    }
}
