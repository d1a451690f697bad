package tz.co.smartcodes.mpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the backend stand-in on a free loopback port, the launcher activity under Robolectric,
 * the splash run through; prints the screen in front and its texts and writes a PNG of it.
 * Run it with `mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val server = AppTestSupport.backend()
        AppTestSupport.setNetwork(true)
        println("backend stand-in: ${server.baseUrl()}")

        val splash = AppTestSupport.launch(SplashActivity::class.java)
        // 3.5 s on the looper clock lets the splash reach its next start.
        AppTestSupport.idle(3500)
        // If the splash started nothing, the splash itself is the screen that gets captured.
        val front = AppTestSupport.follow(splash) ?: splash
        AppTestSupport.idle(500)

        val decor = front.window.decorView
        println("activity in front: ${front.javaClass.name}")
        println("texts: ${AppTestSupport.texts(decor)}")
        // The NATIVE graphics mode makes draw produce real pixels; the size is that of the
        // laid-out decor view.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // Relative to the working directory, in the build's target folder.
        val png = File("target", "start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }
}
