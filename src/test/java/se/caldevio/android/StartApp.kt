package se.caldevio.android

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: starts the app from its launcher through [Host], prints the texts on screen and writes a PNG
 * (target/start/NN-step.png), then does each user step of -Dsteps (separated by ';', see [Host.step]) and does the
 * same. Run by the start script (README) while the backend stand-in runs; never by the default test run (app/pom.xml
 * excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rGB-w411dp-h914dp-port-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val out = File("target/start").apply { deleteRecursively() }
        val host = Host(out)
        host.start()
        host.show("start")
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            host.step(step)
            host.show(step)
        }
    }
}
