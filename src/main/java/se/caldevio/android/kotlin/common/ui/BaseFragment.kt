/*
 * Base fragment that gives subclasses injected branding and language helpers, a
 * CompositeDisposable that is cleared with the view, an error-dialog helper, and a global switch
 * that turns every fragment transition into a zero-length animation. Once its view exists, it
 * observes the activity-scoped NewIntentViewModel that BaseActivity feeds and passes each intent
 * to onNewActivityIntent.
 */
package se.caldevio.android.kotlin.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.screen.NewIntentViewModel
import se.caldevio.android.kotlin.util.Language

private const val TAG_DIALOG_ERROR = "base_fragment_dialog_error"

open class BaseFragment : Fragment() {

    val TAG: String = javaClass.simpleName

    open fun onNewActivityIntent(intent: Intent) {}

    companion object {
        /**
         * Held in the companion object, so one assignment affects every BaseFragment at once.
         */
        var animationsDisabled = false
    }

    protected val compositeDisposable = CompositeDisposable()
    protected val appFont: AppFont by inject()
    protected val dynamicDrawable: DynamicDrawable by inject()
    val language: Language by inject()


    protected fun showError(
        title: String?,
        message: String?,
        buttonText: String? = language.getString("cancel"),
    ) {
        SimpleDialogFragment.show(
            childFragmentManager,
            TAG_DIALOG_ERROR,
            title,
            message,
            buttonText ?: language.getString("cancel"),
        )
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (animationsDisabled) {
            // A zero-duration animation ends the transition at once instead of playing nextAnim.
            object : Animation() {}.apply {
                duration = 0
            }
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    private lateinit var newIntentViewModel: NewIntentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because it is keyed to the activity, this gets what BaseActivity delegates, and
        // viewLifecycleOwner stops delivery after onDestroyView.
        newIntentViewModel = ViewModelProvider(requireActivity()).get(NewIntentViewModel::class.java)
        newIntentViewModel.intent.observe(viewLifecycleOwner) { onNewActivityIntent(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }
}
