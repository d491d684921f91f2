/*
 * Switches the main area between tab fragments, kept by tag, and the vault grid, which has no
 * fragment. showTab selects the tab button and replaces the content fragment synchronously; for
 * the vault it removes the fragment and fills the grid from SecretDataManager instead. The vault
 * list is published to the Application's mediaList, which openHiddenItem and the picture viewer
 * index by grid position. The vault reloads on resume and on the scan_secret event while its tab
 * is current.
 */
package com.zenlanor.privacysecurity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zenlanor.privacysecurity.Fragment.AppLockFragment;
import com.zenlanor.privacysecurity.Fragment.BasicSettingFragment;
import com.zenlanor.privacysecurity.Fragment.ChameleonFragment;
import com.zenlanor.privacysecurity.Fragment.ExploreFragment;
import com.zenlanor.privacysecurity.Fragment.ThemeFragment;
import com.zenlanor.privacysecurity.GalleryWidget.GalleryPagerAdapter;
import com.zenlanor.privacysecurity.ads.InterstitialAdManager;
import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.upgrade.UpgradeChecker;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

/**
 * The main screen: a row of tabs over one page. The pages are the app lock list, the vault, the
 * disguises, the themes, the settings, about, and Explore while the server switch allows it.
 * open_pager 0 opens the app lock page and 1 the vault.
 */
public class MainActivity extends BaseActionBarActivity implements View.OnClickListener,
		EventCenter.EventListener {
	/**
	 * Every id here gets this activity as its click listener and takes part in the selected-state
	 * loop in showTab.
	 */
	static final int[] TABS = { R.id.tab_applock, R.id.tab_vault, R.id.tab_chameleon,
			R.id.tab_themes, R.id.tab_settings, R.id.tab_about, R.id.tab_explore };

	private View vaultPage;
	private GridView vaultGrid;
	/**
	 * The id of the shown tab; onResume and onEvent reload the vault only when it is tab_vault.
	 */
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		vaultPage = findViewById(R.id.vault_page);
		vaultGrid = (GridView) findViewById(R.id.vault_grid);
		vaultGrid.setEmptyView(findViewById(R.id.vault_empty));
		vaultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openHiddenItem(position);
			}
		});
		findViewById(R.id.vault_add).setOnClickListener(this);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		// The Explore tab is hidden when the config says so, but it stays in TABS.
		findViewById(R.id.tab_explore).setVisibility(
				ConfigStore.getInstance(this).isShowMenuExplore() ? View.VISIBLE : View.GONE);
		// Unregistered in onDestroy; otherwise the EventCenter singleton would keep this activity
		// reachable.
		EventCenter.getInstance().register("scan_secret", this);
		// Any value but 1, including a missing extra (-1), opens the app lock tab.
		showTab(getIntent().getIntExtra("open_pager", -1) == 1 ? R.id.tab_vault : R.id.tab_applock);
		new UpgradeChecker(this).fetchUpdateInfo();
		new InterstitialAdManager().loadAd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentTab == R.id.tab_vault) {
			loadVault();
		}
	}

	@Override
	protected void onDestroy() {
		EventCenter.getInstance().unregister("scan_secret", this);
		super.onDestroy();
	}

	@Override
	public void onEvent(String event) {
		if (currentTab == R.id.tab_vault) {
			loadVault();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vault_add) {
			startActivity(new Intent(this, PictureListActivity.class));
		} else {
			showTab(v.getId());
		}
	}

	void showTab(int tab) {
		currentTab = tab;
		for (int id : TABS) {
			findViewById(id).setSelected(id == tab);
		}
		Fragment page = getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
		if (page == null) {
			page = newPage(tab);
		}
		// The vault tab has no fragment: newPage gives null, so the current page is removed and
		// the grid under vault_page is filled instead.
		if (page != null) {
			// commitNow applies the change before returning, which onOptionsItemSelected relies on
			// when it fetches AboutUsFragment right after showTab.
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page, String.valueOf(tab))
					.commitNow();
		} else {
			Fragment old = getSupportFragmentManager().findFragmentById(R.id.main_content);
			if (old != null) {
				getSupportFragmentManager().beginTransaction().remove(old).commitNow();
			}
			loadVault();
		}
		// Runs for every tab, so leaving the vault hides its grid.
		vaultPage.setVisibility(tab == R.id.tab_vault ? View.VISIBLE : View.GONE);
	}

	private Fragment newPage(int tab) {
		if (tab == R.id.tab_applock)
			return new AppLockFragment();
		if (tab == R.id.tab_chameleon)
			return new ChameleonFragment();
		if (tab == R.id.tab_themes)
			return new ThemeFragment();
		if (tab == R.id.tab_settings)
			return new BasicSettingFragment();
		if (tab == R.id.tab_about)
			return new AboutUsFragment();
		if (tab == R.id.tab_explore)
			return new ExploreFragment();
		return null;
	}

	/** The hidden items from the vault's records, into the Application's list that the viewer reads. */
	void loadVault() {
		List<MediaBean> media = new ArrayList<MediaBean>();
		List<String> names = new ArrayList<String>();
		for (SecretInfo info : SecretDataManager.getAll()) {
			// Records with format 2 are shown as videos, and all others as pictures.
			boolean video = info.format == 2;
			media.add(new MediaBean(info.secretPath, video));
			// The label uses the original file's name, while the bean keeps the hidden file's
			// path, which the viewer and player open.
			names.add(new File(info.sourcePath).getName() + (video ? " " + getString(R.string.main_video_mark) : ""));
		}
		((PrivacySecurityApplication) getApplicationContext()).mediaList = media;
		// Grid position i and mediaList entry i come from the same record, which openHiddenItem
		// depends on.
		vaultGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	void openHiddenItem(int position) {
		List<MediaBean> media = ((PrivacySecurityApplication) getApplicationContext()).mediaList;
		MediaBean bean = media.get(position);
		// Videos go straight to the player with the vault's videos as the playlist. Pictures open
		// the viewer at the same index of mediaList.
		if (bean.isbVideo()) {
			startActivity(GalleryPagerAdapter.playIntent(this, media, bean));
		} else {
			startActivity(new Intent(this, PictureViewerActivity.class).putExtra("position", position));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_lock_type) {
			startActivity(new Intent(this, SettingUnlockPatternActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.menu_check_update) {
			// Switches to About first, so checkForUpdates runs on the page that is shown.
			showTab(R.id.tab_about);
			((AboutUsFragment) getSupportFragmentManager().findFragmentById(R.id.main_content)).checkForUpdates();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
