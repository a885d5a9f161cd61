package com.welteza.droidinsight360

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): launches the app as a phone does, prints the texts of the screen it reaches
 * and writes a picture of it to target/start-screen.png. With -DintroDone=true the intro counts as
 * seen, as on every start after the first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        if (System.getProperty("introDone") == "true") {
            PhoneLauncher.introDone()
        }
        val activity = PhoneLauncher.launch().get()
        val decor = activity.window.decorView
        val width = 720
        val height = 1280
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.simpleName}")
        PhoneLauncher.visibleTexts(decor).forEach { println("  $it") }
        println("Picture: ${file.absolutePath}")
    }
}
