/*
 * Parcelable bundle of crop settings that travels in the crop screen's launch intent. The parcel
 * constructor and writeToParcel have to stay in the same field order. The guideline enum travels
 * as its ordinal and the compress format as its name.
 */
package apps.pictovideo.editor.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What CropImage's builder sets and CropImageActivity reads. An outputUri of Uri.EMPTY makes the
 * activity write to a new temp file; a request size of 0 keeps the cropped size.
 */
public class CropImageOptions implements Parcelable {

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public boolean multiTouchEnabled;
    public int rotationDegrees = 90;
    public Rect initialCropWindowRectangle;
    public int initialRotation = -1;
    public boolean noOutputImage;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth;
    public int outputRequestHeight;
    public Uri outputUri = Uri.EMPTY;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        // Indexed by ordinal, so reordering the Guidelines values changes what a parcelled number
        // means.
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        // Booleans travel as a byte, 1 for true and 0 for false.
        multiTouchEnabled = in.readByte() != 0;
        rotationDegrees = in.readInt();
        initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        noOutputImage = in.readByte() != 0;
        // valueOf on the written name; a name that no constant has throws
        // IllegalArgumentException.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeByte((byte) (multiTouchEnabled ? 1 : 0));
        dest.writeInt(rotationDegrees);
        // May be null: writeParcelable writes a null marker, and readParcelable returns null for
        // it.
        dest.writeParcelable(initialCropWindowRectangle, flags);
        dest.writeInt(initialRotation);
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeParcelable(outputUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
