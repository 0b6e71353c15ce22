/*
 * Covers the saved-images screens. HoardingOpenGallery lists the JPEGs in the editors' save folder
 * in the static myList, newest first, and a tap stores the position in position1 before starting
 * HoardindFullSizeImage. The viewer steps through myList with next and pre and deletes files after
 * a confirm dialog. After the last delete, it reopens the gallery, which then shows a TextView
 * instead of a grid. ShareImage sends HoardingApplication.SHARE_BITMAP as a PNG through the file
 * provider. myList and position1 are static, so the gallery is built before the viewer to fill
 * them.
 */
package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    /** Saves three JPEGs where the editors save, image_2 the newest. */
    private static File[] saveThree() throws Exception {
        File folder = TestSupport.saveFolder(Environment.getExternalStorageDirectory());
        // The folder may not exist yet, so it is created first.
        folder.mkdirs();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(folder, "image_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // Widths 40, 41 and 42 make each file's content distinct.
                photo(40 + i, 30).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Gives modification times of 1,000,000, 2,000,000 and 3,000,000 ms, so image_2 is the
            // newest and should be listed first.
            files[i].setLastModified(1_000_000L * (i + 1));
        }
        return files;
    }

    @Test
    public void galleryListsNewestFirstAndOpensTheTappedOne() throws Exception {
        File[] files = saveThree();
        HoardingOpenGallery gallery = Robolectric.buildActivity(HoardingOpenGallery.class).setup().get();
        assertEquals(files[2].getPath(), HoardingOpenGallery.myList.get(0));
        assertEquals(files[0].getPath(), HoardingOpenGallery.myList.get(2));
        // The grid is expected as the content view's first child.
        GridView grid = (GridView) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(null, 1, 1);
        assertEquals(1, HoardingOpenGallery.position1);
        assertEquals(HoardindFullSizeImage.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewerStepsWithinTheListAndDeletesThroughTheDialog() throws Exception {
        saveThree();
        // Only built so that myList is filled for the viewer.
        Robolectric.buildActivity(HoardingOpenGallery.class).setup();
        HoardingOpenGallery.position1 = 0;
        HoardindFullSizeImage viewer = Robolectric.buildActivity(HoardindFullSizeImage.class).setup().get();
        View pre = viewer.findViewById(R.id.preImage);
        View next = viewer.findViewById(R.id.nextImage);
        // At index 0 the previous button is hidden. After two taps on next, the viewer is at index
        // 2 with next hidden, and a third tap keeps it at 2.
        assertEquals(View.INVISIBLE, pre.getVisibility());
        viewer.next(null);
        viewer.next(null);
        assertEquals(2, viewer.COUNT);
        assertEquals(View.INVISIBLE, next.getVisibility());
        viewer.next(null);
        assertEquals("stays at the last", 2, viewer.COUNT);
        viewer.pre(null);
        assertEquals(1, viewer.COUNT);
        assertEquals(View.VISIBLE, next.getVisibility());

        // Returns to the last entry, index 2, before three deletes empty the list.
        viewer.next(null);
        for (int left = 2; left >= 0; left--) {
            String shown = HoardingOpenGallery.myList.get(viewer.COUNT);
            viewer.delete((View) null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(viewer.getString(R.string.doyou), ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
            // The dialog's rate button is the confirm; the file must be gone and myList one entry
            // shorter.
            dialog.findViewById(R.id.rate).performClick();
            assertFalse(new File(shown).exists());
            assertEquals(left, HoardingOpenGallery.myList.size());
            if (left == 2) {
                // Deleting the last entry steps back to index 1, now the last, so next hides and
                // previous shows.
                assertEquals("the last deleted shows the one before", 1, viewer.COUNT);
                assertEquals(View.VISIBLE, pre.getVisibility());
                assertEquals(View.INVISIBLE, next.getVisibility());
            }
        }
        // Once the list is empty, the viewer starts the gallery again and finishes.
        Intent reopen = shadowOf(viewer).getNextStartedActivity();
        assertEquals(HoardingOpenGallery.class.getName(), reopen.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
        HoardingOpenGallery empty = Robolectric.buildActivity(HoardingOpenGallery.class, reopen).setup().get();
        View content = ((android.view.ViewGroup) empty.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("says there are none", content instanceof TextView);
    }

    @Test
    public void shareScreenSendsItsBitmapAsAPng() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // The 30 by 20 bitmap is set before ShareImage is built.
        HoardingApplication.SHARE_BITMAP = photo(30, 20);
        ShareImage share = Robolectric.buildActivity(ShareImage.class).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("apps.pictovideo.picturevideomaker.fileprovider", uri.getAuthority());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(30, sent.getWidth());
            // A pixel inside the bitmap is compared so the PNG is checked for content, not only
            // size.
            assertEquals(HoardingApplication.SHARE_BITMAP.getPixel(25, 10), sent.getPixel(25, 10));
        }
    }
}
