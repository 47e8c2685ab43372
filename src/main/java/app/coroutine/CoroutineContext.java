/*
 * Keyed collection of elements with lookup, removal, folding and merging. An Element is itself a
 * one-entry context. ContextKt merges by folding the right-hand context's elements into the left
 * one through Combine. ElementKt supplies the key-match logic that single elements reuse.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public interface CoroutineContext {

    public static final class ContextKt {

        public static CoroutineContext plus(CoroutineContext base, CoroutineContext context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // An empty right side, checked by identity, returns base unchanged. Otherwise each
            // element of context is fed to Combine, starting from base, so context's elements
            // replace base's elements that have the same key.
            return context == EmptyContext.INSTANCE ? base : context.fold(base, Combine.INSTANCE);
        }
    }

    public interface Element extends CoroutineContext {
        @Override
        <E extends Element> E get(Key<E> key);

        Key<?> getKey();

        public static final class ElementKt {
            public static <E extends Element> E get(Element element, Key<E> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Keys are matched with a null-tolerant equals. A mismatch yields null rather than
                // an error.
                if (Intrinsics.areEqual(element.getKey(), key)) {
                    return (E) element;
                }
                return null;
            }

            public static CoroutineContext minusKey(Element element, Key<?> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
            }

            public static CoroutineContext plus(Element element, CoroutineContext context) {
                Intrinsics.checkNotNullParameter(context, "context");
                return CoroutineContext.ContextKt.plus(element, context);
            }
        }
    }

    public interface Key<E extends Element> {
    }

    <E extends Element> E get(Key<E> key);

    <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

    CoroutineContext minusKey(Key<?> key);

    CoroutineContext plus(CoroutineContext context);
}
