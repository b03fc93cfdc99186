/*
 * Turns image files into upload-ready JPEGs: compressToJpg downsamples and rescales a photo so its
 * long side is at most 2880 px, applies its EXIF rotation and writes a quality-80 JPEG into the
 * cache, while generateEncryptedThumbnail samples a file toward a thumbnail dimension resource and
 * hands the JPEG bytes to FileManager for encryption. Both read the same FileInputStream twice,
 * bounds first and then pixels, rewinding its channel in between, and both use
 * calculateInSampleSize and getFilename. Context comes from Koin, and the companion module
 * registers one shared instance.
 */
package se.caldevio.android.kotlin.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import androidx.exifinterface.media.ExifInterface

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.roundToInt

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.dsl.module

import se.caldevio.android.R
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.managers.FileManager

class ImageManipulation : KoinComponent {
    val context by inject<Context>()

    companion object {
        private const val MAX_SIZE = 2880f
        private const val COMPRESSION_QUALITY = 80

        val module = module {
            single { ImageManipulation() }
        }
    }

    /**
     * Closes the given stream on every path; the result is written to cache/Uploads/Compressed.
     */
    @Throws(IOException::class)
    fun compressToJpg(stream: FileInputStream): File {
        try {
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        BitmapFactory.decodeStream(stream, null, bounds)

        // Orders sides as long then short, so the 2880 limit applies to the long side for either
        // orientation.
        val (first, last) = if (bounds.outWidth > bounds.outHeight) {
            bounds.outWidth to bounds.outHeight
        } else {
            bounds.outHeight to bounds.outWidth
        }

        var width = first
        var height = last

        val aspectR: Float = width.toFloat() / height.toFloat()
        // A 5760x2880 photo has ratio 2.0, so the target becomes 2880 by 1440; smaller images keep
        // their size.
        if (width > MAX_SIZE) {
            width = MAX_SIZE.toInt()
            height = ((MAX_SIZE / aspectR).toInt())
        }

        // For that example the sample size is 2, so the pixel decode yields 2880x1440.
        bounds.inSampleSize = calculateInSampleSize(bounds, width, height)

        bounds.inJustDecodeBounds = false

        // From here height holds the target bitmap width and width its height, for either
        // orientation, which the createBitmap(height, width) call below depends on.
        if (bounds.outWidth > bounds.outHeight) {
            val temp = width
            width = height
            height = temp
        }

        // Rewinds so the pixel decode starts at the beginning after the bounds pass read the
        // stream.
        stream.channel.position(0)
        // A stream that is not a decodable image gives null here.
        val original = BitmapFactory.decodeStream(stream, null, bounds)
            ?: throw IllegalStateException("Failed to compress image from stream")

        val decodedBitmap = Bitmap.createBitmap(
            height, width, Bitmap.Config.ARGB_8888
        )

        // Factors from the sampled size, which the decode wrote into outWidth and outHeight, to
        // the exact target; in the example both are 1.
        val scaleX = height.toFloat() / bounds.outWidth
        val scaleY = width.toFloat() / bounds.outHeight
        val pivotX = height.toFloat() / 2
        val pivotY = width.toFloat() / 2

        val scaleMatrix = Matrix()
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY)

        val canvas = Canvas(decodedBitmap)
        canvas.setMatrix(scaleMatrix)
        // Drawing the original centred on the pivot and scaling about that same pivot makes it
        // fill the target bitmap.
        canvas.drawBitmap(
            original, pivotX - original.width / 2, pivotY - original.height / 2, Paint(
                Paint.FILTER_BITMAP_FLAG
            )
        )

        // Rewinds again so ExifInterface reads the header from the start.
        stream.channel.position(0)
        val exif = ExifInterface(stream)
        // A missing tag yields 0, which matches no rotate case; flipped or transposed orientations
        // are left as they are.
        val exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        LogHelper.d("EXIF", "Exif: $exifRotation")
        stream.close()

        val matrix = Matrix()

        when (exifRotation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
            else -> {
                // Ignored
            }
        }

        // Bakes the rotation into the pixels with filtering; the matrix is identity when no case
        // matched.
        val rotatedBitmap = Bitmap.createBitmap(
            decodedBitmap, 0, 0, decodedBitmap.width, decodedBitmap.height, matrix, true
        )

        val compressedFile = File(getFilename("Compressed"))
        val out = FileOutputStream(compressedFile.path)

        // The output is closed even if compression throws.
        try {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, out)
        } finally {
            out.close()
        }

        return compressedFile
        } finally {
            stream.close()
        }
    }

    /**
     * Closes the source stream on every path; the bitmap is only sampled down, not scaled, so it
     * can be larger than the thumbnail dimension.
     */
    fun generateEncryptedThumbnail(file: File): File {
        val options = BitmapFactory.Options()
        val fileStream = file.inputStream()
        try {
        val thumbSize = context.resources.getDimensionPixelSize(R.dimen.thumbnail_max_width)

        // Find size without loading the bitmap into memory
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(fileStream, null, options)
        // If the dimension were 200 px, a 4000x3000 image gives ratios 15 and 20, so the sample
        // size is 15.
        options.inSampleSize = calculateInSampleSize(options, thumbSize, thumbSize)

        // Load the bitmap into memory
        options.inJustDecodeBounds = false
        fileStream.channel.position(0)
        val bitmap = BitmapFactory.decodeStream(fileStream, null, options)
            ?: throw IllegalStateException("Failed to load thumbnail from stream")

        // Compress to JPEG in memory
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, byteArrayOutputStream)

        // Encrypt file
        val inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
        byteArrayOutputStream.close()

        // Passes the in-memory JPEG and a new path under cache/Uploads/Thumbnails to
        // FileManager.encryptFile and returns its File.
        val thumbnailEncryptedFile = FileManager.get().encryptFile(
            getFilename("Thumbnails"),
            inputStream, context
        )

        inputStream.close()

        return thumbnailEncryptedFile
        } finally {
            fileStream.close()
        }
    }

    /**
     * Creates cache/Uploads/<dirName> when missing and names the file after the current time in
     * milliseconds.
     */
    private fun getFilename(dirName: String): String {
        val uploads = File(context.cacheDir, "Uploads/$dirName")
        if (!uploads.exists()) {
            uploads.mkdirs()
        }
        val timestamp = System.currentTimeMillis()
        return "${uploads.absolutePath}/$timestamp.jpg"
    }

    /**
     * Returns the smaller of the rounded side ratios, raised until the sampled pixel count is at
     * most twice reqWidth times reqHeight; it stays 1 when neither side exceeds its request.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.let { it.outHeight to it.outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            // Ratios are rounded, not floored, so 3000 over 2000 gives 2.
            val halfHeight: Int = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val halfWidth: Int = (width.toFloat() / reqWidth.toFloat()).roundToInt()

            // Use the smaller of the two rounded ratios.
            inSampleSize = if (halfHeight < halfWidth) halfHeight else halfWidth
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we should be more
        // aggressive with sample down the image (=larger inSampleSize).

        val totalPixels = (width * height).toFloat()

        // Anything more than 2x the requested pixels we'll sample down further.
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

        // A 6000x1000 panorama with 500x500 requested starts at 2 and climbs to 4, where 375,000
        // pixels first fall within the 500,000 cap.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }
}
