package se.caldevio.android.kotlin.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.launch.LauncherActivity
import se.caldevio.android.kotlin.util.URLScheme

/**
 * The entry of deep links and app links (VIEW intents of the app scheme and the https link hosts).
 * It hands the link to URLScheme and closes. A link that cannot be opened yet (the app has not
 * started, or there is no session) is kept by URLScheme as pending; the app is then started, and
 * the start handles the pending link once it is ready.
 */
class AppSchemeActivity : AppCompatActivity() {

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        if (uri == null) {
            finish()
            return
        }
        val urlScheme = URLScheme.get()
        disposable = urlScheme.handleUri(uri, this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handled ->
                if (!handled && urlScheme.pendingScheme != null) {
                    startActivity(Intent(this, LauncherActivity::class.java))
                }
                finish()
            }, { error ->
                RemoteLog.e(TAG, error.message, error)
                finish()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    companion object {
        private const val TAG = "AppSchemeActivity"
    }
}
