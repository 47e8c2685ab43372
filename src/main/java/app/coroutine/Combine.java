package app.coroutine;

import gc.p_2;

import hc.h_2;
import hc.i_2;

/**
 * Step function that plus folds over: it adds one element to the accumulated context.
 */
public final class Combine extends i_2 implements p_2 {
    public static final Combine INSTANCE = new Combine();

    @Override // gc.p_2
    public final Object c(Object first, Object second) {
        CombinedContext combinedContext;
        Context2 acc = (Context2) first;
        Context2.Element element = (Context2.Element) second;
        h_2.f(acc, "acc");
        h_2.f(element, "element");
        // Any entry with the same key is dropped first, so the new element replaces it instead of
        // sitting beside it.
        Context2 contextMinusKey = acc.minusKey(element.getKey());
        EmptyContext emptyContext = EmptyContext.INSTANCE;
        // When nothing else remains, the element alone is the result, with no wrapper.
        if (contextMinusKey == emptyContext) {
            return element;
        }
        int id = ContinuationInterceptor.ID;
        ContinuationInterceptor.Key key = ContinuationInterceptor.Key.INSTANCE;
        // An interceptor is pulled out and always passed as the first CombinedContext argument. It
        // keeps that slot however many elements are added later.
        ContinuationInterceptor continuationInterceptor = contextMinusKey.get(key);
        if (continuationInterceptor == null) {
            combinedContext = new CombinedContext(element, contextMinusKey);
        } else {
            Context2 withoutInterceptor = contextMinusKey.minusKey(key);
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
