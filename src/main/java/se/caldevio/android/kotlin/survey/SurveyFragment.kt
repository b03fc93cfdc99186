/*
 * Hosts a survey inside the flex flow, showing one question fragment at a time in a child
 * container. A SurveyViewModel built from the flex call and context drives it through two streams:
 * survey states toggle loading, show errors, redraw the next button and finish, while question
 * data pushes or pops question fragments. Back presses, next-button clicks, resume refreshes and
 * progress requests are all passed on to that view model. The binding exists only between
 * onCreateView and onDestroyView.
 */
package se.caldevio.android.kotlin.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentSurveyBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.flex.ActionBarBackBehaviour
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.util.KeyboardUtil

class SurveyFragment : FlexFragment<FlexFragmentData.Survey>(), View.OnClickListener,
                       QuestionFragment.Interaction {
  private var _binding: FragmentSurveyBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, because the backing field is null
   * then.
   */
  private val binding: FragmentSurveyBinding get() = _binding!!

  private lateinit var viewModel: SurveyViewModel

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    _binding = FragmentSurveyBinding.inflate(inflater, container, false)
    binding.nextButton.applyCustomStyle(KryButtonStyle.Next)
    binding.divider.setBackgroundColor(ColorReference.dividerLine)
    // The factory runs only when this fragment has no SurveyViewModel yet, so an existing instance
    // keeps its state.
    viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(modelClass: Class<T>): T =
              SurveyViewModel(
                      configCall = flexData.call,
                      flexContext = flexContext
              ) as T
    })[SurveyViewModel::class.java]
    // Every state except Refresh first hides the keyboard; Refresh keeps it open so typing is not
    // interrupted.
    viewModel.getSurveyState().observe(viewLifecycleOwner) {state ->
      if (state !is SurveyState.Refresh) hideKeyboard()

      when(state) {
        is SurveyState.Idle -> hideLoading()
        is SurveyState.Loading -> showLoading()
        is SurveyState.Saving -> showLoading()
        is SurveyState.Error ->
          displayError(state.title, state.message, state.buttonText?.takeIf { it.isNotEmpty() } ?: language.getString("cancel"))
        is SurveyState.Refresh -> refreshUI(state)
        is SurveyState.Finish -> {
          // Falls back to navigating back when there is no navigation or it could not be performed
          if (state.navigation?.let { hideLoading(); navigate(it) } == null) {
            flexViewModel?.navigateBack()
          }
        }
        is SurveyState.Progress -> reportProgress(state.value)
      }
    }
    // BACKWARD only pops correctly because insert adds every question fragment to the child back
    // stack.
    viewModel.getQuestionData().observe(viewLifecycleOwner) { data ->
      when (data.direction) {
        Direction.FORWARD -> insert(Question.createFragment(data.question))
        Direction.BACKWARD -> childFragmentManager.popBackStackImmediate()
      }
    }
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases the binding so the destroyed view hierarchy is not held past the view's lifetime.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.nextButton.typeface = appFont.semiBold
    binding.nextButton.setOnClickListener(this)
  }

  override fun onBackPressed(): Boolean {
    return viewModel.onBackPressed()
  }

  override fun onResume() {
    super.onResume()
    // Asks the view model for fresh UI data on every resume, including the first one.
    viewModel.refreshUIData()
  }

  override fun requestProgress(): Boolean {
    viewModel.reportProgress()
    return true
  }

  override fun getQuestion(questionId: String?): Question? {
    return viewModel.getCurrentQuestion()
  }

  override fun handleFlexNavigation(flexNavigation: FlexNavigation?) {
    when (flexNavigation) {
      // A null navigation is only logged and is not passed to the flex view model.
      null -> RemoteLog.w("SurveyFragment", "Trying to perform an empty flex navigation")
      else -> flexViewModel?.handleNavigation(flexNavigation)
    }
  }

  /**
   * GONE removes the whole button area from the layout; when it is shown, showNextButtonArrow
   * picks the arrow background over the primary one.
   */
  private fun refreshUI(refreshData: SurveyState.Refresh) {
    if (refreshData.showNextButton) {
      binding.nextButtonLayout.visibility = View.VISIBLE
      binding.nextButton.isEnabled = refreshData.nextButtonEnabled
      binding.nextButton.text = refreshData.nextButtonText
      if (refreshData.showNextButtonArrow) {
        binding.nextButton.background = dynamicDrawable.nextButtonBg()
      } else {
        binding.nextButton.background = dynamicDrawable.primaryButtonBg()
      }
    } else {
      binding.nextButtonLayout.visibility = View.GONE
    }

    // The first node keeps the default action bar back behaviour, and later nodes use SHOW.
    if (refreshData.isFirstNode) {
      flexViewModel?.setActionBarBackBehaviour(ActionBarBackBehaviour.DEFAULT)
    } else {
      flexViewModel?.setActionBarBackBehaviour(ActionBarBackBehaviour.SHOW)
    }
  }


  private fun showLoading() {
    flexViewModel?.showLoading()
  }

  private fun hideLoading() {
    flexViewModel?.hideLoading()
  }

  private fun displayError(title: String?, message: String?, buttonText: String = language.getString("cancel")) {
    // Hides loading first so that no spinner stays up behind the dialog.
    hideLoading()
    SimpleDialogFragment.show(childFragmentManager, TAG_DIALOG_ERROR, title, message, buttonText)
  }

  private fun hideKeyboard() {
    KeyboardUtil.hideKeyboard(activity)
    // Moving focus to the dummy view takes it off any input field that had the keyboard open.
    binding.dummyFocus.requestFocus()
  }

  /**
   * With an empty container the first question fades in and fades out on pop, and later ones slide
   * in. For example, the second question gets slide_in_left on enter and slide_in_right when it is
   * popped back out.
   */
  private fun insert(fragment: Fragment) {
    val noFragments = !hasFragments()
    val enter = if (noFragments) R.animator.fade_in else R.animator.slide_in_left
    val popExit = if (noFragments) R.animator.fade_out else R.animator.slide_in_right

    childFragmentManager
            .beginTransaction()
            .setCustomAnimations(enter, R.animator.slide_out_left, R.animator.slide_out_right, popExit)
            .addToBackStack(fragment.toString())
            .replace(R.id.nodeFragment, fragment)
            .commitAllowingStateLoss()
  }

  private fun current() = childFragmentManager.findFragmentById(R.id.nodeFragment)

  private fun hasFragments() = current() != null

  /**
   * Only the next button registers this listener, so any click means advance.
   */
  override fun onClick(v: View?) {
    viewModel.nextQuestion()
  }

  companion object {
    fun create(data: FlexFragmentData.Survey): SurveyFragment = SurveyFragment().withArgs(data) as SurveyFragment
  }
}

const val TAG_DIALOG_ERROR = "survey_dialog_error"
