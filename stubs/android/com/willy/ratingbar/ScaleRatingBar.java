// Stand-in for the SimpleRatingBar (willy) library, which is not served here: the framework
// RatingBar, with 5 stars and whole-star steps unless android:numStars / android:stepSize say
// otherwise.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ScaleRatingBar(Context context) {
        super(context);
        applyDefaults(null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults(attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaults(attrs);
    }

    private void applyDefaults(AttributeSet attrs) {
        // Only android:numStars and android:stepSize are read; the library's srb_numStars and
        // srb_stepSize attributes have no effect here.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numStars") == null) {
            setNumStars(5);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "stepSize") == null) {
            setStepSize(1f);
        }
    }
}
