/*
 * Tracks photo uploads: add, addImageFromUri and retry each open a stream and wrap uploadPhoto,
 * which compresses the image to JPEG, posts it through FileAPI and reports progress as PhotoState
 * values. Every state passed to post is both emitted and cached in stateMap by URI, so getState
 * can answer later, and a new upload of a URI that is already loading or has succeeded just
 * replays the cached state. Camera files from getNewFileForCamera and encrypted thumbnails stay in
 * tempPhotoFiles until clear deletes them. Upload work runs on the io scheduler, and its states
 * reach callers on the main thread.
 */
package se.caldevio.android.kotlin.photo

import android.content.Context
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.file.FileAPI
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.util.ImageManipulation
import se.caldevio.android.kotlin.util.Language

object PhotoManager : KoinComponent {

    private val imageManipulation: ImageManipulation by inject()
    private val language: Language by inject()

    /**
     * Keys are the URI a state was posted under: the original image for LOADING and ERROR, and the
     * thumbnail or kept original for the final Thumbnail state.
     */
    private val stateMap = ConcurrentHashMap<Uri, PhotoState>()

    private val tempPhotoFiles = CopyOnWriteArrayList<File>()

    /**
     * Returns the last file appended, which may be a camera file or an encrypted thumbnail; null
     * when the list is empty.
     */
    val recentFileForCamera: File?
        get() = if (tempPhotoFiles.size > 0) {
            tempPhotoFiles[tempPhotoFiles.size - 1]
        } else null

    /**
     * Emits Add at once, then forwards the upload states. Any upload failure becomes the localized
     * cannot_upload_image_text error, and the camera file is deleted after a successful upload
     * because deleteOnUpload defaults to true.
     */
    fun add(file: File): Observable<PhotoState> {
        return Observable.create<PhotoState> { emitter ->
            emitter.onNext(PhotoState.Add(Uri.fromFile(file)))

            val fileInputStream = FileInputStream(file)
            uploadPhoto(fileInputStream, Uri.fromFile(file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ emitter.onNext(it) }, { onUploadImageError(emitter) })
        }
    }

    fun addImageFromUri(context: Context?, uri: Uri): Observable<PhotoState> {
        return Observable.create { emitter ->
            val fileInputStream = context?.contentResolver?.openInputStream(uri) as? FileInputStream
            if (fileInputStream == null) {
                emitter.onError(Throwable(language.getString("cannot_upload_image_text")))
                return@create
            }
            emitter.onNext(PhotoState.Add(uri))
            // Passes false, so the original at uri is kept and serves as its own thumbnail.
            uploadPhoto(fileInputStream, uri, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ emitter.onNext(it) }, { onUploadImageError(emitter) })
        }
    }

    /**
     * Emits no Add state. A cached LOADING or SUCCESS state for photo.uri is replayed instead of
     * uploading again.
     */
    fun retry(context: Context?, photo: Photo): Observable<PhotoState> {
        return Observable.create { emitter ->
            val fileInputStream: FileInputStream? = context?.contentResolver?.openInputStream(photo.uri) as? FileInputStream

            if (fileInputStream == null) {
                onUploadImageError(emitter)
                return@create
            }
            // Only the app's own camera files are deleted after upload, as on the first attempt.
            uploadPhoto(fileInputStream, photo.uri, tempPhotoFiles.any { Uri.fromFile(it) == photo.uri })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ emitter.onNext(it) }, { onUploadImageError(emitter) })
        }
    }

    fun getNewFileForCamera(context: Context): File? {
        val externalFilesDir = File(context.externalCacheDir, "images/camera")
        // Returns null only when the directory is missing and cannot be created; createTempFile
        // can still throw.
        if (!externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
            return null
        }
        val photoFile = File.createTempFile("kry_upload_", ".jpg", externalFilesDir)
        // Kept so that recentFileForCamera returns it and clear deletes it.
        tempPhotoFiles.add(photoFile)
        return photoFile
    }

    fun clear() {
        // stateMap is emptied first, so the cached states are gone even if a deletion throws; a
        // false result from delete is ignored.
        try {
            stateMap.clear()
            for (file in tempPhotoFiles) {
                file.delete()
            }
            tempPhotoFiles.clear()
        } catch (e: Exception) {
            RemoteLog.e("PHOTO", e.message, e)
        }
    }

    fun getState(uri: Uri): PhotoState? {
        return stateMap[uri]
    }

    private fun onUploadImageError(emitter: ObservableEmitter<PhotoState>) {
        emitter.onError(Throwable(language.getString("cannot_upload_image_text")))
    }

    private fun uploadPhoto(stream: FileInputStream, uncompressedImage: Uri, deleteOnUpload: Boolean = true): Observable<PhotoState> {
        return Observable.create { emitter ->

            val state = stateMap[uncompressedImage]
            // For example, a second call for the same URI while the first upload is in flight gets
            // LOADING replayed and posts nothing new. The unused stream is closed.
            if (state != null && (state.isLoading() || state.success())) {
                stream.close()
                post(emitter, uncompressedImage, state)
                return@create
            }

            post(emitter, uncompressedImage, PhotoState(StateEvent.State.LOADING, uncompressedImage))
            // FileAPI uploads this compressed copy, which is deleted on both success and error.
            val compressedImageFile = imageManipulation.compressToJpg(stream)
            FileAPI.postDocument(compressedImageFile, success = { imageCode ->
                // When the original is deleted, an encrypted thumbnail takes its place
                val isEncrypted = deleteOnUpload
                val fileUri = if (deleteOnUpload) {
                    val encryptedThumbImage = imageManipulation.generateEncryptedThumbnail(compressedImageFile)
                    tempPhotoFiles.add(encryptedThumbImage)
                    Uri.fromFile(encryptedThumbImage)
                } else uncompressedImage

                if (deleteOnUpload) {
                    // The original is deleted only after the upload has succeeded.
                    uncompressedImage.path?.let { File(it).delete() }
                }
                compressedImageFile.delete()
                post(emitter, fileUri, PhotoState.Thumbnail(uncompressedImage, fileUri, isEncrypted, imageCode))
            }, error = {
                post(emitter, uncompressedImage, PhotoState(StateEvent.State.ERROR, uncompressedImage))
                compressedImageFile.delete()
            })
        }
    }


    /**
     * Caches the state before emitting it, so getState already returns it when subscribers receive
     * it. An upload error arrives here as an ERROR state through onNext, not onError.
     */
    private fun post(emitter: ObservableEmitter<PhotoState>, fileUri: Uri, event: PhotoState) {
        stateMap[fileUri] = event
        emitter.onNext(event)
    }

}
