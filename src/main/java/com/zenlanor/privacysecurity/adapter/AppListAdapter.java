/*
 * Binds AppInfo objects to reusable rows. A row tap changes the shared AppInfo in place, redraws
 * the lock icon and then notifies the listener, so the listener gets the object already changed.
 */
package com.zenlanor.privacysecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.model.AppInfo;

import java.util.ArrayList;

/**
 * Rows of the App Lock list: icon, name and a lock switch. Tapping a row flips its lock.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<AppInfo> apps;
    private final AppItemListener listener;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps, AppItemListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    /**
     * Only replaces the list; the caller has to call notifyDataSetChanged for the rows to redraw.
     */
    public void setData(ArrayList<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflating against the parent without attaching it gives the row the parent's layout
        // params.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_app_lock, parent, false);
        }
        // A fresh click listener is set on every bind, so a reused row always toggles the app it
        // currently shows.
        final AppInfo app = getItem(position);
        final ImageView lockView = (ImageView) view.findViewById(R.id.iv_app_lock);
        ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageDrawable(app.icon);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(app.appName);
        lockView.setImageResource(app.locked ? R.drawable.app_locked : R.drawable.app_unlocked);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first so that both the icon and the listener see the new
                // value.
                app.locked = !app.locked;
                lockView.setImageResource(app.locked ? R.drawable.app_locked : R.drawable.app_unlocked);
                // listener must be non-null, otherwise the tap throws after the state has already
                // flipped.
                listener.onLockStateChanged(app);
            }
        });
        return view;
    }
}
