/*
 * Lists the JPEG files in the save folder under external storage, newest first, and shows them in
 * a three-column grid of square thumbnails, or a centred text when there are none. Thumbnails are
 * filled in by the lazy-list ImageLoader. A tap stores the tapped index in position1 and then
 * opens HoardindFullSizeImage. The paths stay in the static myList in grid order, so other code
 * reading position1 gets the tapped file by indexing myList.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import apps.pictovideo.editor.lazylist.ImageLoader;
import apps.pictovideo.picturevideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved images: the JPEGs of the editors' save folder, newest first, in a grid. A tap opens
 * that one full size.
 */
public class HoardingOpenGallery extends Activity {

    /**
     * Rebuilt on every onCreate. It holds absolute paths in grid order, so a grid index picks the
     * same file here.
     */
    public static ArrayList<String> myList = new ArrayList<>();
    /**
     * Grid index of the last tap, set just before the full-size screen starts.
     */
    public static int position1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name) + File.separator + getString(R.string.savepath));
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or cannot be read. An empty array
        // sends the code on to the empty-state text.
        files = files == null ? new File[0] : files;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped to sort in descending order: the file modified later
                // comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        myList = new ArrayList<>();
        for (File file : files) {
            // Only names ending in lowercase ".jpg" are kept. Names ending in ".JPG" or ".png" are
            // passed over.
            if (file.getName().endsWith(".jpg")) {
                myList.add(file.getAbsolutePath());
            }
        }
        if (myList.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No saved images yet");
            empty.setGravity(Gravity.CENTER);
            setContentView(empty);
            return;
        }
        final ImageLoader imageLoader = new ImageLoader(this);
        // Each cell is a square a third of the screen width. For example, a 1080 px wide screen
        // gives 360 px cells.
        final int side = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.BLACK);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, myList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused. Each call resets the size and scale, then ImageLoader
                // sets the picture for this position.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.DisplayImage(getItem(position), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position1 = position;
                startActivity(new Intent(HoardingOpenGallery.this, HoardindFullSizeImage.class));
            }
        });
        setContentView(grid);
    }
}
