package com.zenlanor.privacysecurity.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator of the app; while it is active the app cannot be uninstalled, which
 * protects the lock.
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
