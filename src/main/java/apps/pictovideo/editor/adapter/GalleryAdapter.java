/*
 * Shows one image per row from an array of drawable resource ids, and marks the row whose index
 * equals the static Util.mSelectedItem by setting the effectsback2 background on the overlay view
 * image2Up.
 */
package apps.pictovideo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import apps.pictovideo.editor.Util;
import apps.pictovideo.picturevideomaker.R;

@SuppressWarnings("unused")
public class GalleryAdapter extends ArrayAdapter<Integer> {
	Context ctx;
	private Integer[] mImageIds;

	public GalleryAdapter(Context context, Integer[] imageIds) {
		super(context, R.layout.gallery_row, imageIds);
		ctx = context;
		mImageIds = imageIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.gallery_row, parent, false);
		ImageView image = (ImageView) row.findViewById(R.id.image2);
		ImageView imageUp = (ImageView) row.findViewById(R.id.image2Up);
		// Only the selected row gets the overlay background; the others keep whatever gallery_row
		// defines, since a fresh row is inflated on each call.
		if (Util.mSelectedItem == position) {
			imageUp.setBackgroundResource(R.drawable.effectsback2);
		}
		image.setImageResource(mImageIds[position]);
		return row;
	}
}
