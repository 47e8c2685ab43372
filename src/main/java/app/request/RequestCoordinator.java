/*
 * Contract for a coordinator that grants children permission to set images or notify, and that
 * receives their success and failure reports.
 */
package app.request;

public interface RequestCoordinator {
    boolean canSetImage(Request request);

    boolean canNotifyCleared(Request request);

    boolean canNotifyStatusChanged(Request request);

    boolean isAnyResourceSet();

    RequestCoordinator getRoot();

    void onRequestSuccess(Request request);

    void onRequestFailed(Request request);
}
