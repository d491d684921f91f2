/*
 * Lets the user build a custom background from a gallery picture. On start it launches an image
 * picker, turns the chosen URI into a file path and sends it to a cropper that writes a
 * screen-sized image to temp.jpg on external storage. When no cropper exists, the picture is
 * copied there instead, and then temp.jpg is loaded into the background view with the action bar
 * and tool bar shown. A pattern or PIN preview is laid over it depending on the stored update
 * level. Apply saves temp.jpg as the custom wallpaper and returns result 2, retry picks again, and
 * a cancelled, empty or unresolvable step finishes the screen.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenlanor.image.BitmapLoader;
import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.cmview.CheckPinView;
import com.zenlanor.privacysecurity.cmview.SetPatternView;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CustomThemeActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
		
	};
	
	private SetPatternView patternView;

	private CheckPinView pinView;

	private ImageView backgroundView;

	private LinearLayout retryView;

	private LinearLayout applyView;

	private BitmapLoader bitmapLoader;

	/**
	 * Screen size in pixels, used as both the crop aspect ratio and the crop output size.
	 */
	private int screenWidth;

	private int screenHeight;

	private  View maskView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_customtheme_edit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		ActionBar actionBar = getSupportActionBar(); 
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_bg_color))); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The action bar stays hidden until an image has been loaded.
		getSupportActionBar().hide();
		bitmapLoader = new BitmapLoader(getApplicationContext());
		bitmapLoader.initialize();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		patternView = (SetPatternView) findViewById(R.id.pattern_view);
		pinView = (CheckPinView) findViewById(R.id.pin_view);
		backgroundView = (ImageView) findViewById(R.id.iv_custom_bg);
		retryView = (LinearLayout) findViewById(R.id.retry);
		applyView = (LinearLayout) findViewById(R.id.apply);
		maskView = findViewById(R.id.masking);
		maskView.setOnClickListener(this);
		retryView.setOnClickListener(this);
		applyView.setOnClickListener(this);
		// Update level 1 previews the PIN pad; any other level previews the pattern view.
		if (ConfigStore.getInstance(getApplicationContext())
				.getUpdateLevel() == 1) {
			patternView.setVisibility(View.GONE);
			pinView.setVisibility(View.VISIBLE);
		} else {
			patternView.setVisibility(View.VISIBLE);
			pinView.setVisibility(View.GONE);
		}

		pickImage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
        case android.R.id.home:
                finish();
                return true;
        default:
                return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.masking:
				// Tapping the mask toggles the chrome: with the action bar showing, the tools
				// slide out and both hide; otherwise both come back.
				if(getSupportActionBar().isShowing()){
						Animation translateAnimation = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.iamge_push_bottom_out);

						View toolsLayout = findViewById(R.id.ll_tools);
						toolsLayout.startAnimation(translateAnimation);
						toolsLayout.setVisibility(View.GONE);
						getSupportActionBar().hide();
								
				}else{
						showToolbar();
						getSupportActionBar().show();								
				}
			break;
		case R.id.retry:
			// Starts a new pick, and makes sure temp.jpg exists for the next crop to write into.
			pickImage();
			createTempImageFile();
			break;
		case R.id.apply:
			// The wallpaper is saved by file name only, then result code 2 is returned to the
			// caller.
			WallpaperManager.getInstance(this).saveCustomWallpaper(TEMP_FILE_NAME);
			setResult(2);
			finish();
			break;
		default:
			break;
		}

	}

	private static final String TEMP_FILE_NAME = "temp.jpg";

	/**
	 * Returns temp.jpg at the external storage root, creating it when absent; an existing file is
	 * reused as is, and an IOException gives null. Every call points at the same file.
	 */
	private static File createTempImageFile() {
		File storageDir = null;

		try {
			storageDir = new File(Environment.getExternalStorageDirectory(),
					TEMP_FILE_NAME);
			storageDir.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			storageDir = null;
		}
		return storageDir;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NEW_PIC_GET:
			if (resultCode == Activity.RESULT_OK) {
				// RESULT_OK with no intent is treated as failure and closes the screen.
				if (data == null) {
					Log.w("AAA", "Null data, but RESULT_OK, from image picker!");
					Toast.makeText(this, "2", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				if (data.getExtras() != null) {
					// The file loaded is temp.jpg, not anything read from the returned extras.
					File temp = getTempImageFileIfMounted();
					System.out.println(temp.getAbsolutePath());
					bitmapLoader.loadImage(temp.getAbsolutePath(), backgroundView, 0, 0, false);
					getSupportActionBar().show();
					showToolbar();
				}
			} else {
				finish();
			}
			break;
		case NEW_PIC_TAKE:
			if (resultCode == Activity.RESULT_OK) {

				if (data == null) {

					finish();
					return;
				}

				if (data.getExtras() != null) {
					File temp = getTempImageFileIfMounted();
					bitmapLoader.loadImage(temp.getAbsolutePath(), backgroundView, 0, 0, false);
					getSupportActionBar().show();
					showToolbar();
				} else {

					// Without extras, the returned URI goes on to the cropper just like a picked
					// image.
					Uri uri = data.getData();
					cropImage(uri);
				}

			} else {
				finish();
			}
			break;

		case IMAGE_PICKED:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {

					finish();
					return;
				}

				Uri uri = data.getData();
				cropImage(uri);

			} else {
				finish();
			}
			break;
		case CROP:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {

					finish();
					return;
				}
				// The crop target was set to temp.jpg through EXTRA_OUTPUT, so the result's
				// content is not read; extras or a URI only need to be present.
				if (data.getExtras() != null || data.getData() != null) {

					File temp = getTempImageFileIfMounted();
					bitmapLoader.loadImage(temp.getAbsolutePath(), backgroundView, 0, 0, false);
					getSupportActionBar().show();
					showToolbar();
				}
			} else {
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	protected static final int CROP = 4;
	private static final int NEW_PIC_GET = 1;
	private static final int NEW_PIC_TAKE = 2;

	protected static final int IMAGE_PICKED = 3;

	private void cropImage(Uri uri) {
		// 调用系统裁剪
		final Intent intent = new Intent("com.android.camera.action.CROP");
		// A URI that cannot be resolved to a path (null) ends the screen in the else branch.
		String path = getPathFromUri(this, uri);
		if (path != null) {
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*"); // crop=true是设置在开启的Intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");

			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", screenWidth);
			intent.putExtra("aspectY", screenHeight);

			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", screenWidth);
			// e.g. a 1080x1920 display asks for a 1080:1920 crop box and a 1080x1920 output.
			intent.putExtra("outputY", screenHeight);

			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);

			// Intent extras are a key map, so this value replaces the true set above; the image is
			// taken from the EXTRA_OUTPUT file instead.
			intent.putExtra("return-data", false);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(getTempImageFileIfMounted()));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

			final List<ResolveInfo> cropAppYes = getPackageManager()
					.queryIntentActivities(intent, 32);
			if (cropAppYes.isEmpty()) {
				// With no cropper the picture is used as picked.
				File temp = getTempImageFileIfMounted();
				// A failed copy closes the screen, including the case of no mounted storage, where
				// the target is null.
				if (!copyFile(new File(path), temp)) {
					finish();
					return;
				}
				bitmapLoader.loadImage(temp.getAbsolutePath(), backgroundView, 0, 0, false);
				getSupportActionBar().show();
				showToolbar();
				return;
			}
			// Binds the intent to the first matching package other than the excluded one; if every
			// match is excluded, no package is set and the system resolves the crop activity.
			for (final ResolveInfo appInfo : cropAppYes) {
				if (appInfo.activityInfo.packageName
						.equals("com.taobao.taobao")) {
					continue;
				}
				intent.setPackage(appInfo.activityInfo.packageName);
				break;
			}
			startActivityForResult(intent, CROP);
		} else {

			finish();
			return;
		}
	}

	private void pickImage() {
		bitmapLoader.reset();
		try {
						
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			PackageManager packageManager = getPackageManager();
			final List<ResolveInfo> cameraAppYes = packageManager
					.queryIntentActivities(intent, 65536);
			// When no activity handles the pick, nothing is started and the screen stays open with
			// an empty background.
			if (cameraAppYes.size() > 0) {
				startActivityForResult(intent, IMAGE_PICKED);
			}
		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
	}

	private static boolean copyFile(File source, File target) {
		if (target == null) {
			return false;
		}
		try {
			FileInputStream in = new FileInputStream(source);
			FileOutputStream out = new FileOutputStream(target);
			try {
				// Copies in 8 KB chunks, e.g. a 20000-byte file takes reads of 8192, 8192 and 3616
				// bytes before read returns -1.
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed even when a read or write fails; the IOException is then
				// caught below and gives false.
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static File getTempImageFileIfMounted() {

		boolean mediaMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Without mounted external storage the result is null and no temp.jpg is created.
		if (mediaMounted) {
			return createTempImageFile();
		}
		return null;
	}

	private void showToolbar(){
			Animation translateAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.iamge_push_bottom_in);

			View toolsLayout = findViewById(R.id.ll_tools);
			toolsLayout.startAnimation(translateAnimation);
			toolsLayout.setVisibility(View.VISIBLE);
	}

	private static String getPathFromUri(final Context context, final Uri uri) {

		// Content URIs resolve through the _data column, except the one authority checked below.
		// File URIs give their path directly, and any other scheme yields null, which makes
		// cropImage finish.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Google Photos content URIs carry the path in the last segment
			if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
				return uri.getLastPathSegment();
			return getDataColumn(context, uri);
		}
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	private static String getDataColumn(final Context context, final Uri uri) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, null, null,
					null);
			// A null cursor and an empty result both give null; the finally block closes the
			// cursor whenever one was returned.
			if (cursor == null)
				return null;
			if (cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

}
