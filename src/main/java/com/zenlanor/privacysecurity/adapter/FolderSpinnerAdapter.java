/*
 * One bind routine serves both the closed spinner and its dropdown; they differ only in the
 * platform layout used. Each label is built fresh from the folder at bind time, so the counts
 * follow the folder's current media list.
 */
package com.zenlanor.privacysecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlanor.privacysecurity.file.bean.MediaFolder;

import java.util.List;

/** The action bar's folder list: each folder's name and its number of items. */
public class FolderSpinnerAdapter extends BaseAdapter {
	private final Context context;
	private final List<MediaFolder> folders;

	public FolderSpinnerAdapter(Context context, List<MediaFolder> folders) {
		this.context = context;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		// A null folder list is shown as empty.
		return folders == null ? 0 : folders.size();
	}

	@Override
	public MediaFolder getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as a TextView, and the cast relies on the two platform spinner
		// layouts each being a single TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false));
		MediaFolder folder = getItem(position);
		// Example: a folder named Camera with 12 items shows "Camera (12)".
		view.setText(folder.getName() + " (" + folder.getMediaList().size() + ")");
		return view;
	}
}
