/*
 * Shows a ScreenFragment for a resource string passed in the launching Intent, with an
 * always-visible toolbar and a close button. Callers build the Intent with intent(), which stores
 * the resource under ARG_RESOURCE. onCreate reads that extra back and adds the fragment to the
 * container once. The activity finishes when the close button is tapped or when one specific pair
 * of request and result codes comes back.
 */
package se.caldevio.android.kotlin.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import se.caldevio.android.R
import se.caldevio.android.databinding.ActivitySpringDetailsBinding
import se.caldevio.android.kotlin.activity.HeartBeatActivity
import se.caldevio.android.kotlin.common.ui.ToolbarListener
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class SpringDetailsActivity : HeartBeatActivity(), ToolbarListener {

    private lateinit var binding: ActivitySpringDetailsBinding

    override fun isToolbarVisible(): Boolean {
        return true
    }

    override fun onTransparentToolbarNeeded() {
        // no op
    }

    override fun resetToolbar() {
        // no op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpringDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding) {
            // The button's label comes from the language lookup, not from Android string
            // resources.
            closeButton.contentDescription = language.getString("close")
            closeButton.setOnClickListener { finish() }
        }

        val bundle = intent.extras

        // The fragment is added only on first creation. After recreation, savedInstanceState is
        // non-null and the fragment manager restores the fragment, so adding it again would stack
        // a duplicate. If the extra is missing, the container stays empty.
        bundle?.getString(ARG_RESOURCE)?.takeIf { savedInstanceState == null }?.let { resource ->
            val fragment: Fragment = ScreenFragment.create(resource)
            supportFragmentManager.beginTransaction().add(
                R.id.container,
                fragment,
                TAG_FRAGMENT
            ).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this exact pair of request and result codes closes the activity. Any other result
        // goes to the default handling.
        if (requestCode == 11254 &&
            resultCode == 11255
        ) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val TAG_FRAGMENT = "F"
        private const val ARG_RESOURCE = "resource"

        fun intent(context: Context, resource: String): Intent {
            val intent = Intent(context, SpringDetailsActivity::class.java)
            intent.putExtra(ARG_RESOURCE, resource)
            return intent
        }
    }
}
