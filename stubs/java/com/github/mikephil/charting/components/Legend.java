// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.components;

/** The chart's legend. The stand-in charts draw none, so only its switch is kept. */
public class Legend extends ComponentBase {
}
