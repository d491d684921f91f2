/*
 * Lists the device's pictures in a grid, grouped into folders that a list-navigation spinner in
 * the action bar switches between. Folders are read from NativePicContentResolver on a
 * BackgroundTask, but only when external storage is mounted, and the first folder fills the grid
 * adapter. A plain tap encrypts that one item at once. The edit action or a long press enters
 * select mode, where taps toggle items in selectedMedia and the action mode's first icon shows
 * whether the whole folder is selected. Encryption goes through SecretManager with an
 * EncryptCallback, the loading flag blocks a second batch while one runs, and onStop stops
 * SecretManager and finishes.
 */
package com.zenlanor.privacysecurity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlanor.image.BitmapLoader;
import com.zenlanor.privacysecurity.adapter.FolderSpinnerAdapter;
import com.zenlanor.privacysecurity.adapter.PictureGridAdapter;
import com.zenlanor.privacysecurity.cmview.MyProgressBar;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.file.bean.MediaFolder;
import com.zenlanor.privacysecurity.file.resolver.NativePicContentResolver;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.manager.SecretManager;
import com.zenlanor.privacysecurity.util.BackgroundTask;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

public class PictureListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * 图片列表
	 */
	GridView gridView;
	PictureGridAdapter adapter;
	BitmapLoader picLoader;
	/** 选择模式标识 */
	public boolean selectMode;
	MyProgressBar progressBar;
	List<MediaBean> selectedMedia;
	/**
	 * Written on the background thread and read in onPostExecute; it holds whatever the resolver
	 * returned, possibly null or empty.
	 */
	protected List<MediaFolder> fileBeans;
	/**
	 * The folder shown in the grid; select-all compares selectedMedia with its media list.
	 */
	MediaFolder folder;
	/**
	 * Display width in pixels, read once in onCreate and passed to the adapter.
	 */
	int screenWidth = 0;
	/** 加密管理器，负责加密图片 */
	private SecretManager secretManager;
	/** 是否正在加密 */
	boolean loading = false;
	ActionMode actionMode;

	private void showLoadingView() {
		findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
	}

	private void hideLoadingView() {
		findViewById(R.id.loading_view).setVisibility(View.GONE);
	}

	// 取消所有已选中的图片
	void clearSelection() {
		// Each bean's flag is cleared before the list is emptied, so the redraw shows every cell
		// unselected; a null or empty list skips the redraw.
		if (selectedMedia != null && selectedMedia.size() != 0
				&& selectedMedia.size() > 0) {
			for (MediaBean mb : selectedMedia) {
				mb.setbSelected(false);
			}
			adapter.notifyDataSetChanged();
			selectedMedia.clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_list);
		applyStatusBarPadding(findViewById(R.id.pictrue_list_root));
		picLoader = new BitmapLoader(getApplicationContext());
		picLoader.initialize();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle("");
		gridView = (GridView) findViewById(R.id.gv_imgs_list);
		progressBar = (MyProgressBar) findViewById(R.id.progressbar);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnScrollListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	        }
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem,
	                             int visibleItemCount, int totalItemCount) {
	        }
	    });
		selectedMedia = new ArrayList<MediaBean>();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Without mounted external storage no task runs, so the spinner stays unset and the grid
		// gets no adapter.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new BackgroundTask() {

				@Override
				public void onPreExecute() {
					showLoadingView();
				}

				@Override
				public void onPostExecute() {
					// Runs after doInBackground, so fileBeans and adapter are already set when
					// folders were found; each spinner choice goes to FolderNavigationListener.
					getSupportActionBar().setListNavigationCallbacks(
							new FolderSpinnerAdapter(getApplicationContext(),
									fileBeans),
							new FolderNavigationListener(PictureListActivity.this));

					getSupportActionBar().setNavigationMode(
							ActionBar.NAVIGATION_MODE_LIST);
					gridView.setAdapter(adapter);
					hideLoadingView();
				}

				@Override
				public void doInBackground() {
					// Only the first folder gets an adapter here; the background thread writes
					// folder and adapter, and onPostExecute then reads them.
					NativePicContentResolver resolver = NativePicContentResolver
							.getIns(getApplicationContext());
					fileBeans = resolver.getNativePicPathList();
					if (fileBeans != null && fileBeans.size() > 0) {
						folder = fileBeans.get(0);
						adapter = new PictureGridAdapter(
								getApplicationContext(),
								folder,
								picLoader,
								screenWidth, gridView);
					}
				}
			}.execute();
		}
		secretManager = SecretManager.getInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the edit action that onOptionsItemSelected maps to startSelectMode.
		MenuItem itemEdit = menu.add(Menu.FIRST, 1, Menu.FIRST,
				R.string.action_bar_edit).setIcon(
				R.drawable.btn_appbar_edit);
		MenuItemCompat.setShowAsAction(itemEdit,
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// The edit item also reaches super.onOptionsItemSelected afterwards, because only home is
		// kept out of the else branch.
		if (item.getItemId() == 1) {
			startSelectMode();
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View v) {
	}

	final void encryptSelected() {
		// While loading is true the request is dropped, and the items stay in selectedMedia.
		if (!loading) {
			if (selectedMedia != null && selectedMedia.size() > 0) {
				List<SecretInfo> views = new ArrayList<SecretInfo>();
				for (MediaBean mb : selectedMedia) {
					// Videos use 512 and 2, and pictures 256 and 1, the same pairs as the share
					// screen.
					if (mb.isbVideo()) {
						views.add(SecretInfoFactory.create(mb.getFilePath(), Integer
								.valueOf(512),
								Integer.valueOf(2)));
					} else {
						views.add(SecretInfoFactory.create(mb.getFilePath(), Integer
								.valueOf(256),
								Integer.valueOf(1)));
					}
				}
				progressBar.setVisibility(View.VISIBLE);
				secretManager.encrypt(views,
						new EncryptCallback(this));
				loading = true;
			}
		} else {
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaBean media = (MediaBean) parent.getItemAtPosition(position);
		// In select mode a tap flips the bean's flag and the rl_choose mark together, and adds the
		// bean to selectedMedia or removes it to match the mark.
		if (selectMode) {
			if(media.getbSelected()) {
				media.setbSelected(false);
			}else {
				media.setbSelected(true);
			}
			if (view.findViewById(R.id.rl_choose).getVisibility() == View.GONE) {
				view.findViewById(R.id.rl_choose).setVisibility(View.VISIBLE);
				selectedMedia.add(media);
			} else {
				view.findViewById(R.id.rl_choose).setVisibility(View.GONE);
				selectedMedia.remove(media);
			}
			//全选处理
			if(selectedMedia.size() == folder.getMediaList().size()) {
				// Select-all holds only when the counts match, e.g. 12 selected of 12 in the
				// folder; any other count clears it and puts back the normal icon on the first
				// action-mode item.
				folder.setAllSelected(true);
				actionMode.getMenu().getItem(0)
				.setIcon(R.drawable.btn_appbar_select_choose);
			}else {
				folder.setAllSelected(false);
				actionMode.getMenu().getItem(0)
				.setIcon(R.drawable.btn_appbar_select_normal);
			}
			adapter.notifyDataSetChanged();	
		} else {
			// Outside select mode the tapped item is encrypted alone, unless a batch is already
			// loading, in which case it stays in selectedMedia.
			selectedMedia.add(media);
			encryptSelected();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		folder.refresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Loads are unpaused and told to exit early, and the cache is flushed; onResume clears the
		// early-exit flag again.
		if (picLoader != null) {
			picLoader.setPauseWork(false);
			picLoader.setExitTasksEarly(true);
			picLoader.flushCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (picLoader != null) {
			picLoader.closeCache();
		}
		loading = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (picLoader != null) {
			picLoader.setExitTasksEarly(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the shared SecretManager and finishes the activity, so coming
		// back loads the folders again from scratch.
		SecretManager.getInstance().stop();
		finish();
	}

	private void startSelectMode() {
		selectMode = true;
		// The action mode is kept so that onItemClick can change its first menu icon for
		// select-all.
		actionMode = startSupportActionMode(new PictureListActionModeCallback(this));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only the first long press enters select mode; the pattern waits 100 ms, then vibrates
		// for 100 ms, and -1 means it does not repeat.
		if (!selectMode) {
			startSelectMode();
			selectMode = true;
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 100, 100 }, -1);
		}
		return false;
	}
}
