package app.evaluation;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Callback that ignores the step, cancel and finish events alike.
 */
public final class EmptyDialogCallback implements TapTargetSequence.Listener {

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

    }

    @Override
    public void onSequenceCanceled(TapTarget e) {

    }

    @Override
    public void onSequenceFinish() {

    }
}
