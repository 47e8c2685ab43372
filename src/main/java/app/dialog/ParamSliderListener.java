/*
 * Copies each slider value into a CeklistSheet's checklistData as answer and answerValue, and with
 * a " Persen" suffix as answerLabel. Float formatting keeps a decimal, so 40 becomes 40.0 and 40.0
 * Persen.
 */
package app.dialog;

import com.google.android.material.slider.Slider;

public final class ParamSliderListener implements Slider.OnChangeListener {
    public final CeklistSheet form;

    public ParamSliderListener(CeklistSheet cardFragment) {
        this.form = cardFragment;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        CeklistSheet cardFragment = this.form;
        cardFragment.checklistData.answerValue = String.valueOf(value);
        cardFragment.checklistData.answer = String.valueOf(value);
        cardFragment.checklistData.answerLabel = String.valueOf(value) + " Persen";
    }
}
