/*
 * Checks MainScreen's photo picking. Each editor button starts ACTION_PICK on the media store
 * images. When a URI from the test GalleryProvider is returned, the photo is decoded into
 * HoardingApplication.BITMAP, its URI is stored in HoardingApplication.uri, and the matching
 * editor starts. Other tests cover a photo written sideways being turned upright, a cancelled pick
 * that opens nothing, and the My Work button.
 */
package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.jpeg;
import static apps.pictovideo.editor.TestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import apps.pictovideo.editor.device.GalleryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void eachEditorButtonPicksAPhotoAndOpensThatEditor() throws Exception {
        GalleryProvider.install();
        Uri picked = GalleryProvider.add(jpeg(photo(300, 210), "picked.jpg"));
        // buttons[i] names the handler whose editor is editors[i]; each handler is called by
        // reflection with a null View.
        String[] buttons = {"square", "mirror", "frame", "pip"};
        Class<?>[] editors = {InstaPic.class, MirrorActivity.class, CropImageActivity.EditingPage.class, PipActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh MainScreen each round keeps the started-activity queue to this round's pick
            // and editor.
            MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
            MainScreen.class.getMethod(buttons[i], android.view.View.class).invoke(main, (Object) null);
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
            // The pick is answered with RESULT_OK and the provider URI, as the gallery would.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(editors[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The 300 px wide photo is expected back 100 px wide, decoded at a third.
            assertEquals("decoded at a third", 100, HoardingApplication.BITMAP.getWidth());
            assertEquals(picked, HoardingApplication.uri);
        }
    }

    @Test
    public void aPhotoTakenSidewaysIsTurnedUpright() throws Exception {
        GalleryProvider.install();
        File file = TestSupport.sideways(photo(300, 210), "sideways.jpg");
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.square(null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(GalleryProvider.add(file)));
        // At a third, the 300 by 210 photo is 100 by 70; turned upright, it becomes 70 wide and
        // 100 high.
        assertEquals(70, HoardingApplication.BITMAP.getWidth());
        assertEquals(100, HoardingApplication.BITMAP.getHeight());
    }

    @Test
    public void aCancelledPickStaysAndMyWorkOpensTheSavedImages() {
        // Cleared so that a bitmap left by another test cannot satisfy the later null check.
        HoardingApplication.BITMAP = null;
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.mirror(null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // With RESULT_CANCELED nothing new starts, so the next started intent is still the pick
        // itself.
        assertEquals("nothing opened after the pick", Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(HoardingApplication.BITMAP);
        // My Work is expected to open the saved-images gallery.
        main.myWork(null);
        assertEquals(HoardingOpenGallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
