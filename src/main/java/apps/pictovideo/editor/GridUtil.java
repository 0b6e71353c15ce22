/*
 * Holds static state shared across the editor screens, along with memory and network helpers and a
 * RecyclerView spacing decoration. The fields are plain mutable statics with no synchronisation,
 * so all screens in the process read and write one copy. The memory helpers work out heap headroom
 * from the Java runtime. GridSpacingItemDecoration computes each item's insets from its adapter
 * position so that the gaps in the grid come out even.
 */
package apps.pictovideo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import apps.pictovideo.editor.extra.ImageStored;
import apps.pictovideo.picturevideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class GridUtil {

    public static Bitmap filtered;
    public static int framePos = -1;
    /**
     * A float, so the byte counts below are divided in floating point and fractional megabytes are
     * kept.
     */
    public final static float BYTES_IN_MB = 1024 * 1024;
    public static boolean isImageFromSelect = false;
    public static int selectedposi = 0;
    /**
     * Built once when the class loads, from the external storage root plus a trailing separator.
     */
    public static String sdcard = Environment.getExternalStorageDirectory()
            + File.separator;
    public static boolean isImageSelected = false;
    public static ArrayList<String> pathArString = new ArrayList<>();
    public static int position = -1;
    public static int backPos = -1;
    /**
     * Fixed at nine slots, each starting as null.
     */
    public static String[] TempArString = new String[9];
    public static boolean isEntered = false;
    public static int index = 0;
    /**
     * Holds 18 parsed colour ints followed by 21 drawable resource ids, so the kind of an entry
     * depends only on its index.
     */
    public static Integer[] img = {Color.parseColor("#FFFFFF"),
            Color.parseColor("#ff4c4c"), Color.parseColor("#00a98f"),
            Color.parseColor("#ffd900"), Color.parseColor("#7ac143"),
            Color.parseColor("#2dde98"), Color.parseColor("#8e43e7"),
            Color.parseColor("#ae63e4"), Color.parseColor("#4dc47d"),
            Color.parseColor("#f6546a"), Color.parseColor("#b05db0"),
            Color.parseColor("#127999"), Color.parseColor("#43aa83"),
            Color.parseColor("#FFFF84"), Color.parseColor("#09d05b"),
            Color.parseColor("#fad5ff"), Color.parseColor("#850901"),
            Color.parseColor("#0795d9"),

            R.drawable.pat1, R.drawable.pat2, R.drawable.pat3,
            R.drawable.pat4, R.drawable.pat5, R.drawable.pat6,
            R.drawable.pat7, R.drawable.pat8, R.drawable.pat9,
            R.drawable.pat10, R.drawable.pat11, R.drawable.pat12, R.drawable.pattern_1, R.drawable.pattern_2,
            R.drawable.pattern_3, R.drawable.pattern_4, R.drawable.pattern_5, R.drawable.pattern_6, R.drawable.pattern_8,
            R.drawable.pattern_9, R.drawable.pattern_10};
    public static ArrayList<ImageStored> arylList = new ArrayList<ImageStored>();
    public static Bitmap editedBitmap;
    public static int count = -1;
    public static boolean isEdited;
    public static boolean isFiltered;
    public static String path;
    public static int offsetX;
    public static int offsetY;
    public static FrameLayout layFinal;
    public static View vv;
    public static boolean isdeleted;

    /**
     * Subtracts the heap the runtime has already reserved from the maximum heap, in MB. Example: a
     * 256 MB limit with 100 MB reserved gives 156. Reserved but unused heap counts as taken.
     */
    public static float megabytesFree() {
        return megabytesAvailable() - Runtime.getRuntime().totalMemory()
                / BYTES_IN_MB;
    }


    public static float megabytesAvailable() {
        return Runtime.getRuntime().maxMemory() / BYTES_IN_MB;
    }

    /**
     * Returns false when there is no active network, and true when it is connected or connecting.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Splits the spacing across the columns of a grid so that every gap between columns equals
     * spacing. With includeEdge set, the outer edges and the top of the first row also get the
     * full spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Treats every item as one span wide, so the column is simply the position modulo
            // spanCount.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: the columns get left/right insets of
                // 30/10, 20/20 and 10/30, so each inner gap is 10+20 or 20+10 = 30. Multiplying
                // before the integer division limits rounding loss.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 3 and spacing 30: the columns get left/right insets of
                // 0/20, 10/10 and 20/0, giving 30 between columns and nothing at the outer edges.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Only rows after the first get a top inset, so the top edge of the grid stays
                // flush.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
