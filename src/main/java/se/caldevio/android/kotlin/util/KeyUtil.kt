/*
 * Manages one RSA signing key pair in the Android Keystore under a fixed alias, exporting the
 * public key as Base64 and signing strings with SHA256withRSA. The companion's initKeys
 * regenerates the pair whenever DefaultStorage reports the app as not installed. It records
 * whether generation succeeded as the installed flag and clears device.id. kill clears that flag
 * first, forcing regeneration. Each instance loads the keystore in init before any lookup.
 */
package se.caldevio.android.kotlin.util

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.storage.DefaultStorage

class KeyUtil {

    private var keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
    private var alias = "keyalias"

    companion object: KoinComponent {
        private val TAG="KEY"
        private val defaultStorage: DefaultStorage by inject()

        fun initKeys() {
            if (!defaultStorage.isInstalled()) {
                val keyUtil = KeyUtil()
                keyUtil.deleteKey()
                // deleteKey runs first so create always makes a fresh pair. The installed flag is
                // true only when generation returned a pair.
                defaultStorage.setInstalled(keyUtil.create() != null)
                device.id = null
            }
        }

        fun kill() {
            defaultStorage.clearInstalled()
            initKeys()
        }

    }

    init {
        // An AndroidKeyStore must be loaded before use, and it takes no input stream, hence null.
        keyStore.load(null)
    }

    private fun create(): KeyPair? {
        try {
            val keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    "AndroidKeyStore"
            )

            // The key may only sign, with SHA-256 and PKCS#1 padding, matching the SHA256withRSA
            // algorithm used in sign.
            val builder = KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN
            )
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)

            keyPairGenerator.initialize(
                    builder.build()
            )
            return keyPairGenerator.genKeyPair()
        } catch (e: Exception) {
            RemoteLog.e(TAG, "create: ${e.message}", e)
        }
        return null
    }

    private fun privateKey(): PrivateKey? {
        try {
            // A missing alias generates a new pair on the spot. An entry that is not a private-key
            // entry yields null.
            val privateKey: PrivateKey? = if (!keyStore.containsAlias(alias)) {
                create()?.private
            } else {
                (keyStore.getEntry(alias, null) as? KeyStore.PrivateKeyEntry)?.privateKey
            }
            return privateKey
        } catch (e: Exception) {
            RemoteLog.e(TAG, "privateKey: ${e.message}", e)
            return null
        }
    }

    private fun deleteKey() {
        try {
            keyStore.deleteEntry(alias)
        } catch (e: Exception) {
            RemoteLog.e(TAG, "deleteKey: ${e.message}", e)
        }
    }

    fun base64PublicKey(): String? {
        try {
            // kill clears the installed mark so initKeys regenerates, and the certificate is read
            // again afterwards. Any failure returns null.
            if (keyStore.getCertificate(alias) == null) {
                RemoteLog.e(TAG,"Could not find Certificate")
                kill()
            }
            return Base64.encodeToString(keyStore.getCertificate(alias)?.publicKey?.encoded, Base64.NO_WRAP)
        } catch (e: Exception) {
            RemoteLog.e(TAG, "base64PublicKey: ${e.message}", e)
            return null
        }
    }

    fun sign(message: String): String? {
        try {
            val privateKey = privateKey() ?: return null
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initSign(privateKey)
            // toByteArray encodes as UTF-8, so a verifier must hash the same UTF-8 bytes.
            signature.update(message.toByteArray())
            // NO_WRAP keeps the Base64 on one line with no trailing newline.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            RemoteLog.e(TAG, "sign: ${e.message}", e)
            return null
        }
    }

}
