/*
 * Records a "no" answer on the shared CeklistSheet: it highlights the N choice, then stores value
 * 0, the rb21 button's text as the label and answer code 1 in checklistData.
 */
package app.dialog;

import android.view.View;

public final class NoOptionClickListener implements View.OnClickListener {
    public final CeklistSheet presenter;
    public NoOptionClickListener(CeklistSheet activity) {
        this.presenter = activity;
    }

    @Override
    public void onClick(View v) {
        presenter.highlightChoice("N");
        presenter.checklistData.answerValue = "0";
        presenter.checklistData.answerLabel = presenter.rb21Button.getText().toString();
        presenter.checklistData.answer = "1";
    }
}
