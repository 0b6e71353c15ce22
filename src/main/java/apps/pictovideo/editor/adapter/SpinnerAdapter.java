/*
 * Shows font choices in a spinner: arr holds font file names under the assets fonts folder and txt
 * holds the text shown for each entry, drawn in that font.
 */
package apps.pictovideo.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import apps.pictovideo.picturevideomaker.R;

@SuppressWarnings("unused")
public class SpinnerAdapter extends ArrayAdapter<String> {
	Context ctx;
	String txt[];
	String arr[];
	boolean initialized = false;

	public SpinnerAdapter(Context context, String[] arr, String[] txt) {
		// The item count comes from arr, so txt must be at least as long, and grid_item's root
		// must be a TextView because the default ArrayAdapter views are cast to one below.
		super(context, R.layout.grid_item, arr);
		this.ctx = context;
		this.arr = arr;
		this.txt = txt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView tv = (TextView) view;
		tv.setTextSize(20);
		tv.setTextColor(Color.WHITE);
		tv.setText(txt[position]);
		tv.setGravity(Gravity.CENTER);
		// For arr[2] equal to a.ttf this loads fonts/a.ttf, and a new Typeface is created on every
		// bind.
		tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/"
				+ arr[position]));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		TextView tv = (TextView) view;
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(false);
		tv.setTextColor(Color.WHITE);
		tv.setText(txt[position]);
		tv.setTextSize(17);
		tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/"
				+ arr[position]));
		return view;
	}

}
