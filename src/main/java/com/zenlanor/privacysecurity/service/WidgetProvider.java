/*
 * Home-screen toggle for the app lock. buildViews shows the "on" layout, whose tap sends
 * WIDGET_CLICK, only when the lock is open and a PIN or pattern is stored; otherwise the "off"
 * layout sends WIDGET_CHANGE. onReceive handles both actions and then redraws every instance, so
 * any broadcast, including system updates dispatched by super.onReceive, refreshes the view from
 * ConfigStore. onEnabled and onDisabled store whether any instance is placed.
 */
package com.zenlanor.privacysecurity.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenlanor.privacysecurity.WidgetPwdActivity;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

public class WidgetProvider extends AppWidgetProvider {

    private int widgetCode = 397876;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // flag is read before the action is handled, so the toast and event label describe the
        // state being left.
        boolean flag = ConfigStore.getInstance(context).isOpen();
        if ("com.zenlanor.privacysecurity.WIDGET_CHANGE".equals(intent.getAction())) {
        	// A change request while the lock is open and a password exists goes to
        	// WidgetPwdActivity unless the intent carries authenticated=true. Otherwise the switch
        	// flips: open false gives the "enabled" event, the running toast and open true, while
        	// open true without a password gives "disabled", the stopped toast and open false.
        	if (flag && hasPassword(context) && !intent.getBooleanExtra("authenticated", false)) {
                Intent i = new Intent(context, WidgetPwdActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
        	} else {
        	EventTracker.trackEvent("Widget",
    				"App lock state switches",
    				flag ? "disabled" : "enabled");
    		if(flag) {
    			Toast.makeText(context, context.getResources().getString(R.string.toast_app_is_stopped), Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(context, context.getResources().getString(R.string.toast_app_is_running), Toast.LENGTH_SHORT).show();
    		}
            flag = !flag;
            
            ConfigStore.getInstance(context).setOpen(flag);
        	}

        } else if ("com.zenlanor.privacysecurity.WIDGET_CLICK".equals(intent.getAction())) {
        	// A click acts only while the lock is open; it shows the password screen and never
        	// changes the setting itself.
        	if(flag) {
                Intent i = new Intent(context, WidgetPwdActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
        	}
        }

        // Redraws through the provider component, which reaches every placed instance rather than
        // only given ids.
        ComponentName widgetComponent = new ComponentName(context, WidgetProvider.class);
        RemoteViews widgetView = buildViews(context);
        AppWidgetManager.getInstance(context).updateAppWidget(widgetComponent, widgetView);

    }

    /**
     * True when either a PIN or a pattern is set; a null or empty string counts as unset.
     */
    private static boolean hasPassword(Context context) {
        String pass = ConfigStore.getInstance(context).getPinPassword();
        String pattern = ConfigStore.getInstance(context).getPatternPassword();
        return !TextUtils.isEmpty(pass) || !TextUtils.isEmpty(pattern);
    }

    private static RemoteViews buildViews(Context context) {
        boolean bOpen = ConfigStore.getInstance(context).isOpen();
        String pass = ConfigStore.getInstance(context).getPinPassword();
        String pattern = ConfigStore.getInstance(context).getPatternPassword();
        boolean bHasPassword = !TextUtils.isEmpty(pass) || !TextUtils.isEmpty(pattern);
        
        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.widget_toggle);
        if(bOpen && bHasPassword) {
        	RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_toggle_on);
        	
        	rvs.removeAllViews(R.id.widget_anim);
        	// Both pending intents use request code 0 yet stay distinct, because their actions
        	// differ.
        	rvs.setOnClickPendingIntent(R.id.widget_anim, PendingIntent.getBroadcast(context, 0,
        			new Intent("com.zenlanor.privacysecurity.WIDGET_CLICK"), 0));
    		rvs.addView(R.id.widget_anim, rv);
        } else {
        	RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_toggle_off);
        	

        	rvs.removeAllViews(R.id.widget_anim);
    		rvs.setOnClickPendingIntent(R.id.widget_anim, PendingIntent.getBroadcast(context, 0,
    				new Intent("com.zenlanor.privacysecurity.WIDGET_CHANGE"), 0));	
    		rvs.addView(R.id.widget_anim, rv);
        }
        
        return rvs;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        
        ConfigStore.getInstance(context).setWidgetEnabled(true);
        EventTracker.trackEvent("Widget",
        		"Added to home screen",
        		null);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        
        ConfigStore.getInstance(context).setWidgetEnabled(false);
        EventTracker.trackEvent("Widget",
        		"Deleted from home screen",
        		null);
    }
}
