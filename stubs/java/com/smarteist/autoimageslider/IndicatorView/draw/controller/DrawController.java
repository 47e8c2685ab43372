// Stand-in for autoimageslider (not served here): holds the indicator click listener type.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {
    private DrawController() {
    }

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
