package se.caldevio.android.kotlin.login.bankid.event

import android.net.Uri

/**
 * Asks the BankID screen to open the BankID app with the start URI that the server handed out.
 */
class BankIdLaunchEvent(val data: Uri)
