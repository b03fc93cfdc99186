/*
 * Finds every generated binding class on the test classpath and inflates each with a themed
 * inflater. Failures are collected per class rather than stopping at the first, so the single
 * final assertion lists every broken layout at once, each as "name: cause".
 */
package se.caldevio.android.databinding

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
import org.robolectric.RobolectricTestRunner
import se.caldevio.android.R

/** Every binding class binds the layout of its name, inflated with the app's theme in the app's own application. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // Each classpath root holding the package is read as a directory, and any file name ending
        // in Binding.class becomes a simple class name, for example FooBinding.class becomes
        // FooBinding.
        val bindings = javaClass.classLoader!!.getResources("se/caldevio/android/databinding").toList()
            .flatMap { File(it.toURI()).list()!!.toList() }
            .filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // Stops the test passing with nothing checked when the lookup finds no binding classes.
        assertTrue(bindings.isNotEmpty())
        // Layouts that refer to theme attributes resolve them from AppTheme on top of the
        // application context.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val failures = bindings.mapNotNull { name ->
            val type = Class.forName("se.caldevio.android.databinding.$name")
            // Method.invoke wraps an exception thrown inside inflate, so the catch reports its
            // cause when there is one.
            try {
                // The one-argument inflate is used where the class has it; otherwise the
                // (inflater, parent) form is called with a fresh FrameLayout as the parent.
                val binding = type.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 1 }
                    ?.invoke(null, inflater)
                    ?: type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, FrameLayout(context))
                (binding as ViewBinding).root
                // Null marks a success, so mapNotNull keeps only the failure lines.
                null
            } catch (e: Throwable) {
                "$name: ${(e.cause ?: e)}"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
