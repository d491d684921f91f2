/*
 * Full-screen pager for viewing the media list held on the application object, opened at the index
 * passed in the "position" extra. onCreate reads that shared list, clamps the position, and wires
 * a GalleryPagerAdapter and a page listener to the GalleryViewPager; the listener keeps position
 * in step with swipes. The delete and move-out buttons open confirmation dialogs whose callbacks
 * act on the pager's current item and then drop it through removeCurrent, which closes the viewer
 * once the list is empty. Leaving by back, by home or by emptying the list writes the list back to
 * the application and sets result code 200 before finishing.
 */
package com.zenlanor.privacysecurity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlanor.image.BitmapLoader;
import com.zenlanor.privacysecurity.GalleryWidget.GalleryPagerAdapter;
import com.zenlanor.privacysecurity.GalleryWidget.GalleryViewPager;
import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.cmview.viewpagezoom.ZoomPageTransformer;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.file.bean.MediaManager;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureViewerActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Same list object as the application's mediaList, assigned by reference, so removals made
     * here are visible there too.
     */
    List<MediaBean> mediaList;
    GalleryViewPager viewPager;
    GalleryPagerAdapter adapter;
    /**
     * Image loader handed to the adapter; onPause and onResume switch its flags with the activity
     * lifecycle.
     */
    BitmapLoader lockController;

    /**
     * Index of the page to show; read from the intent, clamped in onCreate, then updated by
     * PositionListener on each page selection.
     */
    int position;

    /**
     * Gates both dialog buttons in onClick; starts true.
     */
    boolean controlsVisible = true;

    // slides the bottom bar down out of view
    static void hideBottomBar(PictureViewerActivity activity) {
        // Moves the bar 300 pixels down over 500 ms; fill-after keeps it at the end position
        // instead of jumping back when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 300.0F);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        activity.findViewById(R.id.rl_bottom).startAnimation(animation);
    }

    // slides the bottom bar back up into view
    static void showBottomBar(PictureViewerActivity activity) {
        // Mirror of hideBottomBar: starts 300 pixels down and returns to 0 over 400 ms, held there
        // by fill-after.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 300.0F, 0.0F);
        animation.setDuration(400L);
        animation.setFillAfter(true);
        activity.findViewById(R.id.rl_bottom).startAnimation(animation);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or the framework throws;
        // the overlay lets the pager draw under the action bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // actionbar, title buttons
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 设置Home左边带有<符号
        getSupportActionBar().setHomeButtonEnabled(true);// 设置Home可以点击
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.actionbar_gradient));

        setContentView(R.layout.activity_picture_viewer);
        lockController = new BitmapLoader(getApplicationContext());

        findViewById(R.id.deletepic).setOnClickListener(this);
        findViewById(R.id.unlockpic).setOnClickListener(this);

        // Defaults to 0, the first item, when the caller passes no position.
        position = getIntent().getIntExtra("position", 0);

        mediaList = ((PrivacySecurityApplication) getApplicationContext()).mediaList;
        // With no list, or an empty one, there is nothing to page through, so the activity closes
        // without setting a result.
        if (mediaList == null)
            finish();
        else {
            if (mediaList.size() == 0)
                finish();
            else {
                // Clamps an index past the end to the last item: for a list of 3 and position 5,
                // the pager opens on index 2.
                if (position >= mediaList.size())
                    position = mediaList.size() - 1;

                // set up the image viewer
                viewPager = (GalleryViewPager) findViewById(R.id.my_viewer);

                viewPager
                        .setPageTransformer(new ZoomPageTransformer());
                viewPager.setOnPageChangeListener(new PositionListener(this));
                adapter = new GalleryPagerAdapter(this, mediaList, lockController, new PictureTapHandler(this),
                        new PictureScaleHandler(this));
                viewPager.clearState();
                viewPager.setAdapter(adapter);

                // Called after setAdapter so the pager already has pages to move to.
                viewPager.setCurrentItem(position);
            }
        }
        System.gc();
    }


    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
    // Home and the back key in onKeyDown do the same thing: hand the possibly shortened list back
    // to the application and return result 200.
    if (item.getItemId() == android.R.id.home) {  
    ((PrivacySecurityApplication) getApplicationContext()).mediaList = mediaList;
    setResult(200);
    finish();

    return true; 
    } 
    return super.onOptionsItemSelected(item); 
    } 

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.deletepic:
            // Both buttons act only when the controls flag is set and the action bar is currently
            // showing.
            if (controlsVisible) {
            	if (getSupportActionBar().isShowing()){
            		 final MaterialDialog.Builder sure = new MaterialDialog.Builder(
                             this);
                     sure.content(R.string.delete_picture);
                     sure.title(R.string.photovault_dialog_delete_title);
                     sure.negativeText(android.R.string.cancel);
                     sure.positiveText(R.string.photo_value_delete);
                     // DeleteCallback runs its work only when the positive button is pressed.
                     sure.callback(new DeleteCallback(this));
                     sure.negativeColorRes(R.color.dialog_button_normal);
                     sure.positiveColorRes(R.color.dialog_button_warning);
                     sure.show();
            	}
            }
            break;
        case R.id.unlockpic:
            if (controlsVisible) {
            	
            	if (getSupportActionBar().isShowing()){
            		 // 放开
                    final MaterialDialog.Builder sure = new MaterialDialog.Builder(
                            this);
                    sure.title(R.string.photovault_dialog_mouve_out_title);
                    sure.content(R.string.move_to_out);

                    // On the positive button, the current item goes to MediaManager.moveOut and is
                    // then dropped from the pager.
                    sure.callback(new MoveOutCallback(this));
                    sure.negativeText(android.R.string.cancel);
                    sure.positiveText(R.string.sure);
                    sure.negativeColorRes(R.color.dialog_button_normal);
                    sure.positiveColorRes(R.color.dialog_button_press);
                    sure.show();
            	}
                
            }
            break;
        }

    }

    /**
     * move current picture out of private picture
     */
    protected final void moveCurrentPictureOut() {
        // Wraps the single current item in a list because moveOut takes a list; the pager's
        // current index must still be valid in mediaList when this runs.
        MediaManager bean = MediaManager.getInstance(getApplicationContext());
        List<MediaBean> select = new ArrayList<MediaBean>();
        select.add(mediaList.get(viewPager.getCurrentItem()));
        bean.moveOut(select);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((PrivacySecurityApplication) getApplicationContext()).mediaList = mediaList;
            setResult(200);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockController != null) {
            // Exit-early is turned back off in onResume; the cache is flushed each time the
            // activity pauses.
            lockController.setPauseWork(false);
            lockController.setExitTasksEarly(true);
            lockController.flushCache();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockController != null) {
            lockController.setExitTasksEarly(false);
        }
    }

    /** Keeps the viewer's position on the page shown. */
    static final class PositionListener implements ViewPager.OnPageChangeListener {
        final PictureViewerActivity activity;

        PositionListener(PictureViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the activity's index in step with swipes; the other page callbacks do nothing.
            activity.position = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Confirms moving the current item out of the vault; it then leaves the list and the pager. */
    static final class MoveOutCallback extends MaterialDialog.ButtonCallback {
        final PictureViewerActivity activity;

        MoveOutCallback(PictureViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // The move-out must come first: removeCurrent shifts the list under the same current
            // index, so running it first would move out the following item instead.
            activity.moveCurrentPictureOut();
            removeCurrent(activity);
        }

        /** Drops the current item; with none left the viewer hands the list back and closes. */
        static void removeCurrent(PictureViewerActivity activity) {
            // Removing by index shifts later items down, and notifyDataSetChanged lets the adapter
            // rebuild its pages; deleting index 1 of 3 leaves two items, with the old index 2 now
            // at 1.
            activity.mediaList.remove(activity.viewPager.getCurrentItem());
            activity.adapter.notifyDataSetChanged();
            if (activity.mediaList.isEmpty()) {
                ((PrivacySecurityApplication) activity.getApplicationContext()).mediaList = activity.mediaList;
                activity.setResult(200);
                activity.finish();
            }
        }
    }

    /** Confirms deleting the current item from the vault; it then leaves the list and the pager. */
    static final class DeleteCallback extends MaterialDialog.ButtonCallback {
        final PictureViewerActivity activity;

        DeleteCallback(PictureViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // Reads the item before removeCurrent changes the list, then deletes it through
            // MediaManager as a one-element list.
            MediaBean current = activity.mediaList.get(activity.viewPager.getCurrentItem());
            MediaManager.getInstance(activity.getApplicationContext()).delete(Collections.singletonList(current));
            MoveOutCallback.removeCurrent(activity);
        }
    }
}
