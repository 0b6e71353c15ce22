/*
 * Checks the crop screen as CropImage.activity(uri).start opens it. open starts it from a blank
 * caller activity, takes the intent for result the caller recorded, and builds CropImageActivity
 * from that intent. The image loads off the main thread, so open and waitForFinish poll with
 * TestSupport.waitFor until the crop rectangle appears or the activity finishes. The outcome is
 * read from the shadow's result code and intent through CropImage.getActivityResult.
 */
package apps.pictovideo.editor.crop;

import static apps.pictovideo.editor.TestSupport.jpeg;
import static apps.pictovideo.editor.TestSupport.photo;
import static apps.pictovideo.editor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import apps.pictovideo.editor.CropImageActivity;
import apps.pictovideo.editor.Util;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /** Opens the crop screen as CropImage.activity(uri) asks for it, and waits for the image. */
    private static CropImageActivity open(Uri uri, boolean waitForImage) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true).start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The request code that start used is checked here, and so is the class the started intent
        // names.
        assertEquals(203, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        final CropImageView view = crop.findViewById(R.id.cropImageView);
        // The bad URI test passes false, since no image ever loads there and the crop rectangle
        // stays null.
        if (waitForImage) {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return view.getCropRect() != null;
                }
            });
        }
        return crop;
    }

    /**
     * Cropping and failing to load both finish the activity only after background work, so callers
     * must poll before reading the result.
     */
    private static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void ratioButtonsHoldTheCropWindowToTheirRatios() throws Exception {
        CropImageActivity crop = open(Uri.fromFile(jpeg(photo(400, 300), "ratios.jpg")), true);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // Before any ratio button, the crop window covers the whole 400 by 300 image.
        assertEquals("the whole image at first", new Rect(0, 0, 400, 300), view.getCropRect());
        int[] buttons = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five};
        for (int i = 0; i < 5; i++) {
            crop.findViewById(buttons[i]).performClick();
            Rect rect = view.getCropRect();
            // Button i sets Util.rPosi to i and locks the window to xArray[i] / yArray[i], within
            // 0.02, while it still fills the full width or the full height.
            assertEquals(i, Util.rPosi);
            assertEquals("ratio " + i, (float) Util.xArray[i] / Util.yArray[i], (float) rect.width() / rect.height(), 0.02f);
            assertEquals("as large as fits", true, rect.width() == 400 || rect.height() == 300);
        }
    }

    @Test
    public void cropReturnsTheRotatedCroppedImage() throws Exception {
        CropImageActivity crop = open(Uri.fromFile(jpeg(photo(400, 300), "crop.jpg")), true);
        crop.findViewById(R.id.two).performClick();
        // rotate turns the image a quarter and crop saves the window; both take the clicked view,
        // which they do not need here.
        crop.rotate(null);
        crop.crop(null);
        waitForFinish(crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        CropImage.ActivityResult result = CropImage.getActivityResult(shadowOf(crop).getResultIntent());
        assertNull(result.getError());
        Bitmap cropped = BitmapFactory.decodeFile(new File(result.getUri().getPath()).getAbsolutePath());
        // The 400 by 300 photo turns into 300 by 400; the second ratio button then fits a 4:3
        // window across the full 300 width, 300 * 3 / 4 = 225 high.
        assertEquals("turned to 300 x 400, then 4:3", 300, cropped.getWidth());
        assertEquals(225, cropped.getHeight());
        // photo paints its left half red, so after the quarter turn a pixel near the top must be
        // red.
        int top = cropped.getPixel(150, 20);
        assertEquals("the red half is on top after a quarter turn", true, Color.red(top) > 200 && Color.blue(top) < 50);
    }

    @Test
    public void aBadUriReturnsTheErrorAndBackCancels() throws Exception {
        CropImageActivity crop = open(Uri.fromFile(new File("/no/such/image.jpg")), false);
        waitForFinish(crop);
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(crop).getResultCode());
        assertNotNull(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getError());
        // A null intent gives a null result, not an empty one.
        assertNull(CropImage.getActivityResult(null));

        CropImageActivity back = open(Uri.fromFile(jpeg(photo(40, 30), "back.jpg")), true);
        // Back leaves RESULT_CANCELED and finishes the activity, with no crop done.
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertEquals(true, back.isFinishing());
    }
}
