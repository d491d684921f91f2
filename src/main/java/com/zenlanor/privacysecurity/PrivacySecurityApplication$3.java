package com.zenlanor.privacysecurity;

import android.os.AsyncTask;

import com.zenlanor.privacysecurity.secret.scan.SecretScanner;
import com.zenlanor.privacysecurity.util.ConfigStore;

final class PrivacySecurityApplication$3 extends AsyncTask<Void, Void, Boolean> {

	final PrivacySecurityApplication application;
	
	PrivacySecurityApplication$3(PrivacySecurityApplication privacysecurityapplication) {
	
        super();
        application = privacysecurityapplication;
    }

    protected final Boolean doInBackground(Void avoid[]) {
        // The flag is set before the scan runs, so a scan that fails or is killed is not retried
        // on a later launch.
        ConfigStore.getInstance(application).markSecretScanned();
        SecretScanner scanner = new SecretScanner();
        scanner.scan(application);
        // Always true, so "scan_secret" is posted on the main thread after every run.
        return Boolean.valueOf(true);
    }

    protected final void onPostExecute(Boolean result) {
        if (result.booleanValue())
            EventCenter.getInstance().post("scan_secret");
    }
}
