/*
 * Feeds the restore chooser's list from two parallel lists read at the same position. The names
 * list gives the row count.
 */
package app.vault.media.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the restore chooser: each target folder's name over its path.
 */
public class PathListAdapter extends BaseAdapter {
	ArrayList<String> names;
	ArrayList<String> paths;
	LayoutInflater inflater;

	public PathListAdapter(ArrayList<String> names, ArrayList<String> paths, Context context) {
		this.names = names;
		this.paths = paths;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Only names sets the count, so paths must be at least as long, or getItem and getView
		// fail.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// An item is its path, not the name shown in the row.
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row, and inflates the platform two-line layout only when none is
		// given.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(names.get(position));
		name.setTypeface(AppUtils.typeface);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(paths.get(position));
		return convertView;
	}
}
