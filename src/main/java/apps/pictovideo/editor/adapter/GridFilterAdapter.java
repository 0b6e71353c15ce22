/*
 * Renders text labels in the filter_gallery_row layout, giving the label whose index equals
 * Utils.mSelectedItem from the lazylist package the love_selec background and every other label
 * love_selec2.
 */
package apps.pictovideo.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import apps.pictovideo.editor.lazylist.Utils;
import apps.pictovideo.picturevideomaker.R;

@SuppressWarnings("unused")
public class GridFilterAdapter extends ArrayAdapter<String> {
	Context ctx;
	private String[] mImageIds;
	Bitmap bitmap;

	public GridFilterAdapter(Context ctx, String[] mImageIds) {
		super(ctx, R.layout.filter_gallery_row, mImageIds);
		bitmap = bitmap;
		this.ctx = ctx;
		this.mImageIds = mImageIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.filter_gallery_row, parent, false);
		TextView image = (TextView) row.findViewById(R.id.image2);

		image.setText(mImageIds[position]);

		// The selected row gets love_selec and the rest love_selec2, the reverse of the suffix
		// order in FilterGalleryAdapter, and the index is read from Utils, not Util.
		if (Utils.mSelectedItem == position) {
			image.setBackgroundResource(R.drawable.love_selec);
		} else {
			image.setBackgroundResource(R.drawable.love_selec2);
		}

		return row;
	}

}
