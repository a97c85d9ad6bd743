// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.animation;

/** Animation curves. The stand-in charts draw at once, so the option is only passed along. */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
