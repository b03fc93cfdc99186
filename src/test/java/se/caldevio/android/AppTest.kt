package se.caldevio.android

import org.junit.After
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.backend.Backend

/**
 * Base of the job tests: each test gets a fresh backend stand-in in this JVM (on the port the app calls, through the
 * hosts file and trust store of the test run's settings) and a [Host] that starts the app as a phone's user does.
 */
@RunWith(AppTest.NewProcess::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rGB-w411dp-h914dp-port-xxhdpi")
abstract class AppTest {

    protected val backend: Backend = Backend.serve(443)
    protected val host = Host(quiet = 700)

    @After
    fun endApp() = host.close()

    /** The phone of a user who logged in before: the app's cookie store holds a live session of the stand-in. */
    protected fun returningUser(country: String = "SE") {
        LoginManager().saveSessionId(backend.session("user-1", "user@example.com", country, "en"))
    }

    /** Runs each test in a sandbox of its own, as a fresh install runs in a new process: no singleton outlives it. */
    class NewProcess(type: Class<*>) : RobolectricTestRunner(type) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process.${++count}").build()

        // One count for the whole test JVM, so the tests of two classes never share a sandbox.
        private companion object {
            var count = 0
        }
    }
}
