/*
 * Custom view holding a decoded bitmap, a rotation in degrees, and the crop rectangle mCrop, kept
 * in the coordinates of the image after rotation. Drawing and touch handling convert between those
 * image coordinates and the view through scale() and the two offsets, which fit the rotated image
 * inside the view and centre it. Loading and saving each run on a plain thread and post the
 * outcome to a main-looper Handler, where the bitmap is replaced and the listeners run. A new
 * image, a rotation or a new aspect ratio resets the crop window to the largest centred fit, so
 * setCropRect must come after them to keep a chosen window.
 */
package apps.pictovideo.editor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image fitted to the view under a crop window that a drag moves and a corner drag
 * resizes, held to the aspect ratio when one is set. The crop window is kept in the pixels of the
 * image as rotated; loading and saving run off the main thread and report back on it.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnSaveCroppedImageCompleteListener {
        void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error);
    }

    /**
     * Loading halves the decode size until the longer side is at most 2048 pixels.
     */
    private static final int MAX_SIDE = 2048;
    /**
     * Smallest crop side, in image pixels, that a corner drag allows.
     */
    private static final float MIN_CROP = 20;
    /**
     * Carries results from the worker threads to the UI thread, where fields and listeners are
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final RectF mCrop = new RectF();
    /**
     * 24 dp in pixels: a corner grabs a touch within this many screen pixels.
     */
    private final float touchRadius;
    private Bitmap mBitmap;
    private int mDegrees;
    private int mAspectX, mAspectY;
    /**
     * Index of the held corner, 0 to 3 clockwise from the top left, or -1 when no corner is held.
     */
    private int mTouchCorner = -1;
    private boolean mMoving;
    private float mLastX, mLastY;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnSaveCroppedImageCompleteListener mOnSaveCroppedImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnSaveCroppedImageCompleteListener(OnSaveCroppedImageCompleteListener listener) {
        mOnSaveCroppedImageCompleteListener = listener;
    }

    /** Decodes the image behind the uri, down-sampled to at most MAX_SIDE, off the main thread. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    if (uri == null) {
                        throw new FileNotFoundException("No image to crop");
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass fills only outWidth and outHeight, without decoding pixels.
                    options.inJustDecodeBounds = true;
                    decode(uri, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    // Integer division. For example, for 5000x3000: 5000/1 and 5000/2 = 2500 are
                    // over 2048, and 5000/4 = 1250 is not, so inSampleSize ends at 4.
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    // The stream is opened again, because decode closes the stream the first pass
                    // used.
                    bitmap = decode(uri, options);
                    if (bitmap == null) {
                        throw new FileNotFoundException("Not an image: " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            // Fields change only on the main thread. A failed load keeps the
                            // previous bitmap and only reports the error.
                            mBitmap = loaded;
                            mDegrees = 0;
                            resetCropRect();
                        }
                        if (mOnSetImageUriCompleteListener != null) {
                            mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private float rotatedWidth() {
        // A turn of 90 or 270 degrees swaps width and height; rotateImage keeps mDegrees within 0
        // to 359.
        return mDegrees % 180 == 0 ? mBitmap.getWidth() : mBitmap.getHeight();
    }

    private float rotatedHeight() {
        return mDegrees % 180 == 0 ? mBitmap.getHeight() : mBitmap.getWidth();
    }

    /** The whole image, or the largest centred window of the aspect ratio. */
    private void resetCropRect() {
        if (mBitmap == null) {
            return;
        }
        float w = rotatedWidth(), h = rotatedHeight();
        float cw = w, ch = h;
        if (mAspectX > 0 && mAspectY > 0) {
            // Widest window of the ratio that fits. For example, 4:3 on a 1000x1000 image gives cw
            // = min(1000, 1333) = 1000 and ch = 750, spanning 125 to 875 vertically.
            cw = Math.min(w, h * mAspectX / mAspectY);
            ch = cw * mAspectY / mAspectX;
        }
        mCrop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectX = aspectRatioX;
        mAspectY = aspectRatioY;
        resetCropRect();
    }

    public void rotateImage(int degrees) {
        // Normalised into 0 to 359 even for negative steps. For example, 0 + (-90) gives -90 % 360
        // = -90, then +360 and % 360 give 270.
        mDegrees = ((mDegrees + degrees) % 360 + 360) % 360;
        resetCropRect();
    }

    public void setRotatedDegrees(int degrees) {
        // Turns by the difference, so mDegrees ends at the given angle modulo 360, and the crop
        // window resets.
        rotateImage(degrees - mDegrees);
    }

    public int getRotatedDegrees() {
        return mDegrees;
    }

    public void setCropRect(Rect rect) {
        if (mBitmap != null) {
            mCrop.set(new RectF(rect));
            // Clipped to the rotated image bounds; RectF.intersect leaves the rectangle unchanged
            // when there is no overlap.
            mCrop.intersect(0, 0, rotatedWidth(), rotatedHeight());
            invalidate();
        }
    }

    /** The crop window in the rotated image's pixels, or null before an image is set. */
    public Rect getCropRect() {
        if (mBitmap == null) {
            return null;
        }
        Rect rect = new Rect();
        // Rounds each edge to the nearest whole pixel.
        mCrop.round(rect);
        return rect;
    }

    /** The crop window's corners, clockwise from the top left, in the rotated image's pixels. */
    public float[] getCropPoints() {
        return new float[]{mCrop.left, mCrop.top, mCrop.right, mCrop.top, mCrop.right, mCrop.bottom, mCrop.left, mCrop.bottom};
    }

    /**
     * Crops the rotated image, scales it down to fit reqWidth x reqHeight when both are given,
     * and writes it to the uri, off the main thread.
     */
    public void saveCroppedImageAsync(final Uri uri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight) {
        // The bitmap, rotation and crop are captured on the calling thread before the worker
        // starts, so later changes to the view don't reach this save.
        final Bitmap source = mBitmap;
        final Matrix rotation = rotation();
        final Rect crop = getCropRect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    // The rotation matrix places the turned image at the origin, so the crop
                    // coordinates, kept in rotated pixels, index it directly.
                    Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
                    Bitmap cropped = Bitmap.createBitmap(rotated, crop.left, crop.top, crop.width(), crop.height());
                    if (reqWidth > 0 && reqHeight > 0) {
                        // Only shrinks, keeping the ratio. For example, a 2000x1000 crop into
                        // 1000x1000 gives scale min(0.5, 1.0) = 0.5 and a 1000x500 result. A crop
                        // already smaller than the request stays as it is.
                        float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
                        if (scale < 1) {
                            // Each side is kept at 1 pixel or more after rounding.
                            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                        }
                    }
                    OutputStream out = getContext().getContentResolver().openOutputStream(uri);
                    try {
                        cropped.compress(format, quality, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result arrives on the main thread, not
                        // when the save started.
                        if (mOnSaveCroppedImageCompleteListener != null) {
                            mOnSaveCroppedImageCompleteListener.onSaveCroppedImageComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** Turns the image by the rotation and moves it back to start at the origin. */
    private Matrix rotation() {
        Matrix matrix = new Matrix();
        if (mBitmap != null) {
            matrix.postRotate(mDegrees);
            RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // Rotating about the origin moves the image into negative coordinates. For example, 90
            // degrees maps a 400x300 bitmap to x from -300 to 0. Translating by the negated bounds
            // corner brings it back to 0..300 by 0..400.
            matrix.mapRect(bounds);
            matrix.postTranslate(-bounds.left, -bounds.top);
        }
        return matrix;
    }

    private float scale() {
        // Fits the rotated image inside the view. For example, a 1000x1000 view and a 2000x1000
        // image give min(0.5, 1.0) = 0.5.
        return Math.min(getWidth() / rotatedWidth(), getHeight() / rotatedHeight());
    }

    private float offsetX() {
        // Centres the scaled image. With the example above, offsetX is 0 and offsetY is (1000 -
        // 500) / 2 = 250.
        return (getWidth() - rotatedWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - rotatedHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float s = scale();
        Matrix matrix = rotation();
        // Rotate into origin-based image pixels, then scale and centre: the same mapping that
        // toView applies to the crop rectangle below.
        matrix.postScale(s, s);
        matrix.postTranslate(offsetX(), offsetY());
        canvas.drawBitmap(mBitmap, matrix, null);
        RectF image = new RectF(0, 0, rotatedWidth(), rotatedHeight());
        RectF crop = new RectF(mCrop);
        Matrix toView = new Matrix();
        toView.setScale(s, s);
        toView.postTranslate(offsetX(), offsetY());
        toView.mapRect(image);
        toView.mapRect(crop);
        // Four dim bands: full width above and below the crop, then left and right beside it,
        // leaving the crop area clear.
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);
        canvas.drawRect(crop, linePaint);
        // Two lines in each direction divide the window into thirds.
        for (int i = 1; i < 3; i++) {
            float x = crop.left + crop.width() * i / 3, y = crop.top + crop.height() * i / 3;
            canvas.drawLine(x, crop.top, x, crop.bottom, linePaint);
            canvas.drawLine(crop.left, y, crop.right, y, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float s = scale();
        // The touch is converted to image pixels, so it, mCrop and the last position share the
        // same units.
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = getCropPoints();
                mTouchCorner = -1;
                for (int i = 0; i < 4; i++) {
                    // Multiplying the image-pixel distance by s gives screen pixels. When several
                    // corners are in reach, the highest index wins.
                    if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) * s < touchRadius) {
                        mTouchCorner = i;
                    }
                }
                // A press inside the window but off every corner moves the window; a press
                // elsewhere starts no gesture.
                mMoving = mTouchCorner < 0 && mCrop.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    // The step is clamped so the window stays inside the image: dx runs from -left
                    // up to the room on the right.
                    float dx = Math.max(-mCrop.left, Math.min(rotatedWidth() - mCrop.right, x - mLastX));
                    float dy = Math.max(-mCrop.top, Math.min(rotatedHeight() - mCrop.bottom, y - mLastY));
                    mCrop.offset(dx, dy);
                } else if (mTouchCorner >= 0) {
                    resizeTo(x, y);
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the gesture.
                mTouchCorner = -1;
                mMoving = false;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /** Moves the touched corner to x, y within the image; the opposite corner stays. */
    private void resizeTo(float x, float y) {
        // Corners 0 and 3 are on the left side, and corners 0 and 1 are on the top.
        boolean left = mTouchCorner == 0 || mTouchCorner == 3, top = mTouchCorner < 2;
        float fixedX = left ? mCrop.right : mCrop.left, fixedY = top ? mCrop.bottom : mCrop.top;
        // The width is the distance from the fixed corner, capped at the room toward the image
        // edge and floored at MIN_CROP.
        float w = Math.max(MIN_CROP, Math.min(Math.abs(x - fixedX), left ? fixedX : rotatedWidth() - fixedX));
        float h = Math.max(MIN_CROP, Math.min(Math.abs(y - fixedY), top ? fixedY : rotatedHeight() - fixedY));
        if (mAspectX > 0 && mAspectY > 0) {
            // Keeps the ratio by shrinking the side that is too long. For example, 1:1 with w 200
            // and h 120 gives w = 120 and h = 120.
            w = Math.min(w, h * mAspectX / mAspectY);
            h = w * mAspectY / mAspectX;
        }
        // Grows the rectangle out from the fixed corner, toward the side picked by left and top.
        mCrop.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
