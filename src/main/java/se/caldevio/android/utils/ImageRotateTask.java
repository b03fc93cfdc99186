/*
 * Applies an EXIF orientation to a bitmap on a background thread by building a matrix for that
 * orientation and copying the bitmap through it. The result is then handed to the image view on
 * the main thread.
 */
package se.caldevio.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.lang.ref.WeakReference;

/**
 * Turns a bitmap upright according to its EXIF orientation off the main thread, then shows it in
 * the image view (if that view is still there).
 */
public class ImageRotateTask extends AsyncTask<Bitmap, Void, Bitmap> {

    /**
     * Held weakly so a pending task does not keep a discarded view alive; onPostExecute then finds
     * null and skips it.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final int orientation;

    /**
     * @param orientation an EXIF orientation value (ExifInterface.ORIENTATION_*)
     */
    public ImageRotateTask(ImageView imageView, int orientation) {
        this.imageViewReference = new WeakReference<>(imageView);
        this.orientation = orientation;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap passed to execute is used.
        Bitmap bitmap = bitmaps[0];
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A vertical flip is a 180° turn followed by a left-right mirror.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal, undefined or any other value needs no change, so the input is returned
                // as is.
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Recycled only when a new bitmap was made; createBitmap can hand back the source itself,
        // which is still returned.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
