/*
 * Entry point for the crop screen. activity(uri) returns a builder that fills a CropImageOptions,
 * and start launches CropImageActivity for a result with the source uri and the options as extras.
 * When the screen returns, getActivityResult unpacks the Parcelable ActivityResult found under its
 * extra key. The request code lets a caller's onActivityResult recognise this result, and the
 * error result code sits beside it for callers to compare.
 */
package apps.pictovideo.editor.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import apps.pictovideo.editor.CropImageActivity;

/**
 * Starts the crop screen and reads what it returns.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * Private constructor: the class is used only through its static members.
     */
    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result in the crop screen's result intent, or null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        // This key has to match the one under which the crop screen stores its result.
        return data != null ? (ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        /**
         * Starts with the CropImageOptions defaults; only the setters below change it before
         * start.
         */
        private final CropImageOptions mOptions = new CropImageOptions();

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mOptions.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            mOptions.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        /** Opens CropImageActivity for a result under request code 203. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", mSource);
            intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", mOptions);
            // The caller gets the outcome in its own onActivityResult under request code 203.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The cropped image's uri or the error, with the crop window's corners and rectangle in image
     * pixels and the rotation in degrees.
     */
    public static class ActivityResult implements Parcelable {
        private final Uri mUri;
        private final Exception mError;
        private final float[] mCropPoints;
        private final Rect mCropRect;
        private final int mRotation;

        public ActivityResult(Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation) {
            mUri = uri;
            mError = error;
            mCropPoints = cropPoints;
            mCropRect = cropRect;
            mRotation = rotation;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // CREATOR reads the fields back in this same order. The error travels through Java
            // serialization.
            dest.writeParcelable(mUri, flags);
            dest.writeSerializable(mError);
            dest.writeFloatArray(mCropPoints);
            dest.writeParcelable(mCropRect, flags);
            dest.writeInt(mRotation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                // Reads in write order: uri, error, points, rectangle, rotation. Reordering on
                // only one side would misread every field after the change.
                return new ActivityResult(in.<Uri>readParcelable(Uri.class.getClassLoader()),
                        (Exception) in.readSerializable(), in.createFloatArray(),
                        in.<Rect>readParcelable(Rect.class.getClassLoader()), in.readInt());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
