/*
 * Checks the Prefs singleton, PreferenceHelper and GridUtil.GridSpacingItemDecoration against the
 * Robolectric application context. The Prefs test writes fields, saves them, overwrites them in
 * memory and loads them back, so each passing value comes from storage. The two spacing tests
 * share offsets, which lays out a real three-column RecyclerView of six cells and asks the
 * decoration for each child's offsets.
 */
package apps.pictovideo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefsLoadKeepsUnsavedFieldsAndRestoresSavedOnes() {
        Prefs prefs = Prefs.getInstance();
        // Set before any save, so the load below has no stored key for this field and must leave 4
        // alone.
        prefs.rowposition = 4;
        prefs.loadPrefs(context);
        assertEquals("a key never saved leaves the field", 4, prefs.rowposition);

        prefs.name = 7;
        prefs.havedone = true;
        assertTrue(prefs.savePrefs(context));
        // Changed in memory after the save, so the load has to bring back the stored 7 and true.
        prefs.name = 1;
        prefs.havedone = false;
        prefs.loadPrefs(context);
        assertEquals(7, prefs.name);
        assertTrue(prefs.havedone);
    }

    @Test
    public void preferenceHelperDefaultsUntilAValueIsStored() {
        // A fresh helper with nothing stored reports first launch and null for the frame number
        // and the update.
        PreferenceHelper helper = new PreferenceHelper(context);
        assertTrue(helper.isFirstTimeLaunch());
        assertNull(helper.getFrameno());
        assertNull(helper.getUpdate());
        assertEquals("", helper.getmore());
        helper.setFirstTimeLaunch(false);
        helper.putFrame("3");
        // A second helper over the same storage sees what the first one stored; isFirstTimeLaunch2
        // is a separate flag that setFirstTimeLaunch leaves true.
        PreferenceHelper again = new PreferenceHelper(context);
        assertFalse(again.isFirstTimeLaunch());
        assertTrue(again.isFirstTimeLaunch2());
        assertEquals("3", again.getFrameno());
    }

    /**
     * Returns the offsets of the six cells, first row at indexes 0 to 2 and second row at 3 to 5,
     * with a spacing of 30.
     */
    private static Rect[] offsets(Context context, boolean includeEdge) {
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Measuring and laying out at 300 by 300 creates the children, so getChildAt(i) is the
        // cell at adapter position i.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        GridUtil.GridSpacingItemDecoration decoration = new GridUtil.GridSpacingItemDecoration(3, 30, includeEdge);
        Rect[] out = new Rect[6];
        for (int i = 0; i < 6; i++) {
            out[i] = new Rect();
            decoration.getItemOffsets(out[i], grid.getChildAt(i), grid, null);
        }
        return out;
    }

    @Test
    public void gridSpacingWithEdgesPadsTheOuterSides() {
        Rect[] o = offsets(context, true);
        // The values fit left = 30 - column * 30 / 3 and right = (column + 1) * 30 / 3: column 0
        // gives 30 and 10, column 1 gives 20 and 20, column 2 gives 10 and 30.
        assertEquals(new Rect(30, 30, 10, 30), o[0]);
        assertEquals(new Rect(20, 30, 20, 30), o[1]);
        assertEquals(new Rect(10, 30, 30, 30), o[2]);
        assertEquals("only the first row gets a top edge", new Rect(30, 0, 10, 30), o[3]);
    }

    @Test
    public void gridSpacingWithoutEdgesOnlySpacesBetweenCells() {
        Rect[] o = offsets(context, false);
        // Without edges the split flips to left = column * 30 / 3 and right = 30 - (column + 1) *
        // 30 / 3: 0 and 20, then 10 and 10, then 20 and 0.
        assertEquals(new Rect(0, 0, 20, 0), o[0]);
        assertEquals(new Rect(10, 0, 10, 0), o[1]);
        assertEquals(new Rect(20, 0, 0, 0), o[2]);
        // The second row gets 30 on top, the gap to the first row; the first row gets none.
        assertEquals(new Rect(0, 30, 20, 0), o[3]);
    }
}
