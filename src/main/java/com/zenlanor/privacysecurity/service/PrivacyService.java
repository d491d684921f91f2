/*
 * Ties the monitor to the service lifecycle. onCreate registers the screen receiver, goes
 * foreground on API 17 and below, starts the update client unless the channel id is 1001, and
 * creates the monitor. onStart and onDestroy use that monitor, so they rely on onCreate having run
 * first.
 */
package com.zenlanor.privacysecurity.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenlanor.client.UpAndAuLib.UpdateClient;
import com.zenlanor.privacysecurity.ipc.LocalBinder;
import com.zenlanor.privacysecurity.monitor.AppMonitor;
import com.zenlanor.privacysecurity.monitor.MonitorImpl;
import com.zenlanor.privacysecurity.util.ChannelUtils;

public class PrivacyService extends Service {

	private AppMonitor monitor;
	private LocalBinder binder;
	private ScreenRecevier screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// One LocalBinder is created on first bind and returned to every later bind.
		if(binder==null){
			binder= new LocalBinder(getApplicationContext());
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		screenReceiver = new ScreenRecevier();
		screenReceiver.register(getApplicationContext());

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			startForeground(1220,new Notification());

		}
		final int id = ChannelUtils.getChannelId(this);
		if (id != 1001) {
			UpdateClient.getInstance().start(this);
		}


		monitor = MonitorImpl.getIns();
		monitor.onCreate(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		monitor.onDestory();

		if(screenReceiver!=null)
			screenReceiver.unregister(getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		monitor.onStart();
	}
}
