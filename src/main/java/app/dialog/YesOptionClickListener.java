package app.dialog;

import android.view.View;

public final class YesOptionClickListener implements View.OnClickListener {
    public final CardFragment presenter;
    public YesOptionClickListener( CardFragment activity) {
        this.presenter = activity;
    }

    @Override
    public void onClick(View v) {
        presenter.highlightChoice("Y");
        presenter.checklistData.code = "100";
        presenter.checklistData.reason = presenter.rb22Button.getText().toString();
        presenter.checklistData.choice = "2";
    }
}
