/*
 * Lifecycle contract for a request: start, clear, pause, state queries and an equivalence check.
 */
package app.request;

public interface Request {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    boolean isAnyResourceSet();

    boolean isEquivalentTo(Request other);
}
