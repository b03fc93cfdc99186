package se.caldevio.android.databinding

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.di.applicationModule

/** Every binding class binds the layout of its name, inflated with the app's theme. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        val bindings = javaClass.classLoader!!.getResources("se/caldevio/android/databinding").toList()
            .flatMap { File(it.toURI()).list()!!.toList() }
            .filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        assertTrue(bindings.isNotEmpty())
        // Custom views take their language, fonts and drawables from Koin and KryApplication.appContext,
        // as KryApplication.onCreate sets them up.
        KryApplication::class.java.getDeclaredField("appContextOrNull").apply { isAccessible = true }
            .set(null, ApplicationProvider.getApplicationContext())
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(applicationModule)
        }
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val failures = bindings.mapNotNull { name ->
            val type = Class.forName("se.caldevio.android.databinding.$name")
            try {
                val binding = type.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 1 }
                    ?.invoke(null, inflater)
                    ?: type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, FrameLayout(context))
                (binding as ViewBinding).root
                null
            } catch (e: Throwable) {
                "$name: ${(e.cause ?: e)}"
            }
        }
        stopKoin()
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
