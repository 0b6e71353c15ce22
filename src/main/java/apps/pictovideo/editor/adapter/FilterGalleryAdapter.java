/*
 * Builds each row of a text list of filter names, giving the row whose index equals the static
 * Util.filterPos the selec2 background and every other row selec.
 */
package apps.pictovideo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import apps.pictovideo.editor.Util;
import apps.pictovideo.picturevideomaker.R;

@SuppressWarnings("unused")
public class FilterGalleryAdapter extends ArrayAdapter<String> {
	Context ctx;
	private String[] mImages;

	public FilterGalleryAdapter(Context context, String[] images) {
		super(context, R.layout.filter_gallery_row, images);
		ctx = context;
		mImages = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so each redraw reads Util.filterPos afresh, and the
		// highlight moves only when the list is redrawn.
		View row = inflater.inflate(R.layout.filter_gallery_row, parent, false);
		TextView image = (TextView) row.findViewById(R.id.image2);
		image.setText(mImages[position]);
		if (Util.filterPos == position) {
			image.setBackgroundResource(R.drawable.selec2);
		} else {
			image.setBackgroundResource(R.drawable.selec);
		}
		return row;
	}
}
