/*
 * A tap target sequence listener that ignores finish, cancel and step events. A sequence given
 * this listener runs through its targets with no reaction from this class.
 */
package app.ui;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTarget;

public final class NoOpCallback implements TapTargetSequence.Listener {
    @Override
    public final void onSequenceFinish() {
    }

    @Override
    public final void onSequenceCanceled(TapTarget responseError) {
    }

    @Override
    public final void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
    }
}
