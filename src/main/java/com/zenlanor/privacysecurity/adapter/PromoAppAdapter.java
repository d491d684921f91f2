/*
 * Fills each reused row with a promoted app's name, its description and an icon fetched by URL
 * through ImageLoader. The list is held by reference, and nothing here reacts to clicks.
 */
package com.zenlanor.privacysecurity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.n.AppInfo;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;

import java.util.List;

/** Rows of the Explore list: a promoted app's icon, name and description. */
public final class PromoAppAdapter extends BaseAdapter {
    private final List<AppInfo> apps;
    private final Context context;
    private final ImageLoader imageLoader;

    public PromoAppAdapter(List<AppInfo> apps, Context context, ImageLoader imageLoader) {
        this.apps = apps;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // apps must be non-null; size changes made to it show up at the next count.
        return apps.size();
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
        // Inflated with a null parent, so a new row gets default layout params; a recycled row is
        // only refilled.
        View row = convertView != null ? convertView
            : View.inflate(context, R.layout.item_promo_app, null);
        AppInfo app = apps.get(position);
        ((TextView) row.findViewById(R.id.promo_name)).setText(app.getName());
        ((TextView) row.findViewById(R.id.promo_description)).setText(app.getDescription());
        // The loader is asked again on every bind, recycled rows included.
        imageLoader.loadImage(app.getIconUrl(), (ImageView) row.findViewById(R.id.promo_icon));
        return row;
    }
}
