/*
 * Background thread that downloads the ad settings and writes them into ConfigStore for
 * InterstitialAdManager to read. The response body is read as one string, trimmed of its first and
 * last characters, and split on ampersands into status, type and frequency. An optional fourth
 * field matters only for channel 1001. fetchWithRetry retries network failures, and any parse
 * error ends parsing silently.
 */
package com.zenlanor.privacysecurity.ads;

import android.text.TextUtils;

import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ConfigFetcher extends Thread {
    
    final InterstitialAdManager owner;
    
    ConfigFetcher(InterstitialAdManager owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        String config = ConfigFetcher.fetchWithRetry(1, "http://ads-config.example/ad.do?switch");
        if (!TextUtils.isEmpty(config)) {
            // Example: a body of {0&1&3} becomes 0&1&3, giving status 0, type 1 and a three-day
            // frequency.
            String[] configVal = config.subSequence(1, config.length() - 1).toString().split("&");
            if (configVal != null && configVal.length >= 3) {
                try {
                    // All three numbers are parsed before anything is stored, so one bad number
                    // stores none of them; a bad fourth field fails only after the first three are
                    // saved.
                    int adStatus = Integer.valueOf(configVal[0]);
                    int adType = Integer.valueOf(configVal[1]);
                    int adFrequency = Integer.valueOf(configVal[2]);
                    ConfigStore.getInstance(owner.appContext).setAdStatus(adStatus);
                    ConfigStore.getInstance(owner.appContext).setAdType(adType);
                    ConfigStore.getInstance(owner.appContext).setAdFrequency(adFrequency);
                    
                    switch (EmailValidator.getChannelId(owner.appContext)) {
                        case 1001:
                            // On channel 1001, a fourth value other than 1 overrides the status to
                            // 1, which InterstitialAdManager treats as ads off.
                            if (configVal.length > 3 && Integer.valueOf(configVal[3]) != 1) {
                                ConfigStore.getInstance(owner.appContext).setAdStatus(1);
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    
    private static String fetchWithRetry(int index, final String address) {
        BufferedReader in = null;
        StringBuffer sb = null;
        try {
            sb = new StringBuffer();
            HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
            con.setReadTimeout(6000);
            con.setConnectTimeout(6000);
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            // Lines are joined without separators, so line breaks in the body are lost.
            return sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Starting from index 1, a failure at index 4 returns null, so an unreachable server costs
        // four attempts, each with 6-second connect and read timeouts.
        if (index > 3) {
            return null;
        }

        return fetchWithRetry(++index, address);

    }
    
}
