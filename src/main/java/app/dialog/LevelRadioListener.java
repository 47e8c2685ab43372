package app.dialog;

import android.widget.RadioGroup;

import com.evrolor.octa.myborneo.R;

/**
 * Five-option version of the radio mapping. Choice is the 1-based position and score rises by 25
 * from 0 to 100; for example rb53 gives choice "3" and score "50".
 */
public final class LevelRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final CardFragment form;

    public LevelRadioListener(CardFragment cardFragment) {
        this.form = cardFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        CardFragment cardFragment = this.form;
        switch (checkedId) {
            case R.id.rb51:
                cardFragment.checklistData.choice = "1";
                cardFragment.checklistData.label = cardFragment.rb51.getText().toString();
                cardFragment.checklistData.score = "0";
                return;
            case R.id.rb52:
                cardFragment.checklistData.choice = "2";
                cardFragment.checklistData.label = cardFragment.rb52.getText().toString();
                cardFragment.checklistData.score = "25";
                return;
            case R.id.rb53:
                cardFragment.checklistData.choice = "3";
                cardFragment.checklistData.label = cardFragment.rb53.getText().toString();
                cardFragment.checklistData.score = "50";
                return;
            case R.id.rb54:
                cardFragment.checklistData.choice = "4";
                cardFragment.checklistData.label = cardFragment.rb54.getText().toString();
                cardFragment.checklistData.score = "75";
                return;
            case R.id.rb55:
                cardFragment.checklistData.choice = "5";
                cardFragment.checklistData.label = cardFragment.rb55.getText().toString();
                cardFragment.checklistData.score = "100";
                return;
            // Any other id leaves choice, label and score exactly as they were.
            default:
                return;
        }
    }
}
