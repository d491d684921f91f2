/*
 * Lays out one MediaFolder's items as square cells, each a third of the screen width. Pictures get
 * thumbnails from BitmapLoader at cell size, videos get none, and the selection overlay is read
 * from each MediaBean's flag on every bind.
 */
package com.zenlanor.privacysecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dolphin.locx.R;
import com.zenlanor.image.BitmapLoader;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.file.bean.MediaFolder;

/**
 * The pictures and videos of one folder, three to a row. A selected item shows the rl_choose
 * overlay; videos carry a play mark.
 */
public class PictureGridAdapter extends BaseAdapter {
	private static final int COLUMNS = 3;
	private final Context context;
	private final MediaFolder folder;
	private final BitmapLoader loader;
	private final int itemSize;

	public PictureGridAdapter(Context context, MediaFolder folder, BitmapLoader loader,
			int screenWidth, GridView gridView) {
		this.context = context;
		this.folder = folder;
		this.loader = loader;
		// Example: a width of 1080 px gives 360 px cells. Integer division drops any remainder, so
		// 1081 also gives 360.
		this.itemSize = screenWidth / COLUMNS;
	}

	@Override
	public int getCount() {
		// The folder must be non-null, and the count follows its media list as it stands at each
		// call.
		return folder.getMediaList().size();
	}

	@Override
	public MediaBean getItem(int position) {
		return folder.getMediaList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.picture_grid_item, parent, false);
			// The square layout params are set only when a cell is inflated; recycled cells keep
			// them.
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}
		MediaBean bean = getItem(position);
		ImageView thumb = (ImageView) view.findViewById(R.id.iv_picture_thumb);
		if (bean.isbVideo()) {
			// Clears the drawable so a recycled cell does not keep the previous picture's
			// thumbnail behind the video mark.
			thumb.setImageDrawable(null);
		} else {
			// The requested width and height are both the cell size.
			loader.loadImage(bean.getFilePath(), thumb, itemSize, itemSize, false);
		}
		view.findViewById(R.id.iv_picture_video).setVisibility(bean.isbVideo() ? View.VISIBLE : View.GONE);
		// Both overlays are set on every bind because recycled cells still carry the previous
		// item's visibility.
		view.findViewById(R.id.rl_choose).setVisibility(bean.getbSelected() ? View.VISIBLE : View.GONE);
		return view;
	}
}
