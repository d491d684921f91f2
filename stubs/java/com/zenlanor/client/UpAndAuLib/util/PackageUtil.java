/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class PackageUtil {
    private PackageUtil() {
    }

    /** Whether the Play Store app is installed. */
    public static boolean isMarketInstalled(Context context) {
        return com.zenlanor.privacysecurity.util.EmailValidator.isMarketAvailable(context);
    }

    /** Hands the APK at this path to the system installer. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
