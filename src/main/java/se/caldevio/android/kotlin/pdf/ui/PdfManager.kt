/*
 * Fetches a PDF through an HttpCall, keeps the file that FileManager writes under the app cache,
 * and hands out decrypted streams of it. loadPdf downloads once and stores the written file in a
 * field, so later loadPdf calls and openExternal reuse that same file. openExternal trims the
 * shared folder by age, then copies the decrypted content there for other apps. clear deletes both
 * cache folders on the io scheduler but leaves the stored file reference as it is.
 */
package se.caldevio.android.kotlin.pdf.ui

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.managers.FileManager

private const val TAG = "PdfManager"

class PdfManager(
    val context: Context,
    val httpCall: HttpCall
) {
    private val pdfDir: File by lazy { File(context.cacheDir, "/pdfs/encrypted/") }
    private val sharedPdfDir: File by lazy { File(context.cacheDir, "/pdfs/shared/") }
    /**
     * Assigned the result of writePdfFile, so it stays null when writing fails and the next
     * loadPdf goes back to the network.
     */
    private var file: File? = null

    fun loadPdf(): Observable<PDFState> {
        return Observable.create { emitter ->
            // An already downloaded file is reused instead of calling the network again
            file?.also { onNextSuccessful(emitter, it) } ?: run {
                emitter.onNext(PDFState(StateEvent.State.LOADING))
                // On failure only an ERROR state is emitted; neither path calls onComplete or
                // onError.
                this.httpCall.execute(null, success = { stream ->
                    val file = File(pdfDir, "${httpCall.hashCode()}.pdf").also { it.parentFile?.mkdirs() }
                    this@PdfManager.file = FileManager.get().writePdfFile(file.path, stream, context)?.also {
                        onNextSuccessful(emitter, it)
                    }
                }, error = { throwable ->
                    emitter.onNext(PDFState(StateEvent.State.ERROR))
                })
            }
        }
    }

    private fun onNextSuccessful(emitter: ObservableEmitter<PDFState>, file: File) {
        // The decrypted stream is passed to subscribers inside the SUCCESS state and is not closed
        // here.
        with(FileManager.get().decryptFile(file.absolutePath, context)) {
            emitter.onNext(PDFState(StateEvent.State.SUCCESS, this))
        }
    }

    fun loadPdfInMemory(): Single<InputStream> {
        // Returns the raw response stream with no disk cache or decryption; a failure is logged
        // remotely and surfaces as a new Exception without the original cause.
        return Single.create { emitter ->
            this.httpCall.execute(null, success = emitter::onSuccess, error = {
                RemoteLog.w(TAG, "There was an error loading the pdf in memory: ${it.message}")
                emitter.onError(Exception())
            })
        }
    }

    fun clear() {
        Completable.fromCallable { pdfDir.deleteRecursively(); sharedPdfDir.deleteRecursively() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe()
    }


    /* Export with external apps using a decrypted copy of the file */
    fun openExternal(observer: SingleObserver<File>) {
        // When no file has been downloaded yet, nothing is subscribed and the observer gets no
        // callback.
        file?.let {
            Completable.fromCallable { enforceMaxCacheSize(it.length(), sharedPdfDir) }
                .andThen(Single.fromCallable { encryptFileForExternalShare(it) })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                .subscribeWith(observer)
        }
    }

    //Remove older files until the max cache size is not exceeded sharedPdfDir
    private fun enforceMaxCacheSize(newFileSize: Long, directory: File) {
        val maxCacheSize = 10_485_760 //10 MB
        val dirSize = FileManager.get().getFileSize(directory)
        // Trimming starts only when the folder alone is over the limit: 9 MB stored plus a 3 MB
        // new file deletes nothing.
        if (dirSize > maxCacheSize) {
            // Example: 12 MB stored plus a 1 MB file gives 13 MB, so the oldest files are deleted
            // until at most 10 MB remains.
            var remainingSize = newFileSize + dirSize
            directory.listFiles()?.sortedBy { it.lastModified() }?.forEach {
                if (remainingSize > maxCacheSize) {
                    val length = it.length()
                    // A file that cannot be deleted leaves the total unchanged and the loop moves
                    // on to the next.
                    if (it.delete()) {
                        remainingSize -= length
                    }
                }
            }
        }
    }

    private fun encryptFileForExternalShare(file: File): File {
        sharedPdfDir.mkdirs()
        // Reusing the cached file's name means sharing again overwrites the earlier copy.
        val encryptedFile = File(sharedPdfDir, file.name)
        if (!encryptedFile.exists()) {
            encryptedFile.createNewFile()
        }

        // Writes the decrypted bytes, not the stored ones, so other apps can read the copy; use
        // closes both streams.
        encryptedFile.outputStream().use { out ->
            FileManager.get().decryptFile(file.absolutePath, context).use { inputStream ->
                val buffer = ByteArray(4096)
                var currentOffset = 0
                var bytesRead: Int

                while (inputStream.read(buffer, currentOffset, buffer.size).also { bytesRead = it } != -1) {
                    out.write(buffer, 0, bytesRead)
                }
                out.flush()
            }
        }
        return encryptedFile
    }
}
