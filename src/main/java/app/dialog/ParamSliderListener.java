package app.dialog;

import com.google.android.material.slider.Slider;

/**
 * Stores the slider value as both score and choice, and as the label with " Persen" added; for
 * example 42.0 gives "42.0" and "42.0 Persen".
 */
public final class ParamSliderListener implements listener.SliderChangeListener<Slider> {
    public final CardFragment form;

    public ParamSliderListener(CardFragment cardFragment) {
        this.form = cardFragment;
    }

    @Override
    public final void onValueChanged(Slider slider, float value) {
        CardFragment cardFragment = this.form;
        cardFragment.checklistData.score = String.valueOf(value);
        cardFragment.checklistData.choice = String.valueOf(value);
        cardFragment.checklistData.label = String.valueOf(value) + " Persen";
    }
}
