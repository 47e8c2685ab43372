/*
 * Attaches one throwable to another as a suppressed exception through
 * Throwable.addSuppressed(Throwable), which the nested holder looks up by reflection once, when it
 * is first loaded. When no such method is found, the call does nothing. Any failure is rethrown
 * unchecked. A fresh Kotlin Random can also be created.
 */
package util.suppress;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.Random;

import java.lang.reflect.Method;

public class ThrowableSupport {

    /**
     * Null arguments fail the Kotlin null checks before any reflection; errors raised by the
     * invoked method arrive wrapped in InvocationTargetException and are rethrown as they are.
     */
    public void addSuppressedException(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method m_checkrdHandle = AddSuppressedMethodHolder.addSuppressedMethod;
            if (m_checkrdHandle != null) {
                m_checkrdHandle.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws itself; the outer throw only lets Java treat this
            // statement as ending the method.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and checked
        // exceptions pass through as they are.
        throw (T) thrown;
    }

    /**
     * Looks up Throwable.addSuppressed(Throwable) by reflection.
     */
    public static final class AddSuppressedMethodHolder {

        /**
         * Stays null when Throwable exposes no matching method, which turns addSuppressedException
         * into a no-op.
         */
        public static final Method addSuppressedMethod;

        static {
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int l = methods.length;

            Method found = null;
            // The first public method named addSuppressed with exactly one parameter of type
            // Throwable wins; overloads with other parameters are skipped.
            for (int i = 0; i < l; i++) {
                Method method = methods[i];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    Class p0 = parameterTypes.length == 1 ? parameterTypes[0] : null;
                    if (Intrinsics.areEqual(p0, Throwable.class)) {
                        found = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = found;

            for (Method throwableMethod : methods) {
                if (Intrinsics.areEqual(throwableMethod.getName(), "getSuppressed")) {
                    break;
                }
            }
        }

    }

    /**
     * Each call returns a new instance.
     */
    public Random createDelegate() {
        return new kotlin.random.FallbackThreadLocalRandom();
    }
}
