/*
 * Acts only when the whole hiding job ends: onFailure and onSuccess both reset the picture list
 * activity through finish, and the per-item callbacks do nothing.
 */
package com.zenlanor.privacysecurity;

import android.view.View;
import android.widget.Toast;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.manager.SecretCallback;

/**
 * Ends a hiding job of the picture list: the spinner goes, the selection and select mode end, the
 * hidden items leave the grid, and a toast tells the outcome.
 */
final class EncryptCallback extends SecretCallback {
	final PictureListActivity activity;

	EncryptCallback(PictureListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onItemSuccess(int successCount, SecretInfo secretInfo) {
	}

	@Override
	protected void onItemComplete(int allCount, SecretInfo secretInfo) {
	}

	@Override
	protected void onFailure(int allCount) {
		finish(R.string.error_decode);
	}

	@Override
	protected void onSuccess() {
		finish(R.string.encryped_success);
	}

	/**
	 * Clears loading and the selection before ending action mode. It then unselects and refreshes
	 * the folder, notifies the adapter and shows the toast with the application context.
	 */
	private void finish(int message) {
		activity.progressBar.setVisibility(View.GONE);
		activity.loading = false;
		activity.clearSelection();
		activity.selectedMedia.clear();
		if (activity.actionMode != null) {
			activity.actionMode.finish();
		}
		if (activity.folder != null) {
			activity.folder.setAllSelected(false);
			activity.folder.refresh();
			activity.adapter.notifyDataSetChanged();
		}
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
