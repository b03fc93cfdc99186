/*
 * Provides one shared instance for encrypted file storage and file-size measurement. encryptFile
 * streams an InputStream into a file encrypted with the keystore master key, and writePdfFile
 * wraps it so that failures come back as null. decryptFile and decryptImage build the same
 * EncryptedFile again to read it back, so all three must use the same key alias and the
 * AES256_GCM_HKDF_4KB scheme, or reading fails.
 */
package se.caldevio.android.kotlin.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKeys
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.util.LinkedList
import se.caldevio.android.kotlin.common.log.RemoteLog

class FileManager private constructor() {
    /**
     * Returns null instead of throwing when encryption fails for any reason, after logging the
     * error remotely.
     */
    public fun writePdfFile(path: String, inputStream: InputStream, context: Context): File? {
        return try {
            encryptFile(path, inputStream, context)
        } catch (e: Exception) {
            RemoteLog.e("FileManager", "Pdf creation error: ${e.message}", e)
            null
        }
    }

    /**
     * Returns 0 for null or missing input and length() for a plain file. For a directory it walks
     * the tree breadth-first through a queue, adding length() of every entry, including the
     * subdirectory entries themselves.
     */
    fun getFileSize(file: File?): Long {
        var fileSize = 0L
        if (file == null || !file.exists()) {
            return fileSize
        }
        if (!file.isDirectory) {
            return file.length()
        }
        val directories: LinkedList<File> = LinkedList<File>()
        directories.add(file)
        while (!directories.isEmpty()) {
            val directory: File = directories.removeAt(0)
            if (!directory.exists()) continue
            // listFiles() returns null when the directory can't be read, so that directory is
            // skipped instead of failing.
            val files: Array<File> = directory.listFiles() ?: continue
            if (files.isEmpty()) continue
            for (i in files.indices) {
                val fileResult: File = files[i]
                fileSize += fileResult.length()
                if (fileResult.isDirectory) {
                    directories.add(fileResult)
                }
            }
        }
        return fileSize
    }

    // region File Encryption

    @Throws(GeneralSecurityException::class, IOException::class)
    fun encryptFile(filePath: String, inputStream: InputStream, context: Context): File {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val file = File(filePath)
        // The existing file is removed first because EncryptedFile's openFileOutput refuses to
        // write over a file that already exists.
        if (file.exists()) {
            file.delete()
        }
        val encryptedFile = EncryptedFile
            .Builder(file, context, masterKeyAlias, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB)
            .build()
        inputStream.use {
            encryptedFile.openFileOutput().use { fileContent ->
                val buffer = ByteArray(1024)
                var length: Int
                // Copies in 1024-byte chunks until read() returns -1; use closes both streams even
                // on error.
                while (inputStream.read(buffer).also { length = it } != -1) {
                    fileContent.write(buffer, 0, length)
                }
                fileContent.flush()
            }
        }
        return file
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    fun decryptFile(filePath: String, context: Context): InputStream {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val file = File(filePath)
        val encryptedFile = EncryptedFile
            .Builder(file, context, masterKeyAlias, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB)
            .build()
        // The caller owns the returned stream and must close it.
        return encryptedFile.openFileInput()
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    fun decryptImage(filePath: String, bitmapOptions: BitmapFactory.Options?, context: Context): Bitmap? {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val file = File(filePath)
        val encryptedFile = EncryptedFile
            .Builder(file, context, masterKeyAlias, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB)
            .build()
        // decodeStream returns null if the decrypted bytes are not an image, and use closes the
        // stream either way.
        return encryptedFile.openFileInput().use { BitmapFactory.decodeStream(it, null, bitmapOptions) }
    }
    // endregion

    // region Companion
    companion object {
        private val instance: FileManager = FileManager()
        fun get(): FileManager { return instance }
    }
    // endregion
}
