/*
 * Registers in Koin one shared MasterKey built from a 256-bit, GCM, unpadded encrypt/decrypt
 * keystore spec under a fixed alias, so every component that injects it uses the same key.
 */
@file:JvmName("EncryptionMasterKeyModuleKt")

package se.caldevio.android.kotlin.util

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.security.crypto.MasterKey

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val encryptionMasterKeyModule = module {
    single {
        val keyGenParameterSpec = KeyGenParameterSpec.Builder(
            "_androidx_security_master_key_",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()

        // androidContext() needs Koin started with an Android context.
        MasterKey.Builder(androidContext())
            .setKeyGenParameterSpec(keyGenParameterSpec)
            .build()
    }
}
