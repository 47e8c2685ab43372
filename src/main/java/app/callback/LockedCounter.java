/*
 * Pairs a count with the monitor object used to synchronize access to it.
 */
package app.callback;

public final class LockedCounter {
    public final Object lock = new Object();
    public int count = 0;
}
