/*
 * Runs a primary request and, only if it fails, a fallback request, and reports to an optional
 * parent coordinator. begin starts just the first request. When the first fails, onRequestFailed
 * marks it failed and begins the second, and a failure of the second is passed up to the parent.
 * Child states are kept in two ints guarded by the shared lock. isRelevantRequest lets the second
 * request set images or notify only after the first has failed. The first and second fields must
 * be assigned before any lifecycle call, since they are dereferenced without null checks.
 */
package app.request;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;

public final class PairRequestCoordinator
        implements RequestCoordinator, Request {

    /**
     * Monitor held by the state methods; it is supplied by the caller rather than created here, so
     * other objects may synchronize on the same instance.
     */
    public final Object lock;
    /**
     * Optional; when null, this coordinator is the root and every parent permission check counts
     * as allowed.
     */
    public final RequestCoordinator parent;
    public volatile Request first;
    public volatile Request second;
    // States: 1 running, 2 paused, 3 cleared, 4 complete, 5 failed
    public int firstState = 3;
    public int secondState = 3;

    public PairRequestCoordinator(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }
    @Override
    public final boolean isAnyResourceSet() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            return this.first.isAnyResourceSet() || this.second.isAnyResourceSet();
        }
    }

    @Override
    public final boolean canSetImage(Request request) {
        var result = false;
        Object requestLock = this.lock;
        synchronized (requestLock) {
            RequestCoordinator parentCoordinator = this.parent;
            boolean parentAllows;
            if (parentCoordinator != null) {
                parentAllows = parentCoordinator.canSetImage(this);
            } else {
                parentAllows = true;
            }

            // Needs both the parent's approval for this pair and a relevant child. For example,
            // the second request is refused while firstState is still 1, even when the parent
            // allows it.
            if (parentAllows && this.isRelevantRequest(request)) {
                result = true;
            }

            return result;
        }
    }

    @Override
    public final boolean canNotifyCleared(Request request) {
        var result = false;
        Object requestLock = this.lock;
        synchronized (requestLock) {
            RequestCoordinator parentCoordinator = this.parent;
            boolean parentAllows;
            if (parentCoordinator != null) {
                parentAllows = parentCoordinator.canNotifyCleared(this);
            } else {
                parentAllows = true;
            }

            if (parentAllows && this.isRelevantRequest(request)) {
                result = true;
            }

            return result;
        }
    }

    @Override
    public final boolean canNotifyStatusChanged(Request request) {
        var result = false;
        Object requestLock = this.lock;
        synchronized (requestLock) {
            RequestCoordinator parentCoordinator = this.parent;
            boolean parentAllows;
            if (parentCoordinator == null || parentCoordinator.canNotifyStatusChanged(this)) {
                parentAllows = true;
            } else {
                parentAllows = false;
            }

            if (parentAllows && this.isRelevantRequest(request)) {
                result = true;
            }

            return result;
        }
    }
    @Override
    public final boolean isCleared() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            return this.firstState == 3 && this.secondState == 3;
        }
    }

    @Override
    public final void clear() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            // The first request is cleared unconditionally; the second is cleared only if it left
            // the cleared state, which happens once the fallback has been started.
            this.firstState = 3;
            this.first.clear();
            if (this.secondState != 3) {
                this.secondState = 3;
                this.second.clear();
            }

        }
    }

    @Override
    public final void pause() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            // Only running children are paused; a complete, failed or cleared child keeps its
            // state.
            if (this.firstState == 1) {
                this.firstState = 2;
                this.first.pause();
            }

            if (this.secondState == 1) {
                this.secondState = 2;
                this.second.pause();
            }

        }
    }

    @Override
    public final boolean isEquivalentTo(Request other) {
        // Equivalent only when both children are pairwise equivalent; this check runs without
        // taking the lock.
        if (other instanceof PairRequestCoordinator) {
            PairRequestCoordinator otherCoordinator = (PairRequestCoordinator)other;
            if (this.first.isEquivalentTo(otherCoordinator.first) && this.second.isEquivalentTo(otherCoordinator.second)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void begin() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            // Only the first request is started here; the second is started only by
            // onRequestFailed. Calling begin while the first is already running does nothing.
            if (this.firstState != 1) {
                this.firstState = 1;
                this.first.begin();
            }

        }
    }

    @Override
    public final RequestCoordinator getRoot() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            RequestCoordinator parentCoordinator = this.parent;
            RequestCoordinator root;
            // Walks up the parent chain and returns the topmost coordinator, which is the one with
            // no parent.
            if (parentCoordinator != null) {
                root = parentCoordinator.getRoot();
            } else {
                root = this;
            }

            return root;
        }
    }

    @Override
    public final void onRequestSuccess(Request request) {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            // The parent is told of success even when the request matches neither child.
            if (request.equals(this.first)) {
                this.firstState = 4;
            } else if (request.equals(this.second)) {
                this.secondState = 4;
            }

            RequestCoordinator parentCoordinator = this.parent;
            if (parentCoordinator != null) {
                parentCoordinator.onRequestSuccess(this);
            }

        }
    }

    @Override
    public final boolean isRunning() {
        Object requestLock = this.lock;
        boolean running;
        synchronized (requestLock) {
            running = this.firstState == 1 || this.secondState == 1;
        }

        return running;
    }

    @Override
    public final boolean isComplete() {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            // A single completed child is enough to count the pair as complete.
            return this.firstState == 4 || this.secondState == 4;
        }
    }

    @Override
    public final void onRequestFailed(Request request) {
        Object requestLock = this.lock;
        synchronized (requestLock) {
            // Any request other than the second is treated as the first one failing. Example: the
            // first fails, so firstState becomes 5, secondState becomes 1 and second.begin() runs;
            // if the second later fails, secondState becomes 5 and the parent receives
            // onRequestFailed(this).
            if (!request.equals(this.second)) {
                // The first request failed: start the second one
                this.firstState = 5;
                // Keeps the fallback from being begun twice if a failure of the first is reported
                // again.
                if (this.secondState != 1) {
                    this.secondState = 1;
                    this.second.begin();
                }

            } else {
                this.secondState = 5;
                RequestCoordinator parentCoordinator = this.parent;
                if (parentCoordinator != null) {
                    parentCoordinator.onRequestFailed(this);
                }

            }
        }
    }

    /**
     * The first request is always relevant; the second is relevant only once firstState is 5
     * (failed).
     */
    public final boolean isRelevantRequest(Request request) {
        return request.equals(this.first) || this.firstState == 5 && request.equals(this.second);
    }

}
