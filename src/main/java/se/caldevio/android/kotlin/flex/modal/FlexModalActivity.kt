/*
 * Runs a flex flow inside its own activity. It reads Args as JSON from the VIEW_PARAMS extra,
 * builds a view model from them, and inserts the first node's fragment once the view model
 * publishes it. Nested modals start with STARTED_FROM_MODAL_REQUEST_CODE. When an unwind target is
 * not found, the unwind goes back as JSON with UNWIND_NOT_FOUND, and the parent modal retries it,
 * so the request climbs the chain of modals.
 */
package se.caldevio.android.kotlin.flex.modal

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import se.caldevio.android.R
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.flex.NavigationAction
import se.caldevio.android.kotlin.flex.NavigationDirection
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNavigation

class FlexModalActivity : FlexActivity() {

    companion object {
        const val UNWIND_DATA_KEY = "unwind_data"
        /**
         * Result code sent back with the unwind JSON when this activity cannot find the unwind
         * destination.
         */
        const val UNWIND_NOT_FOUND = 12
        const val STARTED_FROM_BASE_REQUEST_CODE = 44241
        const val STARTED_FROM_MODAL_REQUEST_CODE = 44242
    }

    data class Args(val modal: FlexNavigation.Modal, val memory: FlexMemory?)

    private val modalViewModel: FlexModalViewModel
        get() = viewModel as FlexModalViewModel

    /**
     * A missing extra or VIEW_PARAMS string throws ArgsNotFoundException; the factory ignores the
     * requested class and always builds FlexModalViewModel from the parsed args.
     */
    override fun initViewModel() {
        val args = intent.extras?.getString("VIEW_PARAMS", null)
            ?.let { GsonInstance.default.fromJson(it, Args::class.java) }
            ?: throw BaseActivity.ArgsNotFoundException
        this.viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    return FlexModalViewModel(args.modal, args.memory) as T
                }
            }
        ).get(FlexModalViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If createFragmentFromData yields null, nothing is inserted.
        modalViewModel.initModalNode.observe(this) {
            createFragmentFromData(it)?.let(::insertFirstNode)
        }
        initProgressBar()
    }

    /**
     * With a fragment showing, the toolbar follows that fragment's data and the base menu handling
     * runs; before the first fragment exists, only the view model's top-right button is set and
     * the menu is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return getCurrentlyDisplayedFragmentOrNull()?.let {
            setupToolbar(
                it.flexData.visibleToolbar,
                it.flexData.toolbarTitle,
                NavigationDirection.FORWARD
            )
            super.onPrepareOptionsMenu(menu)
        } ?: run {
            setTopRightButton(modalViewModel.topRightButton, menu)
            true
        }
    }

    override fun startModal(modal: FlexNavigation.Modal, memory: FlexMemory?) {
        val args = Args(modal, memory)
        startActivityForResult(
            Intent(this, FlexModalActivity::class.java).apply {
                putExtra("VIEW_PARAMS", GsonInstance.default.toJson(args))
            },
            STARTED_FROM_MODAL_REQUEST_CODE
        )
    }

    private fun initProgressBar() {
        val topProgressBar: ProgressBar = binding.topProgressBar
        // Parses VIEW_PARAMS again, and the progress bar is visible only when the modal has a
        // progress map.
        val args = intent.extras?.getString("VIEW_PARAMS", null)
            ?.let { GsonInstance.default.fromJson(it, Args::class.java) }
            ?: throw BaseActivity.ArgsNotFoundException
        topProgressBar.visibility = if (args.modal.progressMap == null) View.GONE else View.VISIBLE
    }

    override fun onUnwindNotFound(data: NavigationAction.Unwind) {
        setResult(
            UNWIND_NOT_FOUND,
            Intent().apply { putExtra(UNWIND_DATA_KEY, GsonInstance.default.toJson(data)) }
        )
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a child modal's UNWIND_NOT_FOUND result that carries data; the child's
        // unwind is decoded and run again in this activity.
        if (requestCode == STARTED_FROM_MODAL_REQUEST_CODE && resultCode == UNWIND_NOT_FOUND && data != null) {
            val unwindData = data.getStringExtra(UNWIND_DATA_KEY)
            if (unwindData != null) {
                handleUnwind(GsonInstance.default.fromJson(unwindData, NavigationAction.Unwind::class.java)!!)
            }
        }
    }

    /**
     * Adds the transaction to the back stack under the node id and replaces fragmentContent;
     * commitAllowingStateLoss lets it commit even after state has been saved.
     */
    private fun insertFirstNode(fragment: FlexFragment<*>) {
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(fragment.flexData.id)
            .replace(R.id.fragmentContent, fragment, fragment.flexData.id)
            .commitAllowingStateLoss()
    }
}
