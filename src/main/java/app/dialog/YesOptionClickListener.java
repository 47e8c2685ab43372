/*
 * Records a "yes" answer on the shared CeklistSheet: it highlights the Y choice, then stores value
 * 100, the rb22 button's text as the label and answer code 2 in checklistData.
 */
package app.dialog;

import android.view.View;

public final class YesOptionClickListener implements View.OnClickListener {
    public final CeklistSheet presenter;
    public YesOptionClickListener( CeklistSheet activity) {
        this.presenter = activity;
    }

    @Override
    public void onClick(View v) {
        presenter.highlightChoice("Y");
        presenter.checklistData.answerValue = "100";
        presenter.checklistData.answerLabel = presenter.rb22Button.getText().toString();
        presenter.checklistData.answer = "2";
    }
}
