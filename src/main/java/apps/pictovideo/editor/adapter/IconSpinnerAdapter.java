/*
 * Adapts an array of labels for a spinner whose closed view and drop-down rows both use
 * spinner_text_view. The closed view shows only the centred label at size 15, while each drop-down
 * row also shows an icon from Util.icons at the same index, so icons appear only while the spinner
 * is open.
 */
package apps.pictovideo.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.pictovideo.editor.Util;
import apps.pictovideo.picturevideomaker.R;

@SuppressWarnings("unused")
public class IconSpinnerAdapter extends ArrayAdapter<String> {
	Context ctx;
	String arr[];
	boolean initialized = false;

	public IconSpinnerAdapter(Context context, String[] arr) {
		super(context, R.layout.spinner_text_view, arr);
		this.ctx = context;
		this.arr = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.spinner_text_view, parent, false);
		TextView label = (TextView) row.findViewById(R.id.spinnerText);

		ImageView icon = (ImageView) row.findViewById(R.id.imageIcon);
		label.setText(arr[position]);
		label.setTextSize(15);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		label.setTypeface(Util.getFont3(ctx));
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.spinner_text_view, parent, false);
		TextView label = (TextView) row.findViewById(R.id.spinnerText);
		label.setText(arr[position]);
		ImageView icon = (ImageView) row.findViewById(R.id.imageIcon);
		label.setTextSize(17);
		// Util.icons is indexed by label position, so it needs at least as many entries as arr or
		// this throws ArrayIndexOutOfBoundsException.
		icon.setImageResource(Util.icons[position]);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setTypeface(Util.getFont3(ctx));
		row.setPadding(0, 10, 0, 0);
		// The colour is ARGB: alpha 0x33 is 51 of 255, about 20 percent opacity, so this light
		// grey tint lets the background show through.
		row.setBackgroundColor(Color.parseColor("#33F0F0F0"));
		return row;
	}
}
