/*
 * Stores a context of several elements as a left-leaning chain: each node holds one element, and
 * left holds the rest of the context. get walks the chain from the outermost node inward. fold
 * visits left's elements before this node's element. minusKey rebuilds only the nodes above the
 * one it removes.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

/**
 * A context of two or more elements: element plus everything in left.
 */
public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext.Element element;
    public final CoroutineContext left;

    public CombinedContext(CoroutineContext.Element element, CoroutineContext left) {
        this.element = element;
        this.left = left;
    }

    @Override // app.coroutine.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // A loop is used instead of recursion, so a long chain does not deepen the stack. Once
        // left is not a CombinedContext, that last context answers the lookup.
        CombinedContext current = this;
        while (true) {
            E found = current.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = current.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    @Override // app.coroutine.CoroutineContext
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // left is folded first. For a chain CombinedContext(B, A), the result is
        // operation(A.fold(initial, operation), B).
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        // If this node's own element has the key, removing it leaves only left.
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // If left comes back as the same reference, the key was not in it, so this node is reused
        // rather than copied.
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // If left is now empty, the lone element is itself the whole context, so no node with
            // an empty side is built.
            return element;
        }
        return new CombinedContext(element, newLeft);
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.ContextKt.plus(this, context);
    }
}
