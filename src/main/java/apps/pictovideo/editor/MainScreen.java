/*
 * Start screen: one button opens the saved-image grid, and each of the others launches the system
 * image picker. The editor chosen by the button is remembered in a field until the picker's result
 * arrives. The picked photo is decoded at reduced size and rotated upright from its EXIF
 * orientation, read through the MediaStore file path. The bitmap and uri are stored in
 * HoardingApplication's static fields before the remembered editor starts, so the editor finds
 * them there. Any failure is only logged, and the user stays on this screen.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import apps.pictovideo.picturevideomaker.R;

import java.io.InputStream;

/**
 * The start screen: each editor button picks a photo from the gallery and opens that editor with
 * it; "My work" opens the saved images.
 */
public class MainScreen extends Activity {

    private static final int PICK_PHOTO = 1;
    /**
     * Set by pickFor before the picker opens and read when the result comes back, so only one pick
     * is in flight at a time.
     */
    private Class<?> editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
    }

    /**
     * Click handlers for the editor buttons. Each one names the editor to open once a photo is
     * picked.
     */
    public void square(View v) {
        pickFor(InstaPic.class);
    }

    public void mirror(View v) {
        pickFor(MirrorActivity.class);
    }

    public void frame(View v) {
        pickFor(CropImageActivity.EditingPage.class);
    }

    public void pip(View v) {
        pickFor(PipActivity.class);
    }

    public void myWork(View v) {
        startActivity(new Intent(this, HoardingOpenGallery.class));
    }

    private void pickFor(Class<?> editor) {
        this.editor = editor;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result with no uri leaves everything as it
        // was.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Decoded at a third of each side and turned upright by its EXIF, as the editors do.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Bitmap photo = BitmapFactory.decodeStream(in, null, options);
            Matrix matrix = new Matrix();
            matrix.postRotate(exifAngle(uri));
            // The filter flag smooths the rotated copy. Both static fields are assigned before
            // startActivity, because an editor such as PipActivity reads BITMAP in its onCreate.
            HoardingApplication.BITMAP = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            HoardingApplication.uri = uri;
            startActivity(new Intent(this, editor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file path from the MediaStore DATA column and maps the EXIF orientation tag to 90,
     * 180 or 270 degrees. Normal, mirrored or missing tags give 0. Any exception, such as a uri
     * with no file path, also gives 0.
     */
    private int exifAngle(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            cursor.moveToFirst();
            int orientation = new ExifInterface(cursor.getString(0))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
