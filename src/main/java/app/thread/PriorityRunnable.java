/*
 * Wraps a task so the thread running it drops to Android background priority before the task runs.
 */
package app.thread;

public final class PriorityRunnable implements Runnable {

    public final Runnable runnable;

    public PriorityRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Priority is not restored afterwards, so a reused thread keeps the lowered priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
    }

}
