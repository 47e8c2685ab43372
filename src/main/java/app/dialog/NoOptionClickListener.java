package app.dialog;

import android.view.View;

public final class NoOptionClickListener implements View.OnClickListener {
    public final CardFragment presenter;
    public NoOptionClickListener(CardFragment activity) {
        this.presenter = activity;
    }

    @Override
    public void onClick(View v) {
        presenter.highlightChoice("N");
        presenter.checklistData.code = "0";
        presenter.checklistData.reason = presenter.rb21Button.getText().toString();
        presenter.checklistData.choice = "1";
    }
}
