/*
 * Checks that the list adapters fill their rows and mark the chosen item. Each adapter gets the
 * application context and inflates rows into a bare FrameLayout. The selection comes from static
 * fields on Util and on lazylist Utils that each test sets before getView, so the adapters read
 * that shared state when they build a row. The sticker adapter is driven through
 * onCreateViewHolder and onBindViewHolder directly, with no RecyclerView around it.
 */
package apps.pictovideo.editor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import apps.pictovideo.editor.Util;
import apps.pictovideo.editor.lazylist.Utils;
import apps.pictovideo.picturevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private void assertDrawable(int res, Drawable drawable) {
        // Every getDrawable call returns a new Drawable, so the check compares constant states,
        // which match when both come from the same resource.
        assertSame(context.getDrawable(res).getConstantState(), drawable.getConstantState());
    }

    @Test
    public void filterGalleryHighlightsFilterPos() {
        // Util.filterPos picks the filter row that gets the selec2 background; the other rows get
        // selec.
        Util.filterPos = 1;
        FilterGalleryAdapter adapter = new FilterGalleryAdapter(context, new String[]{"Contrast", "Sepia"});
        TextView selected = adapter.getView(1, null, parent).findViewById(R.id.image2);
        TextView other = adapter.getView(0, null, parent).findViewById(R.id.image2);
        assertEquals("Sepia", selected.getText().toString());
        assertDrawable(R.drawable.selec2, selected.getBackground());
        assertDrawable(R.drawable.selec, other.getBackground());
    }

    @Test
    public void galleryMarksOnlyTheSelectedFrame() {
        Util.mSelectedItem = 2;
        GalleryAdapter adapter = new GalleryAdapter(context, Util.frames);
        View selected = adapter.getView(2, null, parent);
        View other = adapter.getView(0, null, parent);
        assertDrawable(R.drawable.effectsback2, selected.findViewById(R.id.image2Up).getBackground());
        // An unselected frame has no background on image2Up, and its image2 shows the frame
        // drawable for its position, frame1 for position 0.
        assertNull(other.findViewById(R.id.image2Up).getBackground());
        assertDrawable(R.drawable.frame1, ((ImageView) other.findViewById(R.id.image2)).getDrawable());
    }

    @Test
    public void gridFilterHighlightsTheLazylistSelection() {
        // The lazylist Utils keeps its own mSelectedItem, separate from Util.mSelectedItem set
        // above.
        Utils.mSelectedItem = 0;
        GridFilterAdapter adapter = new GridFilterAdapter(context, new String[]{"a", "b"});
        assertDrawable(R.drawable.love_selec, adapter.getView(0, null, parent).findViewById(R.id.image2).getBackground());
        assertDrawable(R.drawable.love_selec2, adapter.getView(1, null, parent).findViewById(R.id.image2).getBackground());
    }

    @Test
    public void fontSpinnersShowLabelsInTheirFonts() {
        // Util.tts and Util.textArray give one typeface and one label per row, for both the
        // collapsed view and the drop-down.
        SpinnerAdapter fonts = new SpinnerAdapter(context, Util.tts, Util.textArray);
        TextView row = (TextView) fonts.getView(1, null, parent);
        TextView drop = (TextView) fonts.getDropDownView(2, null, parent);
        assertEquals(Util.textArray[1], row.getText().toString());
        assertEquals(Util.textArray[2], drop.getText().toString());
        assertNotNull(row.getTypeface());

        IconSpinnerAdapter icons = new IconSpinnerAdapter(context, new String[]{"one", "two"});
        View collapsed = icons.getView(1, null, parent);
        View dropDown = icons.getDropDownView(1, null, parent);
        assertEquals("two", ((TextView) collapsed.findViewById(R.id.spinnerText)).getText().toString());
        // The collapsed icon spinner shows only the label; the drop-down row also shows Util.icons
        // at the same position.
        assertNull(((ImageView) collapsed.findViewById(R.id.imageIcon)).getDrawable());
        assertDrawable(Util.icons[1], ((ImageView) dropDown.findViewById(R.id.imageIcon)).getDrawable());
    }

    @Test
    public void stickerAdapterHandsTheClickedStickerOn() {
        final int[] clicked = {0};
        StickerAdapter adapter = new StickerAdapter(context, Util.sticker, 3);
        adapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(int sticker) {
                clicked[0] = sticker;
            }
        });
        // Binding position 2 and clicking its image must hand Util.sticker[2] to the listener.
        StickerAdapter.MyHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 2);
        holder.stickerImage.performClick();
        assertEquals(Util.sticker.length, adapter.getItemCount());
        assertEquals((int) Util.sticker[2], clicked[0]);
    }
}
