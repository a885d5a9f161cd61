/*
 * Animates a ProgressBar from one progress value to another by linear interpolation; the Animation
 * framework calls applyTransformation each frame, and the bar's progress is the only state
 * changed.
 */
package com.welteza.droidinsight360.Utilities;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public final class ProgressBarAnimation extends Animation {
    private final ProgressBar progressBar;
    private final float startProgress;
    private final float endProgress;

    public ProgressBarAnimation(ProgressBar progressBar, float startProgress, float endProgress) {
        this.progressBar = progressBar;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        try {
            super.applyTransformation(interpolatedTime, transformation);
            // Start 20 and end 80 at interpolatedTime 0.5 give 20 + 60 × 0.5 = 50; the int cast
            // truncates, so 49.9 shows as 49.
            float progress = startProgress + (endProgress - startProgress) * interpolatedTime;
            if (progressBar != null) {
                progressBar.setProgress((int) progress);
            }
        } catch (Exception e) {
            // If a frame throws, the bar jumps straight to the end value.
            if (progressBar != null) {
                progressBar.setProgress((int) endProgress);
            }
        }
    }


}
