/*
 * Parses the launch intent's VIEW_PARAMS JSON into Args with the shared Gson instance and shows a
 * SearchFragment built from it in fragmentContent. The fragment is told when the enter animation
 * finishes.
 */
package se.caldevio.android.kotlin.search.ui

import android.os.Bundle
import se.caldevio.android.R
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.ui.BaseActivity

class SearchActivity: BaseActivity() {

    data class Args(
        val searchUrl: String,
        val context: Any? = null,
        val placeholder: String? = null
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val arguments = intent.extras
        if (arguments != null) {
            val strValue = arguments.getString("VIEW_PARAMS", null)
            if (strValue != null) {
                val args = GsonInstance.default.fromJson(strValue, Args::class.java)
                if (args != null) {
                    val fragment = SearchFragment.newInstance(SearchFragment.Args(
                        searchUrl = args.searchUrl,
                        context = args.context,
                        placeholder = args.placeholder
                    ))
                    // The fragment is added only on a first start, because after recreation the
                    // fragment manager restores the existing one.
                    if (savedInstanceState == null) supportFragmentManager
                        .beginTransaction()
                        .addToBackStack(fragment.toString())
                        .replace(R.id.fragmentContent, fragment)
                        .commitAllowingStateLoss()
                    return
                }
            }
        }

        /**
         * Reached when the extras, the VIEW_PARAMS string or the parsed Args is null.
         */
        throw ArgsNotFoundException
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        (supportFragmentManager.findFragmentById(R.id.fragmentContent) as? SearchFragment)?.onTransitionComplete()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super pops the back-stack entry added above, so finish() closes the activity instead of
        // leaving it empty.
        finish()
    }
}
