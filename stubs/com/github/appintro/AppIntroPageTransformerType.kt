/*
 * Stand-in for AppIntro 6.x (com.github.appintro), which no registry serves: the page
 * transformer that LandingPage picks.
 */
package com.github.appintro

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

sealed class AppIntroPageTransformerType(val transformer: ViewPager2.PageTransformer) {
    /** The page leaving to the left stays put and fades and shrinks behind the next one. */
    object Depth : AppIntroPageTransformerType(ViewPager2.PageTransformer { page: View, position: Float ->
        if (position > 0f && position < 1f) {
            page.alpha = 1f - position
            page.translationX = page.width * -position
            val scale = 0.75f + 0.25f * (1f - abs(position))
            page.scaleX = scale
            page.scaleY = scale
        } else {
            page.alpha = 1f
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
        }
    })
}
