/*
 * Holds the latest decoded QR code as LiveData and records that the model was cleared, so pending
 * status polls stop updating it.
 */
package se.caldevio.android.kotlin.login.bankid

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.caldevio.android.kotlin.common.ui.BaseViewModel

class BankIdViewModel : BaseViewModel() {

    var isCleared = false
        private set

    private val _qrCode = MutableLiveData<String>()

    val qrCode : LiveData<String> = _qrCode

    fun newQrCode(qrCode: String) {
        _qrCode.value = qrCode
    }


    override fun onCleared() {
        super.onCleared()
        isCleared = true
    }
}
