/*
 * Hosts a two-page theme screen: page 0 shows online themes and page 1 the local list, and the
 * user switches between them with the tab labels or by swiping under an underline indicator.
 * onCreateView builds one ImageLoader backed by a disk cache and hands it to both pages. onResume
 * unpauses that loader and registers the theme listener, onPause pauses the loader and unregisters
 * the listener, and onDestroy closes the loader's cache. The custom theme activity, launched from
 * the options menu, can return result code 2 to bring the local page forward.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.privacysecurity.CustomThemeActivity;
import com.zenlanor.privacysecurity.adapter.ThemePagerAdapter;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.cmview.viewpagezoom.UnderlinePageIndicator;
import com.zenlanor.privacysecurity.event.ThemeChangeNotifier;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.util.imageloader.DiskImageCache;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.dolphin.locx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class ThemeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These are package-visible because ThemeEventListener reads localFragment; all three stay
	 * null until onCreateView runs.
	 */
	ViewPager viewPager;
	OnlineThemeFragment featuredFragment;
	ThemeListFragment localFragment;
	private TextView featuredTab, localTab;
	private ArrayList<Fragment> fragments;
	private UnderlinePageIndicator indicator;
	private ImageLoader imageLoader;
	private Handler handler;
	private ThemeEventListener themeListener;

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(R.string.theme_menu_custom);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only an item whose title equals the literal custom opens CustomThemeActivity, with
        // request code 1, which onActivityResult checks.
        if (item.getTitle().equals("custom")) {
            startActivityForResult(new Intent(getActivity(), CustomThemeActivity.class), 1);
        } else {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler is bound to the UI thread, where onCreateView runs, and it later delays the
        // page switch in onActivityResult.
        handler = new Handler();
        DiskImageCache cache = new DiskImageCache(this.getActivity().getApplicationContext(), "thumbs");
        cache.initialize();
        
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = new ImageLoader(this.getActivity().getApplicationContext(), 0);
        // Thumbnails are decoded at half the screen width, with the height 1.6 times that; a
        // 1080-pixel-wide screen gives 540 by 864.
        imageLoader.setImageSize(width / 2, (int) ((width / 2) * 1.6));
        imageLoader.addImageCache(this.getActivity().getSupportFragmentManager(), cache);
        
        SecretDataManager.init();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setActionBarTitle(R.string.menu_themes);

        viewPager = (ViewPager) findView(R.id.viewPager);
        featuredTab = (TextView) findView(R.id.tv_featured);
        localTab = (TextView) findView(R.id.tv_local);

        indicator = (UnderlinePageIndicator) findView(R.id.indicator);
        indicator.setSelectedColor(getResources().getColor(R.color.tabhost_select));
        indicator.setOnPageChangeListener(new ThemePageChangeListener(this));

        featuredTab.setOnClickListener(this);
        localTab.setOnClickListener(this);

        fragments = new ArrayList<Fragment>();
        featuredFragment = new OnlineThemeFragment();
        featuredFragment.setImageLoader(imageLoader);
        localFragment = new ThemeListFragment();
        localFragment.setImageLoader(imageLoader);
        // The order matters: index 0 is the featured page and index 1 the local page, matching
        // showFeatured, showLocal and the delayed switch in onActivityResult.
        fragments.add(featuredFragment);
        fragments.add(localFragment);

        viewPager.setAdapter(new ThemePagerAdapter(getChildFragmentManager(), fragments));
        indicator.setViewPager(viewPager);
        indicator.setFades(false);
        return view;
    }

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_frg_theme;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_featured:
			showFeatured();
			break;
		case R.id.tv_local:
			showLocal();
			break;
		default:
			break;
		}

	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the custom theme activity switches to the local page after 500 ms,
		// posted through the handler rather than done at once.
		if(requestCode == 1 && resultCode == 2) {
		    handler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		            viewPager.setCurrentItem(1);
		        }
		    }, 500);
		}
	}

	final void showFeatured() {
		viewPager.setCurrentItem(0);
		featuredTab.setTextColor(getResources().getColor(R.color.white));
		localTab.setTextColor(getResources().getColor(R.color.theme_tab_text));
	}

	final void showLocal() {
		viewPager.setCurrentItem(1);
		featuredTab.setTextColor(getResources().getColor(R.color.theme_tab_text));
		localTab.setTextColor(getResources().getColor(R.color.white));
	}
	
	/*
     * Clears the child fragment manager by reflection once the fragment is detached.
     */
    @Override
    public final void onDetach() {
        super.onDetach();

        // A missing or inaccessible field is rethrown as a RuntimeException, so a support library
        // without this private field makes detaching fail.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        GoogleAnalyticsProxy.trackEvent("Screen is started",
                "Chameleon", "None");
        GoogleAnalyticsProxy.trackScreen("Chameleon");
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The listener is created once and reused, so the instance that onPause removes is the
        // same one added on each resume.
        if (themeListener == null) {
            themeListener = new ThemeEventListener(this);
        }
        ThemeChangeNotifier.getInstance(
                getActivity())
                .addListener(themeListener);
        // imageLoader is still null if onCreateView has not run.
        if (imageLoader != null) {
            imageLoader.setPaused(false);
        }
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        ThemeChangeNotifier.getInstance(
                getActivity())
                .removeListener(themeListener);
        // Pending loads are cancelled and the cache is flushed while the screen is hidden;
        // onResume only unpauses the loader, and onDestroy closes the cache.
        if (imageLoader != null) {
            imageLoader.cancelTasks();
            imageLoader.setPaused(true);
            imageLoader.flushCache();
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.closeCache();
        }
    }
    
}
