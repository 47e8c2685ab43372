/*
 * Records a three-level answer in a CeklistSheet's checklistData when rb31, rb32 or rb33 is
 * checked. Position 1 to 3 goes to answer and the button text to answerLabel. The score in
 * answerValue moves in half steps, 0, 50 and 100, so rb32 gives answer 2 and value 50. Any other
 * ID, such as -1 after the group is cleared, changes nothing.
 */
package app.dialog;

import android.widget.RadioGroup;
import com.evrolor.octa.myborneo.R;

public final class PercentRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final CeklistSheet form;

    public PercentRadioListener(CeklistSheet cardFragment) {
        this.form = cardFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        CeklistSheet cardFragment = this.form;
        switch (checkedId) {
            case R.id.rb31:
                cardFragment.checklistData.answer = "1";
                cardFragment.checklistData.answerLabel = cardFragment.rb31.getText().toString();
                cardFragment.checklistData.answerValue = "0";
                return;
            case R.id.rb32:
                cardFragment.checklistData.answer = "2";
                cardFragment.checklistData.answerLabel = cardFragment.rb32.getText().toString();
                cardFragment.checklistData.answerValue = "50";
                return;
            case R.id.rb33:
                cardFragment.checklistData.answer = "3";
                cardFragment.checklistData.answerLabel = cardFragment.rb33.getText().toString();
                cardFragment.checklistData.answerValue = "100";
                return;
            default:
                return;
        }
    }
}
