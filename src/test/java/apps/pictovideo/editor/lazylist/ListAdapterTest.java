/*
 * Builds a ListAdapter over two entries that share one album of five 400x400 JPEGs, and checks its
 * rows. The label joins the folder's last name with the count. Only the row at
 * GridUtil.selectedposi gets the effectsback2 background. The image view later shows the album's
 * last picture at half size.
 */
package apps.pictovideo.editor.lazylist;

import static apps.pictovideo.editor.TestSupport.jpeg;
import static apps.pictovideo.editor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import apps.pictovideo.editor.GridUtil;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    @Test
    public void albumRowShowsNameCountAndLastImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Model album = new Model();
        album.foldername = "/sdcard/Pics";
        album.allimage = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            // Only the fifth image (index 4) is green and the rest are black, so a green centre
            // below proves that the last path in allimage was the one decoded.
            bitmap.eraseColor(i == 4 ? Color.GREEN : Color.BLACK);
            album.allimage.add(jpeg(bitmap, "pic" + i + ".jpg").getAbsolutePath());
        }
        album.size = 5;
        ArrayList<Model> albums = new ArrayList<>();
        albums.add(album);
        albums.add(album);
        // The selected index is a static field that getView reads, so it must be set before rows
        // are built; with 1, row 0 gets no background and row 1 does.
        GridUtil.selectedposi = 1;
        ListAdapter adapter = new ListAdapter(context, albums);
        View row = adapter.getView(0, null, new FrameLayout(context));
        // The label is derived from foldername "/sdcard/Pics" and size 5 as the last path segment
        // followed by the count in parentheses.
        assertEquals("Pics(5)", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertNull("only the selected row is marked", row.getBackground());
        assertSame(context.getDrawable(R.drawable.effectsback2).getConstantState(),
                adapter.getView(1, null, new FrameLayout(context)).getBackground().getConstantState());

        final ImageView image = row.findViewById(R.id.image2);
        // The image is not set by the time getView returns, so the test polls until the view holds
        // a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The 400x400 source comes back 200 wide, so it was decoded at half size.
        assertEquals("decoded down-sampled", 200, shown.getWidth());
        int pixel = shown.getPixel(100, 100);
        // (100,100) is the centre of the 200-pixel bitmap. JPEG compression shifts colours
        // slightly, so thresholds are used instead of an exact match.
        assertTrue("the album's last image is shown", Color.green(pixel) > 200 && Color.red(pixel) < 50);
    }
}
