/*
 * Switches the picture grid to the folder at the chosen action bar position, building a new
 * adapter for that folder.
 */
package com.zenlanor.privacysecurity;

import android.support.v7.app.ActionBar;

import com.zenlanor.privacysecurity.adapter.PictureGridAdapter;

/** Shows the folder chosen in the action bar's list in the picture grid. */
final class FolderNavigationListener implements ActionBar.OnNavigationListener {
	final PictureListActivity activity;

	FolderNavigationListener(PictureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// With no folder list yet, or a position past its end, the selection is refused and
		// nothing changes.
		if (activity.fileBeans == null || itemPosition >= activity.fileBeans.size()) {
			return false;
		}
		// The old folder's selection is cleared before folder changes, so no selected item carries
		// over to the new folder.
		activity.clearSelection();
		if (activity.folder != null) {
			activity.folder.setAllSelected(false);
		}
		activity.folder = activity.fileBeans.get(itemPosition);
		activity.adapter = new PictureGridAdapter(activity.getApplicationContext(), activity.folder,
				activity.picLoader, activity.screenWidth, activity.gridView);
		activity.gridView.setAdapter(activity.adapter);
		return true;
	}
}
