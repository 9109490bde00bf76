/*
 * Supplies a grid with three cells, each showing the strings at its position from two parallel
 * arrays. A cell's view is inflated from R.layout.item only when the framework passes no view to
 * reuse.
 */
package com.MiviVio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomGridAdapter extends BaseAdapter {
	String[] text;
	String[] text2;
	private Context context;
	public CustomGridAdapter(Context context,String[] text,String[] text2) {
		this.context = context;
		this.text=text;
		this.text2=text2;
	}

	@Override
	public int getCount() {
		// Fixed at three, so both arrays need at least three entries or getView indexes past their
		// end.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
				view = layoutInflater.inflate(R.layout.item, null);
		}
				// A reused cell gets the texts of its new position too.
				final TextView tv = view.findViewById(R.id.item_text_view);
				tv.setText(text[position]);
				final TextView tx2 = view.findViewById(R.id.item_text2_view);
				tx2.setText(text2[position]);
		return view;
	}
}
