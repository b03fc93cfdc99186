/*
 * Holds one boolean, the deliberate-logout flag, in a private preferences file named "login" that
 * is separate from the default preferences. The Koin module registers that file under "loginSP"
 * and injects it into LoginStorage.
 */
package se.caldevio.android.kotlin.storage

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.dsl.module

class LoginStorage(private val sharedPreferences: SharedPreferences) : KoinComponent {

    companion object {
        private const val PREFERENCES_NAME = "login"
        const val DELIBERATE_LOGOUT = "deliberate_logout"

        val module = module {
            single {
                LoginStorage(sharedPreferences = get(named("loginSP")))
            }
            single(named("loginSP")) {
                androidContext().getSharedPreferences(
                    PREFERENCES_NAME,
                    Context.MODE_PRIVATE
                )
            }
        }
    }

    fun isDeliberateLogout(): Boolean {
        // Returns false until setDeliberateLogout has stored a value.
        return sharedPreferences.getBoolean(DELIBERATE_LOGOUT, false)
    }

    fun setDeliberateLogout(value: Boolean) {
        sharedPreferences.edit().putBoolean(DELIBERATE_LOGOUT, value).apply()
    }

}
