/*
 * Fills ImageViews from a named drawable, a URL, a Uri or a fallback resource, mostly through one
 * shared Picasso instance whose OkHttp client adds cookie and authorization headers to every
 * download. It also runs the photo upload flow. A dialog returns TAKE_PHOTO or SELECT_PICTURE to
 * the caller, and the camera intent writes into a file created by PhotoManager. getFileFromRequest
 * or the handle methods later turn that result into a compressed file or PhotoState events, with
 * results delivered on the main thread. Bitmap helpers decode subsampled thumbnails, read EXIF
 * orientation and fetch bitmaps from resources or URLs, holding Picasso targets in
 * processingTargets until they finish.
 */
package se.caldevio.android.kotlin.util.image

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoTools
import com.squareup.picasso.Target
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.api.RequestConfigImpl
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.PermissionDeniedDialogFragment
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.managers.FileManager
import se.caldevio.android.kotlin.photo.PhotoManager
import se.caldevio.android.kotlin.photo.PhotoState
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.ImageManipulation
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.nullOrEmpty
import se.caldevio.android.utils.transformation.RoundedCornerTransformation
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Singleton whose Koin dependencies are resolved lazily on first use, so the first call that
 * touches imageManipulation, permissionsManager or language needs Koin to be started.
 */
object ImageUtil : KoinComponent {

    private val imageManipulation: ImageManipulation by inject()
    private val permissionsManager: PermissionsManager by inject()
    private val language by inject<Language>()

    /**
     * The interceptor runs for each request Picasso makes through this client. It builds a fresh
     * RequestConfigImpl, picks the header set by the request URL, and copies only Cookie and
     * Authorization. A header missing from that map is simply not added. addHeader appends, so a
     * header already on the request is not replaced.
     */
    private val client = OkHttpClient().newBuilder()
        .addInterceptor {
            val original = it.request()
            val requestConfig = RequestConfigImpl()
            val useFullAppId = requestConfig.shouldUseFullAppId(original.url.toString())
            val defaultHeader = requestConfig.get(useFullAppId)

            val defaultHeaderBuilder = original.newBuilder()
            defaultHeader["Cookie"]?.let { cookie -> defaultHeaderBuilder.addHeader("Cookie", cookie) }
            defaultHeader["Authorization"]?.let { authorization ->
                defaultHeaderBuilder.addHeader("Authorization", authorization)
            }
            val request = defaultHeaderBuilder.build()

            it.proceed(request)
        }
        .build()

    /**
     * Built once when the object is first touched, using the application context. Every load in
     * this object shares its memory cache, which clearCache empties.
     */
    private var picasso = Picasso.Builder(KryApplication.appContext)
        .downloader(OkHttp3Downloader(client))
        .build()

    /**
     * A null or empty URL loads the errorView resource instead. fit() waits until the view has
     * been laid out, then scales the image to the view's size.
     */
    private fun setResizedImageFromUrl(imageView: ImageView, errorView: Int, url: String?) {
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        if (url.nullOrEmpty()) {
            picasso.load(errorView).fit().centerInside().into(imageView)
        } else {
            picasso.load(url).fit().centerInside().into(imageView)
        }
    }

    /**
     * Same choice as above, but decodes to the given pixel width and height instead of waiting for
     * the view's size.
     */
    private fun setResizedImageFromUrl(imageView: ImageView, width: Int, height: Int, errorView: Int, url: String?) {
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        if (url.nullOrEmpty()) {
            picasso.load(errorView).resize(width, height).into(imageView)
        } else {
            picasso.load(url).resize(width, height).into(imageView)
        }
    }

    /**
     * A drawable name wins over the URL, and the URL wins over errorDrawable. A null context or
     * view leaves the view untouched. A name that matches no drawable makes getIdentifier return
     * 0, so the URL path is taken.
     */
    fun setRoundedImageWithFallback(
        imageView: ImageView?,
        resourceName: String?,
        url: String?,
        context: Context?,
        errorDrawable: Int
    ) {
        context ?: return
        imageView ?: return

        // This is in place to handle XML wise image setting i.e. android:src="@drawable/image_somename"
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        val resId = if (resourceName.nullOrEmpty()) 0 else context.resources.getIdentifier(
            resourceName,
            "drawable",
            context.packageName
        )
        if (resId > 0) {
            // setRoundedImage resolves the name again itself and falls back to errorDrawable if
            // that lookup fails.
            setRoundedImage(context, imageView, resourceName, errorDrawable)
        } else {
            setRoundedImageFromUrl(imageView, errorDrawable, url)
        }
    }

    /**
     * An empty URL goes through setRoundedImageFromResource, so an errorView of 0 hides the view
     * instead of loading anything.
     */
    private fun setRoundedImageFromUrl(imageView: ImageView, errorView: Int, url: String?) {
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        if (url.nullOrEmpty()) {
            setRoundedImageFromResource(imageView, errorView)
        } else {
            picasso.load(url).transform(RoundedCornerTransformation()).fit().centerInside().into(imageView)
        }
    }

    /**
     * The callback runs after a successful load and again after the error drawable has been
     * applied. It is not invoked when the URL is null or empty.
     */
    fun setImageFromURL(
        imageView: ImageView,
        errorDrawable: Int,
        url: String?,
        placeholder: Int,
        callback: () -> Unit
    ) {
        if (url.nullOrEmpty()) {
            setRoundedImageFromResource(imageView, errorDrawable)
        } else {
            picasso.load(url).transform(RoundedCornerTransformation()).placeholder(placeholder)
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        callback()
                    }

                    // The error image is requested before the callback runs. If errorDrawable is
                    // 0, the view is hidden.
                    override fun onError(e: Exception) {
                        setRoundedImageFromResource(imageView, errorDrawable)
                        callback()
                    }
                })
        }
    }

    /**
     * Rounding is applied only for a positive radius. A null or 0f radius gives square corners.
     * centerCrop fills the whole view and trims any overflow.
     */
    fun setImageFromUri(imageView: ImageView, uri: Uri, cornerRadius: Float?) {
        picasso.load(uri).apply {
            if (cornerRadius != null && cornerRadius > 0f) {
                transform(RoundedCornerTransformation(cornerRadius))
            }
        }.fit().centerCrop().into(imageView)
    }

    fun setImageFromUri(imageView: ImageView, uri: Uri, width: Int, height: Int) {
        picasso.load(uri).resize(width, height).into(imageView)
    }

    /**
     * Decrypts synchronously on the calling thread through FileManager, passing the target size in
     * BitmapFactory.Options. A Uri without a path does nothing. A failed decrypt is logged
     * remotely and leaves the view's current image in place.
     */
    fun setEncryptedImageFromUri(imageView: ImageView, uri: Uri, width: Int, height: Int) {
        uri.path?.let {
            try {
                val options = BitmapFactory.Options().apply {
                    outWidth = width
                    outHeight = height
                }
                val image = FileManager.get().decryptImage(it, options, imageView.context)
                imageView.setImageBitmap(image)
            } catch (e: Exception) {
                RemoteLog.e("ImageUtil", "Failed to decrypt image", e)
            }
        }
    }

    /**
     * Resource 0 means no image at all, so the view is hidden. A nonzero resource loads with
     * rounded corners and leaves visibility as it was.
     */
    fun setRoundedImageFromResource(imageView: ImageView, resource: Int) {
        if (resource == 0) {
            imageView.visibility = View.GONE
        } else {
            picasso.load(resource)
                .transform(RoundedCornerTransformation())
                .into(imageView)
        }
    }

    /**
     * Unlike setRoundedImageWithFallback, this method never tries a URL. An unknown or empty name
     * goes straight to errorDrawable.
     */
    private fun setRoundedImage(
        context: Context?, imageView: ImageView?, firmImageResourceName: String?,
        errorDrawable: Int
    ) {
        imageView ?: return
        context ?: return
        // This is in place to handle XML wise image setting i.e. android:src="@drawable/image_somename"
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        val resId = if (firmImageResourceName.nullOrEmpty()) 0 else context.resources.getIdentifier(
            firmImageResourceName,
            "drawable",
            context.packageName
        )
        if (resId != 0) {
            picasso.load(resId).transform(RoundedCornerTransformation()).fit().centerInside().into(imageView)
        } else {
            setRoundedImageFromResource(imageView, errorDrawable)
        }
    }

    /**
     * Returns true once a load has been queued, either from the resource or from the URL. It
     * returns false when context or view is null, or when there is no resource and the URL is
     * empty, so the caller can choose its own fallback.
     */
    fun setImageWithFallback(
        context: Context?, imageView: ImageView?, width: Int, height: Int,
        resourceName: String?,
        imageUrl: String?, errorDrawable: Int
    ): Boolean {
        context ?: return false
        imageView ?: return false
        // This is in place to handle XML wise image setting i.e. android:src="@drawable/image_somename"
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        val resId = if (resourceName.nullOrEmpty()) 0 else context.resources.getIdentifier(
            resourceName,
            "drawable",
            context.packageName
        )
        return when {
            resId != 0 -> {
                picasso.load(resId).resize(width, height).into(imageView)
                true
            }

            imageUrl.nullOrEmpty() -> {
                false
            }

            else -> {
                setResizedImageFromUrl(
                    imageView, width, height,
                    errorDrawable, imageUrl
                )
                true
            }
        }
    }

    /**
     * Same precedence as the sized overload above, but the view's laid-out size is used through
     * fit().
     */
    fun setImageWithFallback(
        context: Context?,
        imageView: ImageView?,
        resourceName: String?,
        imageUrl: String?,
        errorDrawable: Int
    ): Boolean {
        imageView ?: return false
        context ?: return false

        // This is in place to handle XML wise image setting i.e. android:src="@drawable/image_somename"
        @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
        val resId = if (resourceName.nullOrEmpty()) 0 else context.resources.getIdentifier(
            resourceName,
            "drawable",
            context.packageName
        )
        return when {
            resId != 0 -> {
                picasso.load(resId).fit().centerInside().into(imageView)
                true
            }

            imageUrl.nullOrEmpty() -> {
                false
            }

            else -> {
                setResizedImageFromUrl(imageView, errorDrawable, imageUrl)
                true
            }
        }
    }

    /**
     * Request codes shared by promptImageUpload's callback, the camera's startActivityForResult
     * and getFileFromRequest, which switches on them.
     */
    const val SELECT_PICTURE = 17
    const val TAKE_PHOTO = 16

    /**
     * Returns a scaled [Bitmap] by reading from a stream
     */
    fun getThumbnailFromFileStream(stream: FileInputStream, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Two-pass decode. The first pass reads only the bounds, then the stream is rewound and
        // decoded again with a power-of-two sample size. Any exception or OutOfMemoryError is
        // printed and null is returned. Example: a 4000x3000 image with 500x500 requested gets
        // inSampleSize 4 and decodes to 1000x750.
        var bm: Bitmap? = null
        try {

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                BitmapFactory.decodeStream(stream, null, this)
            }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options.outHeight, options.outWidth, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            // The bounds pass has already consumed the stream. Without rewinding its channel, the
            // second decode would read from the end and return null.
            stream.channel.position(0)

            bm = BitmapFactory.decodeStream(stream, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        return bm
    }

    /**
     * The original size comes height-first but the requested size width-first, and the call above
     * passes outHeight and outWidth in that order. Example: halves 1500 and 2000 against 500x500
     * double the sample size 1, 2, 4, then stop because 1500/4 = 375 is below 500.
     */
    private fun calculateInSampleSize(
        originalHeight: Int,
        originalWidth: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 1

        // An image already within both requested dimensions keeps sample size 1 and is never
        // enlarged.
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            val halfHeight = originalHeight / 2
            val halfWidth = originalWidth / 2

            // Calculate the largest inSampleSize value that is power of 2 and keeps width and height
            // larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Rewinds first, since the stream may already have been read. It returns the raw ExifInterface
     * orientation constant, not degrees. A missing tag yields ORIENTATION_NORMAL, and an
     * IOException returns 0, which equals ORIENTATION_UNDEFINED.
     */
    fun getImageRotationFromFileStream(stream: FileInputStream): Int {
        try {
            stream.channel.position(0)
            val exif = ExifInterface(stream)
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()

            return 0
        }
    }

    /**
     * Only a FragmentActivity or a Fragment can start the flow. Anything else is logged and
     * ignored. The chosen row is identified by comparing its label with the localized strings, so
     * the callback receives TAKE_PHOTO or SELECT_PICTURE, while Cancel only dismisses the dialog.
     */
    fun promptImageUpload(caller: Any, callback: (requestCode: Int) -> Unit) {
        val context = when (caller) {
            is FragmentActivity -> caller
            is Fragment -> caller.activity
            else -> {
                LogHelper.d("ImageUtil", "Can pick images only from an Activity or a Fragment")
                return
            }
        }

        val items = arrayOf(
            language.getString("camera"),
            language.getString("gallery"),
            language.getString("cancel")
        )
        val builder = AlertDialog.Builder(context)
        builder.apply {
            setTitle(language.getString("upload_picture"))
            setItems(items) { dialog, item ->
                when {
                    items[item] == language.getString("camera") -> {
                        // This will only trigger permission, actual work will be completed in the callback
                        permissionsManager.requestPermissions(context, PermissionsManager.Permission.CAMERA) {result ->
                            if (result == PermissionsManager.PermissionResult.GRANTED) {
                                // The original caller is passed on, so the camera result comes
                                // back to the fragment or activity that asked, not always to the
                                // hosting activity.
                                openCamera(caller, context!!)
                            } else if (result == PermissionsManager.PermissionResult.DENIED) {
                                PermissionDeniedDialogFragment.show(context!!.supportFragmentManager)
                            }
                        }

                        // Runs as soon as the permission request is issued, before the user
                        // answers and before any photo exists.
                        callback(TAKE_PHOTO)
                    }
                    items[item] == language.getString("gallery") -> {
                        callback(SELECT_PICTURE)
                    }
                    else -> {
                        dialog.dismiss()
                    }
                }
            }
            show()
        }
    }

    /**
     * The FileProvider authority is the package name plus .imageprovider and must match a provider
     * declared in the manifest. The grant flags let the camera app write into the file. If
     * PhotoManager returns no file, nothing is launched and an error is logged.
     */
    private fun openCamera(caller: Any, context: Context) {
        PhotoManager.getNewFileForCamera(context)?.let { photoFile ->
            val photoURI = FileProvider.getUriForFile(
                context,
                "${context.packageName}.imageprovider",
                photoFile
            )
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            when (caller) {
                is FragmentActivity -> {
                    caller.startActivityForResult(takePictureIntent, TAKE_PHOTO)
                }
                is Fragment -> {
                    caller.startActivityForResult(takePictureIntent, TAKE_PHOTO)
                }
                else -> {
                    LogHelper.d("ImageUtil", "Can open camera only from an Activity or a Fragment")
                }
            }
        } ?: RemoteLog.e("ImageUtil", "Failed to open camera")
    }

    /**
     * Forwards each PhotoState emitted by PhotoManager for the picked Uri. Work runs on the io
     * scheduler and events arrive on the main thread. Any failure is replaced by the localized
     * upload error, so the original cause is not passed on.
     */
    fun handleSelectPicture(context: Context, uri: Uri): Observable<PhotoState> {
        return Observable.create { observer ->
            PhotoManager.addImageFromUri(context, uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { photoEvent -> observer.onNext(photoEvent) },
                    { observer.onError(Throwable(language.getString("cannot_upload_image_text"))) }
                )
        }
    }

    /**
     * Reads PhotoManager.recentFileForCamera at subscription time. A null file emits the localized
     * upload error right away.
     */
    fun handleTakePhoto(): Observable<PhotoState> {
        return Observable.create { observer ->
            val file = PhotoManager.recentFileForCamera

            file?.also {
                PhotoManager.add(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { photoEvent -> observer.onNext(photoEvent) },
                        { observer.onError(Throwable(language.getString("cannot_upload_image_text"))) }
                    )
            } ?: run {
                observer.onError(Throwable(language.getString("cannot_upload_image_text")))
            }
        }
    }

    /**
     * Picks the image source by request code. TAKE_PHOTO reads PhotoManager's recent camera file.
     * SELECT_PICTURE opens the Uri through the content resolver and accepts it only if the stream
     * is a FileInputStream, closing any other kind. A null context or Uri, or an unknown code,
     * yields the localized error Single.
     */
    fun getFileFromRequest(context: Context?, requestCode: Int, uri: Uri?): Single<File> {
        return when (requestCode) {
            TAKE_PHOTO -> {
                val photo = PhotoManager.recentFileForCamera ?: return singleGenericUploadError()
                // Opened eagerly, before any Single exists, so a missing file throws
                // FileNotFoundException to the caller instead of reaching the Single's error path.
                val cleanPhoto = FileInputStream(photo)
                compressImageAsync(cleanPhoto)
            }

            SELECT_PICTURE -> {
                if (uri == null) return singleGenericUploadError()
                val input = context?.contentResolver?.openInputStream(uri)
                val stream = input as? FileInputStream
                    ?: return singleGenericUploadError<File>().also { input?.close() }
                compressImageAsync(stream)
            }

            else -> singleGenericUploadError()
        }
    }

    fun getFileFromRequest(context: Context?, requestCode: Int, data: Intent?): Single<File> {
        return getFileFromRequest(context, requestCode, data?.data)
    }

    /**
     * Nothing is compressed until subscription. Compression then runs on the computation
     * scheduler, and the File is delivered on the main thread.
     */
    private fun compressImageAsync(fileInputStream: FileInputStream): Single<File> =
        Single.fromCallable { imageManipulation.compressToJpg(fileInputStream) }.subscribeOn(
            Schedulers.computation()
        ).observeOn(AndroidSchedulers.mainThread())

    /**
     * The message is looked up on each call, so it follows the current language.
     */
    private fun <T : Any> singleGenericUploadError() =
        Single.error<T>(Throwable(language.getString("cannot_upload_image_text")))

    /**
     * Returns 0 when no drawable with that name exists.
     */
    fun getImageResource(context: Context, resourceName: String?): Int {
        return context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    }

    fun clearCache() {
        picasso.apply {
            PicassoTools.clearCache(this)
        }
    }

    /**
     * Wraps the bitmap with the context's resources so the drawable is sized for the screen
     * density.
     */
    fun getImageDrawable(
        context: Context,
        image: RemoteImage?,
        success: (Drawable) -> Unit,
        error: (Exception) -> Unit
    ) {
        fun createDrawable(bitmap: Bitmap) {
            val drawable = BitmapDrawable(context.resources, bitmap)
            success(drawable)
        }
        getBitmap(context, image, ::createDrawable, error)
    }

    /**
     * The size is in dp and is converted to pixels before scaling with filtering. Any failure
     * reaches error as an IllegalStateException carrying the throwable's text.
     */
    fun getResizedBitmap(
        context: Context,
        image: RemoteImage?,
        size: Size,
        success: (Bitmap) -> Unit,
        error: (Exception) -> Unit
    ) {
        fun createResizedDrawable(bitmap: Bitmap) {
            // The resizing runs on Schedulers.computation() so the UI thread is not blocked.
            Single.create<Bitmap> { emitter ->
                val resizedBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    DpUtil.pxFromDp(context, size.width),
                    DpUtil.pxFromDp(context, size.height),
                    true
                )
                emitter.onSuccess(resizedBitmap)
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success) { errorThrowable ->
                    error(IllegalStateException(errorThrowable.toString()))
                }
        }
        getBitmap(context, image, ::createResizedDrawable, error)
    }

    /**
     * Picasso only holds targets weakly. Keeping each pending target in this list stops it from
     * being collected before a callback arrives, and each target removes itself when it finishes.
     */
    val processingTargets = mutableListOf<Target>()
    private fun fetchBitmap(url: String?, success: (Bitmap) -> Unit, error: (Exception) -> Unit) {
        val bitmapDataTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                processingTargets.remove(this)
                success(bitmap)
            }

            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                processingTargets.remove(this)
                error(e)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        processingTargets.add(bitmapDataTarget)
        picasso
            .load(url)
            .into(bitmapDataTarget)
    }

    /**
     * A null image fails immediately. A name that resolves to a drawable is decoded synchronously
     * on the calling thread and wins over the URL. Otherwise the URL is fetched through Picasso,
     * and success or error is reported later.
     */
    private fun getBitmap(
        context: Context,
        image: RemoteImage?,
        success: (Bitmap) -> Unit,
        error: (Exception) -> Unit
    ) {
        if (image == null) {
            error(Exception("No image provided"))
            return
        }
        if (!image.name.isNullOrEmpty()) {
            val drawableId = context.resources.getIdentifier(image.name, "drawable", context.packageName)
            if (drawableId != 0) {
                // A decode that returns null throws to the caller rather than going through error.
                val bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    context.resources.getIdentifier(image.name, "drawable", context.packageName)
                ) ?: throw (IllegalStateException("Drawable with identifier $drawableId not found in resources"))
                success(bitmap)
                return
            }
        }
        fetchBitmap(image.url, success, error)
    }
}
