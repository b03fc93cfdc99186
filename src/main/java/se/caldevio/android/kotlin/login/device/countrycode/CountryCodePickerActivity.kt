/*
 * Shows a vertical list of country codes and returns the one the user taps as an activity result.
 * Each row's view carries its CountryCode as its tag, and this activity is the click listener for
 * every row. onClick reads that tag, and finish packs the code, plus any INPUT_ID extra from the
 * launching intent, into a RESULT_OK intent. Leaving by back or up keeps the RESULT_CANCELED
 * result set in onCreate.
 */
package se.caldevio.android.kotlin.login.device.countrycode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.ext.android.inject
import se.caldevio.android.databinding.ActivityCountryCodePickerBinding
import se.caldevio.android.kotlin.login.device.countrycode.model.CountryCode
import se.caldevio.android.kotlin.login.device.countrycode.model.CountryCodes
import se.caldevio.android.kotlin.login.device.countrycode.ui.CountryCodePickerHolder
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.mediumTitle

class CountryCodePickerActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityCountryCodePickerBinding

    // Also updates the action bar and the toolbar title
    var title: String? = null
        set(value) {
            // The setter reads the lateinit binding, so assigning title before onCreate has
            // inflated the layout throws.
            field = value
            supportActionBar?.title = value
            binding.toolbar.mediumTitle(value)
        }

    private val language: Language by inject()

    private val model = CountryCodes()
    private var countryPickerAdapter = CountryPickerAdapter()

    override fun onClick(v: View?) {
        // A null view or a tag that is not a CountryCode is ignored, and the picker stays open.
        val countryCode = v?.tag as? CountryCode ?: return
        finish(countryCode.code)
    }

    //  Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the default result first means that any exit without a tap reports cancelled to
        // the caller.
        setResult(Activity.RESULT_CANCELED)

        binding = ActivityCountryCodePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        title = language.getString("select_country_code")

        binding.recyclerView.adapter = this.countryPickerAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts like back, so it finishes with the cancelled result from onCreate.
        onBackPressed()
        return true
    }

    //  Private

    private fun finish(countryCode: String) {
        val data = Intent()
        data.putExtra(COUNTRY_CODE, countryCode)
        // The INPUT_ID from the launching intent is copied back unchanged, and only when the
        // caller supplied it.
        intent.getStringExtra(INPUT_ID)?.let { data.putExtra(INPUT_ID, it) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class CountryPickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Passes this activity as the click listener for each row.
            return CountryCodePickerHolder.create(parent, this@CountryCodePickerActivity)
        }

        override fun getItemCount(): Int {
            // The count and the binding both index sortedCodes by position, so position n always
            // shows the nth sorted code.
            return model.sortedCodes.count()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A holder of another type is left unbound.
            val countryCodePickerHolder = holder as? CountryCodePickerHolder ?: return
            countryCodePickerHolder.setup(model.sortedCodes[position])
        }
    }

    companion object {

        const val COUNTRY_CODE: String = "country_code"
        const val INPUT_ID: String = "input_Id"

        /**
         * The intent carries no INPUT_ID. A caller that needs the id echoed back must add it,
         * launch for a result and read COUNTRY_CODE from the returned data.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, CountryCodePickerActivity::class.java)
        }
    }
}
