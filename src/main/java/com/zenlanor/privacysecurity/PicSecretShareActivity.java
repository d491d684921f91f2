/*
 * Receives one image or video shared to the app with ACTION_SEND, finds its file path through the
 * content resolver's _data column, and passes that path to SecretManager for encryption as a
 * one-item list. Images are created with the values 256 and 1, and videos with 512 and 2. The
 * outcome is reported by toasts on the application context, and the activity finishes at the end
 * of onCreate on every path, including actions and types it does not handle.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.manager.SecretCallback;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.manager.SecretManager;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加密分享过来的图片或视频
 */
public class PicSecretShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only ACTION_SEND with a MIME type starting image/ or video/ is handled; a null type
		// skips both branches and just finishes.
		if (Intent.ACTION_SEND.equals(action) && type != null
				&& type.startsWith("image/")) {
			Uri picUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			Cursor cursor = getContentResolver().query(picUri, null, null,
					null, null);
			// The path comes from the _data column of the first row; a provider with no rows or no
			// such column leads to the error toast instead of encryption.
			if (cursor != null && cursor.moveToFirst()
					&& cursor.getColumnIndex("_data") >= 0) {
				String pic_path = cursor.getString(cursor
						.getColumnIndex("_data"));
				// Pictures use 256 and 1, the same pair PictureListActivity uses for non-video
				// items.
				SecretInfo secretInfo = SecretInfoFactory.create(pic_path,
						Integer.valueOf(256), Integer.valueOf(1));
				List<SecretInfo> secretInfos = new ArrayList<SecretInfo>();
				secretInfos.add(secretInfo);
				// The per-item callbacks are empty; only the final success or failure shows a
				// toast.
				SecretManager.getInstance().encrypt(
						secretInfos,
						new SecretCallback() {
							@Override
							protected void onItemSuccess(int successCount, SecretInfo secretInfo) {
							}

							@Override
							protected void onItemComplete(int allCount, SecretInfo secretInfo) {
							}

							@Override
							protected void onFailure(int allCount) {
								// The application context is used because this activity finishes
								// right after starting the request, and the toast must not depend
								// on it.
								Toast.makeText(
										PrivacySecurityApplication
												.getAppContext(),
										R.string.error_decode,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							protected void onSuccess() {
								Toast.makeText(
										PrivacySecurityApplication
												.getAppContext(),
										R.string.encryped_success,
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				Toast.makeText(PrivacySecurityApplication.getAppContext(),
						R.string.error_decode, Toast.LENGTH_SHORT).show();
			}
			// Closed whether or not a path was found; encryption received the path string, not the
			// cursor.
			if (cursor != null) {
				cursor.close();
			}
		} else if (Intent.ACTION_SEND.equals(action) && type != null
				&& type.startsWith("video/")) {
			Uri vedioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			Cursor cursor = getContentResolver().query(vedioUri, null, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()
					&& cursor.getColumnIndex("_data") >= 0) {
				String vedio_path = cursor.getString(cursor
						.getColumnIndex("_data"));
				// Videos use 512 and 2, matching the video case in
				// PictureListActivity.encryptSelected.
				SecretInfo secretInfo = SecretInfoFactory.create(vedio_path,
						Integer.valueOf(512), Integer.valueOf(2));
				List<SecretInfo> secretInfos = new ArrayList<SecretInfo>();
				secretInfos.add(secretInfo);
				SecretManager.getInstance().encrypt(
						secretInfos,
						new SecretCallback() {
							@Override
							protected void onItemSuccess(int successCount, SecretInfo secretInfo) {
							}

							@Override
							protected void onItemComplete(int allCount, SecretInfo secretInfo) {
							}

							@Override
							protected void onFailure(int allCount) {
								Toast.makeText(
										PrivacySecurityApplication
												.getAppContext(),
										R.string.error_decode,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							protected void onSuccess() {
								Toast.makeText(
										PrivacySecurityApplication
												.getAppContext(),
										R.string.encryped_success,
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				Toast.makeText(PrivacySecurityApplication.getAppContext(),
						R.string.error_decode, Toast.LENGTH_SHORT).show();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached on every path, and no layout is ever set, so this activity never shows a screen
		// of its own.
		finish();
	}

}
