/*
 * Shows a schedule whose days are tabs over a view pager, and keeps it in step with a schedule
 * view model. The view model is built in onActivityCreated and observed there. Its loading state
 * drives the shared loading indicator. Its schedule data fills the pager or opens a dialog. Its
 * navigation events go to the parent flex view model, and its bottom button state shows or hides
 * the bottom bar. onResume, onNewMemory and onNewNode all ask the view model to reload from a
 * network call, and a tap on the bottom text asks it to load the button's call.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import se.caldevio.android.databinding.FragmentFlexScheduleBinding
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.applyCustomStyle
import se.caldevio.android.kotlin.dynamicbranding.style.button.BottomButton
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.models.FlexScheduleNode
import se.caldevio.android.kotlin.flex.nodes.schedule.viewpager.FlexSchedulePagerAdapter
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.tracker.SnowplowTracker

/**
 * Fragment that shows a schedule with available slots.
 *
 * The UI is divided into tabs, each tab represents a day.
 */
class FlexScheduleFragment : FlexFragment<FlexFragmentData.Schedule>(), View.OnClickListener {

    /**
     * Builds the fragment with its data serialized to JSON by Gson under the "fragment_params"
     * argument key; the TypeToken gives Gson the concrete type to write.
     */
    companion object {
        fun create(data: FlexFragmentData.Schedule): FlexScheduleFragment {
            val fragment = FlexScheduleFragment()
            val args = Bundle().apply {
                putString(
                    "fragment_params",
                    GsonInstance.default.toJson(data, object : TypeToken<FlexFragmentData.Schedule>() {}.type)
                )
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentFlexScheduleBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated and fed new days by setupView; the pager reads pages from it.
     */
    private var adapter: FlexSchedulePagerAdapter? = null
    /**
     * Kept so onDestroyView and the dialog's own button handlers can dismiss it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned in onActivityCreated, which the lifecycle runs before onResume, so the reload there
     * finds it set.
     */
    lateinit var viewModel: FlexScheduleViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFlexScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any open dialog and drops the binding so neither outlives the destroyed view.
        alertDialog?.dismiss()
        alertDialog = null
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The factory ignores the requested class and always returns a FlexScheduleViewModel built
        // with this fragment's flexContext; the provider keeps one instance per fragment.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return FlexScheduleViewModel(flexContext) as T
            }
        })[FlexScheduleViewModel::class.java]
        viewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                is UIState.Idle -> flexViewModel?.hideLoading()
                is UIState.Loading -> flexViewModel?.showLoading()
                is UIState.Error -> showError(it.title, it.message, it.buttonText)
            }
        }
        // FlexScheduleBottomButton is ignored here because the bottom bar is driven only by
        // bottomButtonState.
        viewModel.scheduleData.observe(viewLifecycleOwner) {
            when (it) {
                is EmptyScheduleDialog -> showDialog(it)
                is FlexSchedule -> setupView(it)
                is FlexScheduleBottomButton -> Unit
            }
        }
        viewModel.flexNavigation.observe(viewLifecycleOwner) { flexViewModel?.handleNavigation(it!!) }
        viewModel.bottomButtonState.observe(viewLifecycleOwner) {
            when (it) {
                is BottomButtonState.Visible -> {
                    // Visible shows the bar with the title from the button data; Hidden removes it
                    // from layout.
                    binding.bottomLayout.visible()
                    binding.bottomTextView.text = it.data.title
                }
                is BottomButtonState.Hidden -> binding.bottomLayout.gone()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses childFragmentManager so the page fragments belong to this fragment.
        adapter = FlexSchedulePagerAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter
        // Creates one tab per adapter page and keeps the selected tab and the pager in step.
        binding.tabs.setupWithViewPager(binding.viewPager)
        binding.bottomTextView.apply {
            applyCustomStyle(BottomButton)
            typeface = appFont.bold
            setOnClickListener(this@FlexScheduleFragment)
        }
        ImageViewCompat.setImageTintList(binding.bottomArrow, ColorStateList.valueOf(ColorReference.primary))
        // Stays hidden until the view model reports a Visible button state.
        binding.bottomLayout.gone()
        binding.textViewTabsTitle.apply {
            typeface = appFont.regular
            setCompatAccessibilityHeading(true)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads with the current call on every resume, so the schedule is fetched again when the
        // user comes back to it.
        viewModel.reload(flexData.call)
    }

    override fun onNewMemory(newMemory: FlexMemory) {
        super.onNewMemory(newMemory)

        viewModel.reload(flexData.call)
    }

    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)
        // Only schedule nodes are handled; any other node type is logged and leaves the screen
        // unchanged.
        if (node !is FlexScheduleNode) {
            RemoteLog.e(TAG, "Unwind action targets a node that has a different type")
            return
        }

        // Stores the node's call so later reloads from onResume and onNewMemory use it.
        if (node.call != flexData.call) {
            flexData.call = node.call
        }

        viewModel.reload(node.call)
    }

    override fun handleUnwindCompletionAction(action: Action) {
        // do nothing
    }

    override fun onClick(view: View?) {
        viewModel.onBottomButtonPressed()
    }

    /**
     * The positive button reloads with its call, and the negative button hands its navigation to
     * the parent view model. Each one calls dismiss only when its call or navigation is present.
     */
    private fun showDialog(it: EmptyScheduleDialog) {
        alertDialog = AlertDialog.Builder(context)
            .setTitle(it.title)
            .setMessage(it.description)
            .setPositiveButton(it.positiveButton.text) { _, _ ->
                it.positiveButton.call?.let { call ->
                    viewModel.reload(call)
                    alertDialog?.dismiss()
                }
            }
            .setNegativeButton(it.negativeButton.text) { _, _ ->
                it.negativeButton.navigation?.let { navigation ->
                    flexViewModel?.handleNavigation(navigation)
                    alertDialog?.dismiss()
                }
            }.create()
        alertDialog?.show()
    }

    private fun setupView(data: FlexSchedule) {
        // Gives the adapter the new days, then restyles each view inside the tab layout's first
        // child, if that child is a ViewGroup, with the dynamic day background.
        adapter?.days = data.days
        (binding.tabs.getChildAt(0) as? ViewGroup)?.children?.forEach { view ->
            ViewCompat.setBackground(view, dynamicDrawable.scheduleDayBackground())
        }
        // Sends the schedule's analytics event only when the data carries one.
        data.snowplowEvent?.let { event -> SnowplowTracker.get().track(event) }
        binding.textViewTabsTitle.text = data.title

    }
}
