/*
 * A base activity that hosts one fragment container along with a toolbar, a bottom next button and
 * a delayed loading overlay. Subclasses show screens with append, which adds to the back stack, or
 * replace, which clears the stack first; insert chooses the animations, commits, then calls the
 * onNewFragment hook. The toolbar action comes from toolbarButtonText and toolbarButtonIcon, set
 * through setupToolbarButton, which invalidates the options menu so onCreateOptionsMenu rebuilds
 * it. A tap on that menu item or on the next button reaches onToolbarButtonClick, which forwards
 * to the current ToolbarFragment. Back, close and doFinish all call willFinish before finish.
 */
package se.caldevio.android.kotlin.activity

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityNavigationBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.PrimaryProgressBar
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.KryButtonStyle
import se.caldevio.android.kotlin.flow.steps.BottomButtonConfig
import se.caldevio.android.kotlin.screen.ToolbarFragment
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.util.KeyboardUtil
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.kotlin.util.mediumTitle

open abstract class NavigationActivity : HeartBeatActivity(), SimpleDialogFragment.Listener, View.OnClickListener,
    ToolbarHolderActivity {

  companion object {
    private const val TAG_DIALOG_ERROR = "error"
  }

  /**
   * The setter pushes the value straight to the toolbar, so it only works once the content view is
   * set; setupView assigns it after setContentView.
   */
  var title: String? = null
    set(value) {
      field = value
      findViewById<Toolbar>(R.id.toolbar).mediumTitle(value)
    }
  open var closeable = false
  open var showBackButton = true
  open var toolbarButtonText: String? = null
  open var backClearsContext = true
  private lateinit var binding: ActivityNavigationBinding

  private var toolbarButtonIcon: Drawable? = null

  /**
   * This is read only in setupView, so changing it afterwards does not affect the progress bar.
   */
  open var progressBarImportantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

  private val handler = Handler(Looper.getMainLooper())
  /**
   * Holds the latest request; every runnable posted by showLoading reads this when it runs, not
   * the value passed in.
   */
  private var shouldShowLoading = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityNavigationBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupView()
  }

  /**
  Override this (and call super.) and additionally setup your colours, or override this to implement your own setup code.
   */
  open fun setupView() {
    binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)
    binding.nextButton.apply {
      applyCustomStyle(KryButtonStyle.Next)
    }
    binding.topProgressBar.apply {
      applyCustomStyle(PrimaryProgressBar)
    }

    binding.topProgressBar.importantForAccessibility = progressBarImportantForAccessibility

    binding.divider.setBackgroundColor(ColorReference.dividerLine)
    binding.nextButton.setOnClickListener(this)
    // This shows the button only when the container already holds a fragment.
    updateNextButton()

    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)

    title = ""
    // This schedules hiding the overlay and sets the button's enabled state from canGoNext after
    // the delay.
    showLoading(false)
  }

  override fun onSimpleDialogResult(tag: String, positive: Boolean) {
    if (TAG_DIALOG_ERROR == tag) {
      onDialogErrorResult(positive)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // The back arrow is re-evaluated each time the menu is rebuilt through invalidateOptionsMenu.
    supportActionBar?.setDisplayHomeAsUpEnabled(showBackButton)
    val icon = toolbarButtonIcon
    // Priority: a text button (with an optional icon), then an icon-only button, then the close
    // menu, else the default.
    return when {
      toolbarButtonText != null -> {
        val item = menu.add(toolbarButtonText)
        icon?.let { item.setIcon(it) }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        true
      }

      icon != null -> {
        // An icon-only item gets a placeholder title so onOptionsItemSelected can match it by
        // title; this also sets toolbarButtonText, so later rebuilds take the first branch.
        toolbarButtonText = toolbarButtonText ?: "toolbarIcon"
        val item = menu.add(toolbarButtonText)
          .setIcon(icon)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        true
      }

      closeable -> {
        menuInflater.inflate(R.menu.booking, menu)
        true
      }

      else -> super.onCreateOptionsMenu(menu)
    }
  }

  /**
   * Added toolbar items carry no own id, so they are matched by title against toolbarButtonText.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
    item.itemId == R.id.menu_booking_close && closeable -> {
      onOptionsClosePressed()
      true
    }

    toolbarButtonText != null && item.title == toolbarButtonText -> {
      onToolbarButtonClick()
      true
    }

    else -> super.onOptionsItemSelected(item)
  }

  /**
   * The menu is rebuilt at once without an icon; if an image is given, its asynchronous load sets
   * the icon (or R.drawable.remove on failure, logging a warning) and rebuilds the menu again.
   */
  override fun setupToolbarButton(text: String?, iconRemoteImage: RemoteImage?) {
    toolbarButtonText = text
    toolbarButtonIcon = null
    iconRemoteImage?.let { image ->
      ImageUtil.getImageDrawable(context, image, { drawable ->
        toolbarButtonIcon = drawable
        invalidateOptionsMenu()
      }, {
        toolbarButtonIcon = ResourcesCompat.getDrawable(resources, R.drawable.remove, null)
        RemoteLog.w("NavigationActivity", it.message ?: "Couldn't find icon drawable")
        invalidateOptionsMenu()
      })
    }

    invalidateOptionsMenu()
  }

  /**
   * Returns null when iconRes is null or the resource is not found.
   */
  private fun getDrawableFromIconRes(iconRes: Int?): Drawable? {
    return try {
      iconRes?.let {
        ResourcesCompat.getDrawable(resources, it, null)
      }
    } catch (e: Resources.NotFoundException) {
      null
    }
  }

  override fun setupToolbarTitle(text: String?) {
    title = text
  }

  open fun onOptionsClosePressed() {
    close()
  }

  /**
   * The toolbar up arrow acts exactly like the back button.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  fun onDialogErrorResult(positive: Boolean) {

  }

  fun displayError(title: String?, message: String?) {
    SimpleDialogFragment.show(
        supportFragmentManager,
        TAG_DIALOG_ERROR,
        title,
        message,
        language.getString("cancel")
    )
  }

  fun showLoading(show: Boolean) {
    shouldShowLoading = show
    // Example: showLoading(true) followed 100 ms later by showLoading(false) leaves the overlay
    // hidden, because both runnables read false when they fire. The next button stays disabled
    // while the overlay is visible.
    handler.postDelayed({
      if (shouldShowLoading) {
        binding.loadingOverlay.visibility = View.VISIBLE
        binding.nextButton.isEnabled = false
      } else {
        binding.loadingOverlay.visibility = View.GONE
        binding.nextButton.isEnabled = canGoNext()
      }
    }, 500)
  }

  override fun onClick(v: View?) {
    if (v == null) return

    if (v == binding.nextButton) {
      onToolbarButtonClick()
    }
  }

  /**
   * This does nothing when the current fragment is not a ToolbarFragment.
   */
  open fun onToolbarButtonClick() {
    (current() as? ToolbarFragment)?.onToolbarButtonClicked()
  }

  /**
   * allowedToFinish gates closing; subclasses can override it to keep the activity open.
   */
  open fun close() {
    if (allowedToFinish()) {
      doFinish()
    }
  }

  open fun allowedToFinish(): Boolean = true

  fun current(): Fragment? {
    return supportFragmentManager.findFragmentById(R.id.container)
  }

  override fun onBackPressed() {
    // If backClearsContext is set this will not be the last fragment before finishing the activity.
    // It just clears the fragment backstack and there is one fragment remaining when closing this activity
    if (supportFragmentManager.backStackEntryCount < if (backClearsContext) 2 else 1) {
      // Example: with backClearsContext true and one back-stack entry, 1 < 2, so the activity
      // finishes; with it false, finishing happens only at zero entries.
      willFinish()
      finish()
    } else {
      super.onBackPressed()
    }
  }

  open fun willFinish() {
    // not required
  }

  fun doFinish() {
    willFinish()
    finish()
  }

  fun append(fragment: Fragment) {
    insert(fragment, true)
  }

  fun replace(fragment: Fragment) {
    insert(fragment, false)
  }

  private fun insert(fragment: Fragment, addToBackStack: Boolean) {
    KeyboardUtil.hideKeyboard(this)

    // Computed before any pop, so the first fragment fades in. Later fragments slide, and fade_out
    // as the pop-exit is used only for a first fragment added to the back stack.
    val isRootFragment = !hasFragments()
    val enterAnimationRes = if (isRootFragment) R.animator.fade_in else R.animator.slide_in_left
    val exitAnimationRes = if (isRootFragment && addToBackStack) R.animator.fade_out else R.animator.slide_in_right

    if (!addToBackStack) {
      // Pops every back-stack entry synchronously, so the replacing fragment becomes the only
      // screen.
      supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    // The four animations are enter, exit, pop-enter and pop-exit, so exitAnimationRes plays when
    // this entry is popped.
    val fragmentTransaction = supportFragmentManager
        .beginTransaction()
        .setCustomAnimations(
            enterAnimationRes,
            R.animator.slide_out_left,
            R.animator.slide_out_right,
            exitAnimationRes)
        .replace(R.id.container, fragment)
    if (addToBackStack) {
      fragmentTransaction.addToBackStack(fragment.toString())
    }
    // The commit runs asynchronously and is allowed after state is saved, so current() may still
    // return the previous fragment when onNewFragment is called.
    fragmentTransaction.commitAllowingStateLoss()

    onNewFragment(fragment)
  }

  open fun onNewFragment(fragment: Fragment) {
    // not required
  }

  fun hasFragments(): Boolean = current() != null

  /**
   * This shows the button only when a fragment is present, using the localized "next" text and a
   * bold font.
   */
  fun updateNextButton() {
    binding.nextButton.typeface = appFont.bold
    updateNextButton(hasFragments(), language.getString("next"))
  }

  fun updateNextButton(
    show: Boolean, text: String?,
    config: BottomButtonConfig? = null
  ) {
    if (show) {
      binding.run {
        nextButtonLayout.visibility = View.VISIBLE
        bottomGradient.visibility = View.VISIBLE
        nextButton.text = text
      }
    } else {
      binding.run {
        nextButtonLayout.visibility = View.GONE
        bottomGradient.visibility = View.GONE
      }
    }
    binding.nextButton.isEnabled = canGoNext()
    // True when config or hasArrow is null or hasArrow is true; only an explicit false selects the
    // plain primary background.
    if (config?.hasArrow != false) {
      binding.nextButton.background = dynamicDrawable.nextButtonBg()
    } else {
      binding.nextButton.background = dynamicDrawable.primaryButtonBg()
    }
    config?.imageName?.let {
      val drawable = AppCompatResources.getDrawable(
          this,
          ImageUtil.getImageResource(this, it)
      ) ?: return
      val height = binding.nextButton.lineHeight
      // The image is a square whose side equals the button's text line height.
      drawable.setBounds(0, 0, height, binding.nextButton.lineHeight)
      val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM)

      // Example: "Next" with "left" becomes "  Next" with the image over index 0, leaving one
      // space as a gap; "right" becomes "Next  " (length 6) with the image over 5..6. Any other
      // value adds no image.
      when (config.imageSide) {
        "left" -> {
          val textWithImage = "  ${binding.nextButton.text}"
          val spannable = SpannableStringBuilder(textWithImage)
          spannable.setSpan(
              imageSpan,
              0,
              1,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          binding.nextButton.text = spannable
        }

        "right" -> {
          val textWithImage = "${binding.nextButton.text}  "
          val spannable = SpannableStringBuilder(textWithImage)
          spannable.setSpan(
              imageSpan,
              textWithImage.length - 1,
              textWithImage.length,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          binding.nextButton.text = spannable
        }
      }
    }
  }

  /**
   * Both updateNextButton and the hidden-overlay path of showLoading use this to set the next
   * button's enabled state.
   */
  open fun canGoNext(): Boolean = true

  override fun needsHeartBeat(): Boolean {
    return false
  }
}
