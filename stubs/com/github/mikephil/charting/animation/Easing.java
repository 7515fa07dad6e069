// Stand-in for MPAndroidChart's Easing (not served): the easing curves a chart animation can use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /**
         * Only one curve here; MPAndroidChart offers many.
         */
        EaseInOutCirc {
            @Override
            public float getInterpolation(float t) {
                float u = 2 * t;
                return u < 1
                        ? (float) (1 - Math.sqrt(1 - u * u)) / 2
                        : (float) (Math.sqrt(1 - (2 - u) * (2 - u)) + 1) / 2;
            }
        }
    }
}
