// Stand-in for autoimageslider (not served here): page transition kinds; the stand-in SliderView
// switches pages without animation whatever the kind.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
