/*
 * Runs the contextual action bar for PictureListActivity, reading and changing its folder,
 * loading, adapter, selectedMedia and actionMode fields directly. onCreateActionMode adds item 2,
 * a select-all toggle, and item 3, which locks the selection through encryptSelected. A toggle
 * keeps three things in step: each MediaBean's flag, the folder's all-selected flag and
 * selectedMedia, followed by an adapter refresh.
 */
package com.zenlanor.privacysecurity;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.dolphin.locx.R;

final class PictureListActionModeCallback implements ActionMode.Callback {
	final PictureListActivity activity;

	PictureListActionModeCallback(PictureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {
		if(activity.folder != null)
	        {
	            // Ids 2 and 3 are the ones given to menu.add in onCreateActionMode, so changing
	            // either id must happen in both places.
	            if(item.getItemId() == 2)
	            {
	                // Toggling does nothing while activity.loading is true.
	                if(!activity.loading)
	                {
	                    // Which way the toggle goes depends only on folder.isAllSelected, not on
	                    // how many items selectedMedia holds.
	                    if(!activity.folder.isAllSelected())
	                    {
	                        activity.folder.setAllSelected(true);
	                        for(MediaBean bean : activity.folder.getMediaList())
	                            bean.setbSelected(true);

	                        activity.adapter.notifyDataSetChanged();
	                        // selectedMedia is rebuilt to hold every item in the group, matching
	                        // the all-selected state.
	                        activity.selectedMedia.clear();
	                        activity.selectedMedia.addAll(activity.folder.getMediaList());
	                        // getItem(0) is the select-all item because it was added with the
	                        // lower order value, 1.
	                        if(activity.actionMode != null)
	                            activity.actionMode.getMenu().getItem(0).setIcon(R.drawable.btn_appbar_select_choose);
	                    } else
	                    {
	                        // Deselecting empties selectedMedia, resets the icon and clears each
	                        // bean's flag.
	                        activity.selectedMedia.clear();
	                        activity.actionMode.getMenu().getItem(0).setIcon(R.drawable.btn_appbar_select_normal);
	                        activity.folder.setAllSelected(false);
	                        for(MediaBean bean : activity.folder.getMediaList())
	                            bean.setbSelected(false);

	                        activity.adapter.notifyDataSetChanged();
	                    }
	                }
	            } else
	            if(item.getItemId() == 3)
	                activity.encryptSelected();
	        }
	        // Returns true for every item, so the click counts as handled even when folder is
	        // null.
	        return true;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Group 1, item id 2, order 1; with SHOW_AS_ACTION_IF_ROOM the item moves to the overflow
		// when the bar is full.
		MenuItemCompat.setShowAsAction(menu.add(1, 2, 1, R.string.photo_value_check_all).setIcon(
				R.drawable.btn_appbar_select_normal), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		MenuItemCompat.setShowAsAction(menu.add(1, 3, 2, R.string.photo_value_lock).setIcon(
				R.drawable.btn_appbar_l_lock_dark), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Ending the mode runs clearSelection first and then clears selectMode.
		activity.clearSelection();
		activity.selectMode = false;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells ActionMode the menu was not changed, so the two items stay as
		// created.
		return false;
	}
}
