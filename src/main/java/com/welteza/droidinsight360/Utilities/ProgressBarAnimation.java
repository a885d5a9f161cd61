package com.welteza.droidinsight360.Utilities;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Animation that moves a ProgressBar's progress from startProgress to endProgress. A null bar is
 * allowed and just gets no updates.
 */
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
        Intrinsics.checkNotNullParameter(transformation, "t");
        try {
            super.applyTransformation(interpolatedTime, transformation);
            float start = this.startProgress;
            // Linear interpolation. With start 20, end 80 and interpolatedTime 0.5, progress is 20
            // + 60 * 0.5 = 50.
            float progress = start + (this.endProgress - start) * interpolatedTime;
            ProgressBar bar = this.progressBar;
            if (bar != null) {
                // The int cast truncates toward zero, so 49.9 is shown as 49.
                bar.setProgress((int) progress);
            }
        } catch (Exception e) {
            // If any step throws, the bar jumps straight to endProgress.
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setProgress((int) this.endProgress);
            }
        }
    }


}
