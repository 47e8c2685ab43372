/*
 * Records a five-level answer in a CeklistSheet's checklistData when one of the radio buttons rb51
 * to rb55 is checked. Each choice stores its position 1 to 5 as answer, the button's visible text
 * as answerLabel, and a score in quarter steps as answerValue. Position n gives 25 × (n − 1), so
 * rb53 gives answer 3 and value 50. Any other checked ID, including -1 when the group is cleared,
 * leaves the data unchanged.
 */
package app.dialog;

import android.widget.RadioGroup;
import com.evrolor.octa.myborneo.R;

public final class LevelRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final CeklistSheet form;

    public LevelRadioListener(CeklistSheet cardFragment) {
        this.form = cardFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        CeklistSheet cardFragment = this.form;
        switch (checkedId) {
            case R.id.rb51:
                cardFragment.checklistData.answer = "1";
                cardFragment.checklistData.answerLabel = cardFragment.rb51.getText().toString();
                cardFragment.checklistData.answerValue = "0";
                return;
            case R.id.rb52:
                cardFragment.checklistData.answer = "2";
                cardFragment.checklistData.answerLabel = cardFragment.rb52.getText().toString();
                cardFragment.checklistData.answerValue = "25";
                return;
            case R.id.rb53:
                cardFragment.checklistData.answer = "3";
                cardFragment.checklistData.answerLabel = cardFragment.rb53.getText().toString();
                cardFragment.checklistData.answerValue = "50";
                return;
            case R.id.rb54:
                cardFragment.checklistData.answer = "4";
                cardFragment.checklistData.answerLabel = cardFragment.rb54.getText().toString();
                cardFragment.checklistData.answerValue = "75";
                return;
            case R.id.rb55:
                cardFragment.checklistData.answer = "5";
                cardFragment.checklistData.answerLabel = cardFragment.rb55.getText().toString();
                cardFragment.checklistData.answerValue = "100";
                return;
            default:
                return;
        }
    }
}
