/*
 * Stateless fold operation that ContextKt.plus uses to add one element to an accumulated context.
 * Any existing element with the same key is removed first, so the new element replaces it. Any
 * continuation interceptor is lifted out and passed as the first argument of the outermost
 * CombinedContext.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class Combine extends Lambda implements Function2 {
    public static final Combine INSTANCE = new Combine();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        CombinedContext combinedContext;
        CoroutineContext acc = (CoroutineContext) first;
        CoroutineContext.Element element = (CoroutineContext.Element) second;
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(element, "element");
        CoroutineContext contextMinusKey = acc.minusKey(element.getKey());
        EmptyContext emptyContext = EmptyContext.INSTANCE;
        // Nothing else remains, so the element stands alone: for base A with key K plus element B
        // with key K, A.minusKey(K) is empty and the result is just B.
        if (contextMinusKey == emptyContext) {
            return element;
        }
        int id = ContinuationInterceptor.ID;
        ContinuationInterceptor.Key key = ContinuationInterceptor.Key.INSTANCE;
        ContinuationInterceptor continuationInterceptor = contextMinusKey.get(key);
        if (continuationInterceptor == null) {
            combinedContext = new CombinedContext(element, contextMinusKey);
        } else {
            // The interceptor is taken out of the remainder so it appears only once, wrapped
            // around the new element and whatever else is left.
            CoroutineContext withoutInterceptor = contextMinusKey.minusKey(key);
            if (withoutInterceptor == emptyContext) {
                combinedContext = new CombinedContext(continuationInterceptor, element);
            } else {
                combinedContext = new CombinedContext(continuationInterceptor, new CombinedContext(element, withoutInterceptor));
            }
        }
        return combinedContext;
    }

    public Combine() {
        super(2);
    }
}
