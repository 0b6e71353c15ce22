/*
 * Binds folder Models to list rows. Each row shows the last image in the folder's list and the
 * folder's last path segment followed by its count. Thumbnails load through an ImageLoader whose
 * cache is cleared when the adapter is built. The row whose position equals GridUtil.selectedposi
 * gets a highlighted background.
 */
package apps.pictovideo.editor.lazylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.pictovideo.editor.GridUtil;
import apps.pictovideo.picturevideomaker.R;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<Model>
{

    Context ctx;
    ImageLoader imageLoader;
    private ArrayList<Model> allimage;


    public ListAdapter(Context ctx, ArrayList<Model> allimage)
    {
        super(ctx, R.layout.back_row2, allimage);
        this.ctx = ctx;
        this.allimage = allimage;
        imageLoader = new ImageLoader(ctx);
        // Clears the cache once per adapter, so thumbnails cached for an earlier adapter are not
        // reused.
        imageLoader.clearCache();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a fresh row.
        View rowView = inflater.inflate(R.layout.back_row2, parent, false);
        try
        {
            ImageView image = (ImageView) rowView.findViewById(R.id.image2);


            TextView text = (TextView) rowView.findViewById(R.id.text);
            ArrayList<String> viewAlbum = allimage.get(position).allimage;
            // A folder with an empty image list gets the bare inflated row, with no thumbnail,
            // text or highlight.
            if (viewAlbum.size() >= 1)
            {
                imageLoader.DisplayImage(viewAlbum.get(viewAlbum.size() - 1), image);
                // Keeps only the text after the last slash. Example: "/sdcard/DCIM/Camera" with
                // size 12 shows "Camera(12)".
                text.setText(allimage.get(position).foldername.substring(allimage.get(position).foldername.lastIndexOf("/") + 1, allimage.get(position).foldername.length()) + "("
                        + allimage.get(position).size + ")");
                if (GridUtil.selectedposi == position)
                {
                    rowView.setBackgroundResource(R.drawable.effectsback2);
                }
            }


        } catch (Exception e)
        {
            // Any failure while binding is logged, and the row is returned as far as it was
            // filled.
            e.printStackTrace();
        }

        return rowView;

    }


}
