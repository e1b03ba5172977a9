package com.dordalin.app

import com.dordalin.app.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: `mvn test -Pstart`): the app in its host, Robolectric, from the manifest's launcher,
 * with the backend stand-in on localhost. Prints the screen it reaches and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val url = TestSupport.backend().start()
        println("backend stand-in at $url (user zhangsan / secret123)")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = TestSupport.nextStarted(splash) ?: error("the splash opened nothing")
        val screen = TestSupport.launch(next).get()
        TestSupport.waitUntil(500) { false }
        val png = File("target/start-screen.png")
        TestSupport.savePng(screen, png)
        println("reached ${screen.javaClass.simpleName}: ${TestSupport.visibleTexts(screen.window.decorView)}")
        println("screen saved as ${png.absolutePath}")
    }
}
