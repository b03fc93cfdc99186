/*
 * Hosts a form step of a flow by embedding a UserDetailsInputFragment and driving it through
 * FormStepManager. On resume it loads the form for the step's path, hands the loaded form to the
 * child fragment, and reports progress to the flow listener. The primary action submits the form,
 * after an optional confirm dialog. Load and submit failures are shown as dialogs whose answers
 * are routed back through onSimpleDialogResult. Results for another path are ignored, and the
 * manager's state for the path is cleared when the fragment is destroyed.
 */
package se.caldevio.android.kotlin.flow.steps.form.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import se.caldevio.android.R
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.form.FormContent
import se.caldevio.android.kotlin.flow.steps.form.FormStepContent.FormContentLoaded
import se.caldevio.android.kotlin.flow.steps.form.FormStepContent.FormContentState
import se.caldevio.android.kotlin.flow.steps.form.FormStepContent.FormContentSubmitted
import se.caldevio.android.kotlin.flow.steps.form.FormStepManager
import se.caldevio.android.kotlin.flow.ui.FlowFragment
import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm
import se.caldevio.android.kotlin.userdetails.ui.fragment.UserDetailsInputFragment

class FormFlowFragment : FlowFragment(), UserDetailsForm.Listener {

  /**
   * This is false until a form has been loaded, and otherwise defers to the form's own readiness.
   */
  override val ready: Boolean
      get() = form?.ready() == true

  private val path
    get() = content?.path

  private val content: FormContent?
    get() = step?.content as? FormContent

  /**
   * The getter reads from the child fragment, so the form in use is the one the child currently
   * holds, and the setter pushes each new form into it.
   */
  private var form: UserDetailsForm? = null
    get() = formFragment?.form
    set(value) {
      field = value
      formFragment?.form = field
    }

  // Back is only intercepted when the form was edited and this is the last back stack entry
  internal val overrideBack: Boolean
    get() {
      return if (saveOnBack && hasEditedForm)
          activity?.supportFragmentManager?.backStackEntryCount == 1 else false
    }

  /**
   * This is set only by didUpdate and is never reset, so once the user edits the form, back
   * interception stays possible.
   */
  private var hasEditedForm: Boolean = false

  private val formFragment: UserDetailsInputFragment?
    get() = childFragmentManager.findFragmentById(R.id.container) as? UserDetailsInputFragment

  interface FormFlowListener {
    fun handleBack()
  }

  private var formListener: FormFlowListener? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_container, container, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The instance is kept across configuration changes, so the loaded state and subscriptions
    // survive a rotation.
    retainInstance = true
  }

  override fun onStart() {
    super.onStart()
    // The child is added only once; after a restore it is found again by the container id instead
    // of being replaced.
    if (formFragment == null) {
      val fragment = UserDetailsInputFragment()

      childFragmentManager.beginTransaction()
          .setCustomAnimations(
              R.animator.no_anim, R.animator.no_anim,
              R.animator.no_anim, R.animator.no_anim
          )
          .replace(
              R.id.container, fragment
          )
          .commitAllowingStateLoss()
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A parent fragment takes precedence over the host activity, and either is used only if it
    // implements FormFlowListener.
    formListener = (parentFragment ?: context) as? FormFlowListener
  }

  override fun onDetach() {
    super.onDetach()
    formListener = null
  }

  override fun onResume() {
    super.onResume()
    load()
    listener?.didResume(this)
  }

  private fun load() {
    // Loading is skipped once the child holds a form, so resuming again does not refetch it.
    if (form == null) {
      path?.also {
        val disposable = FormStepManager.get()
            .load(it)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { content ->
                  when (content) {
                    is FormContentState -> this@FormFlowFragment.onFormContentState(content)
                    is FormContentLoaded -> this@FormFlowFragment.onFormContentResult(content)
                    is FormContentSubmitted -> Unit
                  }
                },
                { error ->
                  RemoteLog.e(TAG, error.message, error)
                }
            )
        compositeDisposable.add(disposable)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // This clears the manager's cached state for this path, so a new fragment for the same path
    // starts fresh.
    path?.also { FormStepManager.get().clear(it) }
  }

  private fun onFormContentResult(event: FormContentLoaded) {
    // Events for other paths can arrive through the shared manager, so each handler drops them.
    if (event.path != path) {
      return
    }
    val form = event.form
    if (form != null) {
      this.form = form
      // The fragment listens to the form so that edits reach didUpdate.
      this.form?.listener = this
      listener?.didChangeReady(this)
    } else {
      onLoadError()
    }

  }

  private fun onFormContentSubmitted(event: FormContentSubmitted) {
    if (event.path != path) {
      return
    }
    if (event.success) {
      listener?.didFinish(this)
      activity?.setResult(Activity.RESULT_OK)
    } else {
      listener?.didUpdate(this)
      onSubmitError(event.error)
    }
  }

  private fun onFormContentState(event: FormContentState) {
    if (event.path != path) {
      return
    }
    listener?.didUpdate(this)
  }

  private fun onLoadError() {

    showDialog(TAG_DIALOG_RETRY_FORM)
  }

  private fun onSubmitError(error: APIError?) {
    // For example, a 400 error with retryEnabled false gives the no-retry tag and no "try again"
    // button, while any other status code, or a null error, allows a retry.
    val retry = if (error != null && error.statusCode == 400) error.retryEnabled else true
    val tag = if (retry) TAG_DIALOG_RETRY_FORM_SUBMIT else TAG_DIALOG_FORM_NO_RETRY
    // The message and title prefer the error's vlError text and fall back to the error's own text;
    // if both are null, showDialog's defaults apply.
    showDialog(tag, error?.vlError?.errorMessage ?: error?.message, error?.vlError?.errorTitle ?: error?.title, retry)
  }

  private fun showDialog(
    tag: String,
    optionalMessage: String? = null,
    optionalTitle: String? = null,
    retry: Boolean = true
  ) {
    // The defaults are string keys, resolved through language like any message or title from the
    // error; a server's own text that is no key is shown as it is.
    val message = if (optionalMessage == null) "no_connection_message" else optionalMessage
    val title = if (optionalTitle == null) "error" else optionalTitle

    SimpleDialogFragment.show(
        this@FormFlowFragment.childFragmentManager,
        tag,
        language.getString(title).ifEmpty { title },
        language.getString(message).ifEmpty { message },
        if (retry) {
          language.getString("try_again")
        } else {
          null
        },
        language.getString("cancel")
    )
  }

  override fun performPrimaryAction() {
    // When confirmMessage is null the form is submitted at once; otherwise the confirm dialog's
    // positive answer leads to submit.
    val dialogStrings = confirmMessage
    if (dialogStrings == null) {
      submit()
    } else {
      SimpleDialogFragment.show(
          this@FormFlowFragment.childFragmentManager,
          TAG_DIALOG_CONFIRM_MESSAGE,
          dialogStrings.title,
          dialogStrings.message,
          dialogStrings.confirmText,
          dialogStrings.cancelText
      )
    }
  }

  private fun submit() {
    // A submit with no loaded form or no path does nothing.
    val form = this.form ?: return
    val path = this.path ?: return
    val disposable = FormStepManager.get()
        .submit(path, form)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { content ->
              when (content) {
                is FormContentState -> this@FormFlowFragment.onFormContentState(content)
                is FormContentSubmitted -> this@FormFlowFragment.onFormContentSubmitted(content)
                is FormContentLoaded -> Unit
              }
            },
            { error ->
              RemoteLog.e(TAG, error.message, error)
            }
        )
    compositeDisposable.add(disposable)
    // The listener is notified after subscribing, so it can pick up the new loading state through
    // isLoading.
    listener?.didUpdate(this)
  }

  override val isLoading: Boolean
    get() {
      val path = this.path ?: return false
      return FormStepManager.get().isLoading(path)
    }

  override fun onSimpleDialogResult(tag: String, positive: Boolean) {
    when (tag) {
      TAG_DIALOG_RETRY_FORM -> if (positive) {
        load()
      }
      TAG_DIALOG_CONFIRM_MESSAGE -> if (positive) {
        submit()
      }
      TAG_DIALOG_RETRY_FORM_SUBMIT -> if (positive) {
        // A retry goes back through performPrimaryAction, so the confirm dialog is shown again if
        // one is configured.
        performPrimaryAction()
      }
    }

    // A negative answer to any dialog, including the no-retry one, hands back navigation to
    // formListener when overrideBack holds.
    if (!positive && overrideBack) {
      formListener?.handleBack()
    }
  }

  override fun didUpdate() {
    // This callback comes from the form on each edit; it marks the form as edited and lets the
    // flow recheck ready.
    hasEditedForm = true
    listener?.didChangeReady(this)
  }

  companion object {
    private const val TAG_DIALOG_CONFIRM_MESSAGE = "confirm_choice"
    private const val TAG_DIALOG_RETRY_FORM_SUBMIT = "retry_form_submit"
    private const val TAG_DIALOG_FORM_NO_RETRY = "no_retry_form"
    private const val TAG_DIALOG_RETRY_FORM = "retry_form"

    fun newInstance(step: FlowStep): FormFlowFragment {
      val fragment = FormFlowFragment()
      val args = Bundle()
      // The step is passed as a parcelable argument under the "step" key, so it survives the
      // fragment being recreated.
      args.putParcelable("step", step)
      fragment.arguments = args
      return fragment
    }
  }
}
