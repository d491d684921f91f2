/*
 * Runs an app-update check through the UpgradeManager singleton and turns the result into toasts,
 * analytics events, a store launch, or an UpgradeReportDialog that can lead to a download shown in
 * an UpgradeProgressDialog and then an install. checkForUpdate is the user-started path: it
 * reports every outcome, and when a market app and a Google account are present it goes straight
 * to the store. fetchUpdateInfo is the background path: it stays silent unless ConfigStore allows
 * an alert for the installed and offered version codes. Both paths send UI work through
 * runOnUiThread, so their callbacks may be invoked from any thread. They also share one
 * per-version-pair counter in ConfigStore, and cancelCheck stops only the request id stored by
 * checkForUpdate.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenlanor.client.UpAndAuLib.CheckCallback;
import com.zenlanor.client.UpAndAuLib.DownloadListener;
import com.zenlanor.client.UpAndAuLib.UpgradeManager;
import com.zenlanor.client.UpAndAuLib.model.UpdateInfo;
import com.zenlanor.client.UpAndAuLib.util.AppInfoUtil;
import com.zenlanor.client.UpAndAuLib.util.NetworkUtil;
import com.zenlanor.client.UpAndAuLib.util.PackageUtil;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;
import com.dolphin.locx.R;

/**
 * Holds one Activity for its whole lifetime; every toast, dialog, intent, package lookup and
 * ConfigStore call below uses it as its Context.
 */
public final class UpgradeChecker {
    private final int updateMode = 2;
    /**
     * Package-private and not final; the callbacks read it when they run, and the UI-thread
     * runnables copy it into a local also named activity, which shadows this field inside them.
     */
    Activity activity;

    public UpgradeChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Id returned by the latest checkForUpdate request. It stays 0 until that method has started a
     * check and is overwritten by each new one; fetchUpdateInfo and the downloads never write it.
     */
    private long taskId;

    /**
     * Does nothing if the activity is already finishing. Otherwise it starts the check, stores the
     * id for cancelCheck and shows a long toast. The result takes one of three branches (null,
     * update, no update), and each logs an analytics event with the same category and action and
     * its own label.
     */
    public final void checkForUpdate() {
        if (!activity.isFinishing()) {
            taskId = UpgradeManager.getInstance().checkUpdate(activity, new CheckCallback() {
                public final void onResult(final UpdateInfo info) {
                    // A null result is treated as a server failure: it is logged and then reported
                    // with a short error toast.
                    if (info == null) {
                        GoogleAnalyticsProxy.trackEvent("About", "\"Check updates\" button clicks",
                            "Exception (server error)");
                        // onResult may arrive off the main thread, so the toast is posted with
                        // runOnUiThread, which runs it at once if already on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                Toast.makeText(activity, R.string.update_error_server_exception,
                                    Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (info != null && info.hasUpdate()) {
                        GoogleAnalyticsProxy.trackEvent("About", "\"Check updates\" button clicks",
                            "Found new version");
                        // Update found: on the UI thread this either opens the store straight away
                        // or shows the in-app report dialog, depending on the test below.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                Activity activity = UpgradeChecker.this.activity;
                                // The store route needs both an installed market app and a
                                // non-empty Google account from EmailValidator; if either is
                                // missing, the report dialog and download path is used. Unlike
                                // fetchUpdateInfo, this route opens the store without asking the
                                // user first.
                                if (PackageUtil.isMarketInstalled(activity) && !TextUtils.isEmpty(EmailValidator.getGoogleAccount(activity))) {
                                    int channel = AppInfoUtil.getChannel(activity);
                                    // These channels open the Play Store web page with a referrer.
                                    if (channel == 1002 || channel == 1005) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                + "com.zenlanor.privacysecurity"
                                                + "&referrer="
                                                + "utm_source%3Din-app%2520update%26utm_medium%3Dreferral%26utm_campaign%3Dfrom%2520mobogenie%2520channel"));
                                        // setFlags replaces any existing flags with NEW_TASK
                                        // alone, so the store is started in its own task rather
                                        // than stacked on this activity's task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Setting the store package and activity makes the intent
                                        // explicit, so the web details link is delivered to the
                                        // store app instead of to whatever handles https links.
                                        intent.setClassName("com.android.vending",
                                            "com.google.android.finsky.activities.MainActivity");
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                            + "com.zenlanor.privacysecurity"
                                            + "&referrer="
                                            + "utm_source%3Din-app%2520update%26utm_medium%3Dreferral%26utm_campaign%3Dfrom%2520mobogenie%2520channel"));
                                        activity.startActivity(intent);
                                    } else {
                                        Intent i = activity.getPackageManager().getLaunchIntentForPackage(
                                            "com.android.vending");
                                        if (i != null) {
                                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                            i.setAction(Intent.ACTION_VIEW);
                                            // setFlags drops the flags and category that came with
                                            // the launch intent's flag set and leaves only
                                            // NEW_TASK.
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.setData(uri);
                                            // resolveActivityInfo gives null when nothing can
                                            // handle the intent; the start is then skipped with no
                                            // message, instead of startActivity throwing
                                            // ActivityNotFoundException.
                                            if (i.resolveActivityInfo(activity.getPackageManager(), 0) != null)
                                                activity.startActivity(i);
                                        }
                                    }
                                    // A forced update finishes the calling activity after the
                                    // store attempt, even when neither intent was actually
                                    // started.
                                    if (info.isForceUpdate()) {
                                        if (activity != null && !activity.isFinishing())
                                            activity.finish();
                                    }
                                } else {
                                    // A finishing activity gets no dialog, and the update result
                                    // is then dropped with nothing shown.
                                    if (!activity.isFinishing()) {
                                        // The report dialog shows the offered version name, file
                                        // size and description; its buttons call the
                                        // UpgradeCallback assigned below.
                                        final UpgradeReportDialog dialog = new UpgradeReportDialog(activity,
                                            info.getVersionName(), info.getFileSize(), info.getDescription());
                                        // Both ConfigStore calls below are keyed by the installed
                                        // and the offered version code.
                                        final long installedVersionCode = AppInfoUtil.getVersionCode(activity);
                                        final long offeredVersionCode = info.getVersionCode();
                                        dialog.callback = new UpgradeCallback() {

                                            // Only a Boolean true param writes markAlertShown for
                                            // this version pair; false, null or any other type
                                            // writes nothing. When the update is forced,
                                            // cancelling then kills the whole process, so a forced
                                            // update cannot be declined while the app stays open.
                                            public final void onCancelClicked(Object param) {
                                                if (param instanceof Boolean && (Boolean)param) {
                                                    ConfigStore.getInstance(activity)
                                                        .markAlertShown(installedVersionCode, offeredVersionCode);
                                                }

                                                if (info.isForceUpdate())
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                            }

                                            // Dismisses the dialog first, then tries each step in
                                            // order. With no network it ends with a toast. If the
                                            // store test passes it ends with a store launch. Only
                                            // after both are ruled out does it install from an
                                            // existing path or start a download. Both early
                                            // returns leave the user with no dialog open.
                                            public final void onOkClicked() {

                                                dialog.dismiss();

                                                if (!NetworkUtil.isNetworkAvailable(activity)) {
                                                    Toast.makeText(activity, R.string.nonet_download_alert,
                                                        Toast.LENGTH_SHORT).show();
                                                    return;
                                                } else if (PackageUtil.isMarketInstalled(activity) && !TextUtils.isEmpty(EmailValidator.getGoogleAccount(activity))) {
                                                    int channel = AppInfoUtil.getChannel(activity);
                                                    if (channel == 1002 || channel == 1005) {
                                                        Intent intent = new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                                + "com.zenlanor.privacysecurity"
                                                                + "&referrer="
                                                                + "utm_source%3Din-app%2520update%26utm_medium%3Dreferral%26utm_campaign%3Dfrom%2520mobogenie%2520channel"));
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setClassName("com.android.vending",
                                                            "com.google.android.finsky.activities.MainActivity");
                                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                                            + "com.zenlanor.privacysecurity"
                                                            + "&referrer="
                                                            + "utm_source%3Din-app%2520update%26utm_medium%3Dreferral%26utm_campaign%3Dfrom%2520mobogenie%2520channel"));
                                                        activity.startActivity(intent);
                                                    } else {
                                                        Intent i = activity.getPackageManager()
                                                            .getLaunchIntentForPackage("com.android.vending");
                                                        if (i != null) {
                                                            Uri uri = Uri.parse("market://details?id="
                                                                + activity.getPackageName());
                                                            i.setAction(Intent.ACTION_VIEW);
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            i.setData(uri);
                                                            // As in the direct route, nothing starts and no
                                                            // message appears when the intent does not resolve.
                                                            if (i.resolveActivityInfo(activity.getPackageManager(), 0) != null)
                                                                activity.startActivity(i);
                                                        }
                                                    }
                                                    return;
                                                }
                                                // getApkPath is asked for a file for this info.
                                                // TextUtils.isEmpty treats both null and "" as no
                                                // file, which starts a download; any other path goes
                                                // straight to installApk.
                                                UpgradeManager sdk = UpgradeManager.getInstance();
                                                String pkgSavePath = sdk.getApkPath(activity, info);
                                                if (TextUtils.isEmpty(pkgSavePath)) {
                                                    // Posted to the UI thread and checked again for a
                                                    // finishing activity, because the progress dialog is
                                                    // created inside this runnable.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (!activity.isFinishing()) {
                                                                final UpgradeProgressDialog dialog = new UpgradeProgressDialog(
                                                                    activity);
                                                                // The download id is kept in a final local so that
                                                                // the progress dialog's cancel callback can capture
                                                                // it. It shadows the taskId field, so cancelCheck
                                                                // does not stop this download.
                                                                final long taskId = UpgradeManager.getInstance()
                                                                    .download(activity, info,
                                                                        new DownloadListener() {
                                                                            @Override
                                                                            public void onProgress(long curByte,
                                                                                long totalByte) {
                                                                                // The maximum is set again on every progress call,
                                                                                // so the bar follows whatever total the listener
                                                                                // reports; both byte counts are narrowed to int for
                                                                                // the dialog. For example, 1,500,000 of 3,000,000
                                                                                // bytes gives a max of 3,000,000 and progress
                                                                                // 1,500,000, a half-full bar.
                                                                                dialog.setMaxProgress((int)totalByte);
                                                                                dialog.updateProgress((int)curByte);
                                                                            }

                                                                            @Override
                                                                            public void onFinished(String filePath) {
                                                                                // The progress dialog closes on both outcomes. A
                                                                                // non-empty file path is installed; an empty or null
                                                                                // one brings up the same server-error toast used for
                                                                                // a failed check.
                                                                                dialog.dismiss();
                                                                                if (!TextUtils.isEmpty(filePath)) {
                                                                                    PackageUtil.installApk(activity,
                                                                                        filePath);
                                                                                } else {
                                                                                    // Only the error toast goes through runOnUiThread,
                                                                                    // because onFinished may run off the UI thread.
                                                                                    activity.runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public final void run() {
                                                                                            Toast.makeText(activity,
                                                                                                R.string.update_error_server_exception,
                                                                                                Toast.LENGTH_SHORT)
                                                                                                .show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }
                                                                        });

                                                                // The progress dialog's Cancel button calls
                                                                // onCancelClicked, which cancels this download by its id.
                                                                dialog.callback = new UpgradeCallback() {

                                                                    public final void onCancelClicked(
                                                                        Object param) {
                                                                        UpgradeManager.getInstance()
                                                                            .cancel(taskId);
                                                                    }

                                                                    // OK is a no-op on the progress dialog; Cancel is
                                                                    // its only action.
                                                                    public final void onOkClicked() {

                                                                    }
                                                                };
                                                                // Not cancelable, so a back press does not hide the
                                                                // progress dialog while the download keeps going; it
                                                                // closes through Cancel or when onFinished dismisses
                                                                // it.
                                                                dialog.setCancelable(false);
                                                                dialog.show();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    PackageUtil.installApk(activity, pkgSavePath);
                                                }
                                            }
                                        };
                                        // The count read here decides whether the checkbox
                                        // appears. Below 2, the dialog shows no checkbox and the
                                        // count is written back as one more: 0 becomes 1 and 1
                                        // becomes 2. From 2 upward the checkbox is shown and
                                        // nothing is written, so the count stops growing.
                                        int showTime = ConfigStore.getInstance(activity)
                                            .getAlertIgnoreTimes(installedVersionCode, offeredVersionCode);
                                        // Example: with counts read as 0, then 1, then 2 on
                                        // successive alerts for the same version pair, the
                                        // checkbox is hidden on the first two and shown from the
                                        // third on.
                                        if (showTime >= 2) {
                                            dialog.showCheckbox = true;
                                        } else {
                                            dialog.showCheckbox = false;
                                            ConfigStore.getInstance(activity)
                                                .setIgnoreAlert(installedVersionCode, offeredVersionCode, showTime + 1);
                                        }
                                        // Not cancelable, so the user must press a button; that is
                                        // how a forced update reaches killProcess on cancel.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }
                                }
                            }
                        });
                    } else {
                        // A non-null result without an update is logged as up to date and shown
                        // with a short toast.
                        GoogleAnalyticsProxy.trackEvent("About", "\"Check updates\" button clicks",
                            "Up to date");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                Toast.makeText(activity, R.string.Upgrad_Disable_content,
                                    Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            // Shown after checkUpdate has returned its id, whether or not onResult has already
            // run.
            Toast.makeText(activity, R.string.Upgrad_checking_dialog_content,
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background check. A null result is dropped with no toast or analytics; checkUpdateSilently
     * gives null unless there is an update. The dialog appears only when shouldShowAlert approves the installed and offered
     * version codes. This path never opens the store before the user answers the dialog.
     */
    public final void fetchUpdateInfo() {
        // No finishing check is made before the request and nothing from checkUpdateSilently is
        // stored, so cancelCheck cannot stop this check.
        final UpgradeManager sdk = UpgradeManager.getInstance();
        sdk.checkUpdateSilently(activity, new CheckCallback() {
            public final void onResult(final UpdateInfo info) {
                if (info == null)
                    return;
                // Everything after a non-null result runs on the UI thread, including the
                // ConfigStore gate.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Activity activity = UpgradeChecker.this.activity;
                        // The gate is checked before the finishing test. It uses the installed
                        // version code from AppInfoUtil and the offered code from info, the same
                        // pair that the counter and markAlertShown use below.
                        if (ConfigStore.getInstance(activity).shouldShowAlert(
                            AppInfoUtil.getVersionCode(activity), info.getVersionCode())) {
                            if (!activity.isFinishing()) {
                                final UpgradeReportDialog dialog = new UpgradeReportDialog(activity,
                                    info.getVersionName(), info.getFileSize(), info.getDescription());
                                // Read again so that the callback and the counter use exactly the
                                // pair the gate has just approved.
                                final long installedVersionCode = AppInfoUtil.getVersionCode(activity);
                                final long offeredVersionCode = info.getVersionCode();
                                dialog.callback = new UpgradeCallback() {

                                    // Same handling as on the user-started path: a Boolean true
                                    // writes markAlertShown for this pair, and a forced update
                                    // kills the process on cancel, even though the user never
                                    // asked for this check.
                                    public final void onCancelClicked(Object param) {
                                        if (param instanceof Boolean && (Boolean)param) {
                                            ConfigStore.getInstance(activity)
                                                .markAlertShown(installedVersionCode, offeredVersionCode);
                                        }

                                        if (info.isForceUpdate())
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                    }

                                    // On this path the store is reached only here, after the user
                                    // presses OK and the network check passes.
                                    public final void onOkClicked() {

                                        dialog.dismiss();

                                        // The network check comes before the store test, so an
                                        // offline user sees the no-network toast even when the
                                        // store route would apply.
                                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                                            Toast.makeText(activity, R.string.nonet_download_alert,
                                                Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (PackageUtil.isMarketInstalled(activity) && !TextUtils.isEmpty(EmailValidator.getGoogleAccount(activity))) {
                                            int channel = AppInfoUtil.getChannel(activity);
                                            if (channel == 1002 || channel == 1005) {
                                                Intent intent = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                                        + "com.zenlanor.privacysecurity"
                                                        + "&referrer="
                                                        + "utm_source%3Din-app%2520update%26utm_medium%3Dreferral%26utm_campaign%3Dfrom%2520mobogenie%2520channel"));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setClassName("com.android.vending",
                                                    "com.google.android.finsky.activities.MainActivity");
                                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + "com.zenlanor.privacysecurity"
                                                    + "&referrer="
                                                    + "utm_source%3Din-app%2520update%26utm_medium%3Dreferral%26utm_campaign%3Dfrom%2520mobogenie%2520channel"));
                                                activity.startActivity(intent);
                                            } else {
                                                Intent i = activity.getPackageManager()
                                                    .getLaunchIntentForPackage("com.android.vending");
                                                if (i != null) {
                                                    Uri uri = Uri.parse("market://details?id="
                                                        + activity.getPackageName());
                                                    i.setAction(Intent.ACTION_VIEW);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    i.setData(uri);
                                                    // Skipped silently when nothing resolves, so
                                                    // pressing OK can end with no visible result.
                                                    if (i.resolveActivityInfo(activity.getPackageManager(), 0) != null)
                                                        activity.startActivity(i);
                                                }
                                            }
                                            return;
                                        }
                                        UpgradeManager sdk = UpgradeManager.getInstance();
                                        // An empty or null path starts the download; a non-empty
                                        // one is installed directly with no progress dialog.
                                        String pkgSavePath = sdk.getApkPath(activity, info);
                                        if (TextUtils.isEmpty(pkgSavePath)) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if (!activity.isFinishing()) {
                                                        final UpgradeProgressDialog dialog = new UpgradeProgressDialog(
                                                            activity);
                                                        // A separate download id from the taskId field,
                                                        // captured by the cancel callback below; cancelCheck
                                                        // has no effect on it.
                                                        final long taskId = UpgradeManager.getInstance()
                                                            .download(activity, info,
                                                                new DownloadListener() {
                                                                    @Override
                                                                    public void onProgress(long curByte,
                                                                        long totalByte) {
                                                                        // Progress is passed to the dialog as int values,
                                                                        // with the maximum updated on each call in the same
                                                                        // way as the user-started download.
                                                                        dialog.setMaxProgress((int)totalByte);
                                                                        dialog.updateProgress((int)curByte);
                                                                    }

                                                                    @Override
                                                                    public void onFinished(String filePath) {
                                                                        // The progress dialog closes before the outcome is
                                                                        // known; an empty path shows the error toast on the
                                                                        // UI thread instead of installing.
                                                                        dialog.dismiss();
                                                                        if (!TextUtils.isEmpty(filePath)) {
                                                                            PackageUtil.installApk(activity,
                                                                                filePath);
                                                                        } else {
                                                                            activity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public final void run() {
                                                                                    Toast.makeText(activity,
                                                                                        R.string.update_error_server_exception,
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                });

                                                        // The id was returned by download before this
                                                        // callback is set, so a Cancel press always passes
                                                        // the id of this download.
                                                        dialog.callback = new UpgradeCallback() {

                                                            public final void onCancelClicked(
                                                                Object param) {
                                                                UpgradeManager.getInstance()
                                                                    .cancel(taskId);
                                                            }

                                                            public final void onOkClicked() {

                                                            }
                                                        };
                                                        // Not cancelable, so a back press leaves the
                                                        // download dialog on screen until Cancel or
                                                        // completion.
                                                        dialog.setCancelable(false);
                                                        dialog.show();
                                                    }
                                                }
                                            });
                                        } else {
                                            PackageUtil.installApk(activity, pkgSavePath);
                                        }
                                    }
                                };
                                // The counter is shared with checkForUpdate, so alerts from either
                                // path add to the same count for a version pair until it reaches
                                // 2.
                                int showTime = ConfigStore.getInstance(activity)
                                    .getAlertIgnoreTimes(installedVersionCode, offeredVersionCode);
                                if (showTime >= 2) {
                                    dialog.showCheckbox = true;
                                } else {
                                    dialog.showCheckbox = false;
                                    ConfigStore.getInstance(activity)
                                        .setIgnoreAlert(installedVersionCode, offeredVersionCode, showTime + 1);
                                }
                                // The report dialog is shown only after its callback and checkbox
                                // flag are set.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels only the request started by the latest checkForUpdate; if that method never ran, it
     * passes 0. Downloads and fetchUpdateInfo checks go on running.
     */
    public final void cancelCheck() {
        UpgradeManager.getInstance().cancel(taskId);
    }
}
