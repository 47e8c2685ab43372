// Stand-in for autoimageslider (not served here): indicator animation kinds; the stand-in
// SliderView draws plain dots whatever the kind.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
