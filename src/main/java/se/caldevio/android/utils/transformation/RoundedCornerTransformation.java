package se.caldevio.android.utils.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * A transformation that clips the image to a rectangle with rounded corners,
 * optionally cropping it to a square first.
 */
public class RoundedCornerTransformation implements Transformation {

    private boolean square;
    private float cornerRadius;

    /**
     * Leaves square false, so the image keeps its shape.
     */
    public RoundedCornerTransformation(float radius) {
        this.cornerRadius = radius;
    }

    public RoundedCornerTransformation() {
        this(true);
    }

    public RoundedCornerTransformation(boolean square) {
        this.square = square;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int imageWidth = source.getWidth();
        int imageHeight = source.getHeight();
        int cropX = 0;
        int cropY = 0;

        // Crop non-square images into a square to avoid distortion
        int targetWidth = imageWidth;
        if (square && imageWidth != imageHeight) {
            int side = Math.min(imageWidth, imageHeight);
            targetWidth = side;
            // This centres the crop, so 300x200 gives cropX 50 and a 200x200 target.
            cropX = (source.getWidth() - side) / 2;
            cropY = (source.getHeight() - side) / 2;
            imageHeight = side;
        }

        // Create target bitmap
        Bitmap output = Bitmap.createBitmap(targetWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Draw a rounded rectangle to use as a mask
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, targetWidth, imageHeight);
        RectF rectF = new RectF(rect);
        // A zero radius means half the larger side, so a 200x200 target gets 100 and comes out as
        // a circle.
        float roundPx = cornerRadius != 0 ? cornerRadius : Math.max(targetWidth, imageHeight) / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Crop the image and draw it through the rounded rectangle mask
        Rect cropRect = new Rect(cropX, cropY, targetWidth + cropX, imageHeight + cropY);
        // SRC_IN keeps source pixels only where the mask was painted, so the mask must be drawn
        // before the bitmap, and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, cropRect, rect, paint);

        // Clean up
        if (output != source) {
            // Picasso expects the input to be recycled when a different bitmap is returned; output
            // is always newly created here.
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it names every setting that changes the output.
        return "rounded_corner(radius=" + cornerRadius + ", square=" + square + ")";
    }
}
