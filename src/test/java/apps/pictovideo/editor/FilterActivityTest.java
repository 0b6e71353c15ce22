/*
 * Runs FilterActivity under Robolectric on a test photo placed in HoardingApplication.BITMAP
 * before the activity is built, so the photo is there when the activity is created. Helpers open
 * the screen and pick a filter by its gallery label. The tests then check three things: the seek
 * bar shows only for filters that adjust, saving from an editor replaces the shared bitmap at the
 * same size and finishes, and sharing sends a readable PNG through the file provider. Save and
 * share complete later, so both tests poll with waitFor until the activity is finishing or has
 * started another.
 */
package apps.pictovideo.editor;

import static apps.pictovideo.editor.TestSupport.photo;
import static apps.pictovideo.editor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;

import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /**
     * The bitmap must be in the static field before setup(), because setup() takes the activity
     * through create, start and resume.
     */
    private static FilterActivity open(Bitmap photo) {
        HoardingApplication.BITMAP = photo;
        return Robolectric.buildActivity(FilterActivity.class).setup().get();
    }

    /**
     * Finds the gallery entry whose adapter item equals the name and clicks it with a null view,
     * position and id both set to the index. It then checks that Util.filterPos holds that index.
     * A name not in the adapter fails the test with the name as its message.
     */
    private static void choose(FilterActivity filter, String name) {
        Gallery gallery = filter.findViewById(R.id.gallery1);
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            if (name.equals(gallery.getAdapter().getItem(i))) {
                gallery.performItemClick(null, i, i);
                assertEquals(i, Util.filterPos);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void choosingAFilterShowsTheSeekBarOnlyWhenItAdjusts() {
        FilterActivity filter = open(photo(60, 40));
        Gallery gallery = filter.findViewById(R.id.gallery1);
        // At least eight filters are expected in the gallery.
        assertTrue(gallery.getAdapter().getCount() >= 8);
        View seekBar = filter.findViewById(R.id.seekBar);
        // Contrast is expected to show the seek bar, and Grayscale to hide it with GONE rather
        // than INVISIBLE.
        choose(filter, "Contrast");
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        choose(filter, "Grayscale");
        assertEquals(View.GONE, seekBar.getVisibility());
    }

    @Test
    public void saveFromAnEditorReplacesThePhotoAndReturns() throws Exception {
        Bitmap original = photo(60, 40);
        final FilterActivity filter = open(original);
        choose(filter, "Sepia");
        // Marks the call as coming from an editor; with it set, the test expects save to finish
        // the activity and set Util.from to "filter".
        Util.fromEdit = true;
        // The click handlers take the tapped View; null is passed because they are called
        // directly.
        filter.save(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return filter.isFinishing();
            }
        });
        // The saved result must be a different bitmap object that keeps the original 60 by 40
        // size.
        assertNotSame(original, HoardingApplication.BITMAP);
        assertEquals(60, HoardingApplication.BITMAP.getWidth());
        assertEquals(40, HoardingApplication.BITMAP.getHeight());
        assertEquals("filter", Util.from);
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() throws Exception {
        // Called before sharing so file provider roots from an earlier test do not carry over.
        TestSupport.forgetFileProviderRoots();
        final FilterActivity filter = open(photo(60, 40));
        filter.share(null);
        // peekNextStartedActivity leaves the chooser in the queue, so getNextStartedActivity can
        // still take it afterwards.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(filter).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(filter).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("apps.pictovideo.picturevideomaker.fileprovider", uri.getAuthority());
        // Reading the URI back through the content resolver shows it resolves to a decodable image
        // 60 pixels wide.
        try (InputStream in = filter.getContentResolver().openInputStream(uri)) {
            assertEquals(60, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
