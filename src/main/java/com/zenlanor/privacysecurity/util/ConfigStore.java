/*
 * A process-wide singleton that keeps typed app settings in a content provider at a fixed
 * authority. Each value is stored as a string with a type code: "1" boolean, "2" int, "3" string,
 * "4" long. Reads go through queryType and writes through saveConfig. Every public accessor pairs
 * a fixed key with a default, so a setting never written, or written as an empty string, reads
 * back as that default. Each provider call is synchronized on the single instance, but a get
 * followed by a put is two separate calls and not atomic.
 */
package com.zenlanor.privacysecurity.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 配置文件操作
 */
public final class ConfigStore {
    /**
     * Created lazily by getInstance.
     */
    public static ConfigStore instance;
    private ContentResolver resolver = null;
    private Context context;

    /**
     * The resolver comes from the first context ever passed in, and that context is kept for the
     * life of the process.
     */
    private ConfigStore(Context context) {
        super();
        this.context = context;
        if (resolver == null) {
            resolver = this.context.getContentResolver();
        }
    }

    public static synchronized ConfigStore getInstance(Context context) {
        // Once the instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /** 通过type查询值 */
    private synchronized String queryType(String key, String type) {
        // Reads by asking the provider for the MIME type of a URI built as authority/key/typecode;
        // the provider answers getType with the stored value itself, or null or empty when absent.
        // For example, key "UL" with code "2" builds a path ending in "/UL/2".
        String result = "";
        StringBuilder builder = new StringBuilder();
        builder.append("content://com.cyour.privacy.configprovicer");
        builder.append("/");
        builder.append(key);
        builder.append("/");
        builder.append(type);
        Uri uri = Uri.parse(builder.toString());
        result = resolver.getType(uri);
        return result;
    }

    /** 设置值 */
    private synchronized void saveConfig(String key, String value, String type) {
        // These column names must match what the provider reads. The write goes to the bare
        // authority URI, with the type code in its own column.
        ContentValues values = new ContentValues();
        values.put("config_key", key);
        values.put("config_value", value);
        values.put("cong_what", type);
        resolver.insert(
                Uri.parse("content://com.cyour.privacy.configprovicer"), values);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        String booleanTrue = queryType(key, "1");
        // parseBoolean gives true only for "true" in any letter case, so any other stored text
        // reads as false, not as the default.
        if (!TextUtils.isEmpty(booleanTrue)) {
            value = Boolean.parseBoolean(booleanTrue);
        }
        return value;

    }

    private String getString(String key, String defaultValue) {
        String value = defaultValue;
        String stringValue = queryType(key, "3");
        if (!TextUtils.isEmpty(stringValue)) {
            value = stringValue;
        }
        return value;
    }

    private int getInt(String key, int defaultValue) {
        int value = defaultValue;
        String intString = queryType(key, "2");
        // A stored value that is not a decimal integer throws NumberFormatException to the caller.
        if (!TextUtils.isEmpty(intString)) {
            value = Integer.parseInt(intString);
        }
        return value;

    }

    private long getLong(String key) {
        // Unlike the other readers this takes no default; an absent value reads as 0, so callers
        // cannot tell unset from a stored 0.
        long value = 0;
        String longString = queryType(key, "4");
        if (!TextUtils.isEmpty(longString)) {
            value = Long.parseLong(longString);
        }
        return value;

    }

    private void putString(String key, String value) {
        saveConfig(key, value, "3");
    }

    private void putInt(String key, int value) {
        saveConfig(key, String.valueOf(value), "2");
    }

    private void putLong(String key, long value) {
        saveConfig(key, String.valueOf(value), "4");

    }

    private void putBoolean(String key, boolean value) {
        saveConfig(key, String.valueOf(value), "1");

    }

    public final void setUpdateLevel(int level) {
        putInt("UL", level);
    }

    public final int getUpdateLevel() {
        // The update level reads as 1 until one is saved.
        return getInt("UL", 1);
    }

    /** 保存的pinpassword */
    public final String getPinPassword() {
        // An empty stored password reads back the same as an unset one.
        return getString("pinp", "");
    }

    public final void setPinPassword(final String pinPassword) {
        putString("pinp", pinPassword);
    }

    /** 保存的patternPwd */
    public final String getPatternPassword() {
        return getString("patp", "");
    }

    public final void setPatternPassword(final String patternPwd) {
        putString("patp", patternPwd);
    }

    public final String getLastUserName() {
        return getString("lupn", "");
    }

    public final void setLastUserName(String lastUserName) {
        putString("lupn", lastUserName);
    }

    public final long getExitTime() {
        return getLong("exitTime");
    }

    public final void setExitTime(long exitTime) {
        putLong("exitTime", exitTime);
    }

    /** Secret功能是否开启 */
    public final boolean isOpen() {
        // The feature counts as open until setOpen(false) is stored.
        return getBoolean("bOpen", true);
    }

    public final void setOpen(final boolean isOpen) {
        putBoolean("bOpen", isOpen);
    }

    public final void setAllow(final boolean isAllow) {
        putBoolean("isAllow", isAllow);
    }

    public final boolean isAllow() {
        // Reads false until setAllow(true) is stored.
        return getBoolean("isAllow", false);
    }

    /** gesture密码 是否可见 */
    public final void setPatternShow(final boolean isShow) {
        putBoolean("pattern_show", isShow);
    }

    public final boolean isPatternShow() {
        // Pattern visibility defaults to shown.
        return getBoolean("pattern_show", true);
    }

    public final boolean isHapticFeedback() {
        return getBoolean("is_haptic_feeback", false);
    }

    public final void setHapticFeedback(final boolean isHaptic) {
        putBoolean("is_haptic_feeback", isHaptic);
    }

    /** 应用是否改变了 */
    public final boolean isAppChanged() {
        return getBoolean("app_change", false);
    }

    /**
     * One-way here: this only writes true, and nothing in this class clears the flag.
     */
    public final void markAppChanged() {
        putBoolean("app_change", true);
    }

    /** Secret伪装类型存储 */
    public final void setDisguiseType(int type) {
        putInt("disguiseType", type);

    }

    public final int getDisguiseType() {
        // 300 is returned while no disguise type has been saved.
        return getInt("disguiseType", 300);
    }

    /** 是否阅读过Secret伪装 */
    public final boolean isDisguiseBeRead() {
        return getBoolean("disg_be_read", false);
    }

    public final void markDisguiseRead() {
        putBoolean("disg_be_read", true);
    }

    /** 设置邮箱 */
    public final void setEmailAddress(String emailAddress) {
        putString("emailAddress", emailAddress);
    }

    public final String getEmailAddress() {
        return getString("emailAddress", "");
    }

    public final void setTempEmailAddress(String emailAddressTemp) {
        putString("emailAddressTemp", emailAddressTemp);
    }

    public final String getTempEmailAddress() {
        return getString("emailAddressTemp", "");
    }

    /** 邮箱验证码 */
    public final void setAuthCode(String authCode) {
        putString("authCode", authCode);
    }

    public final String getAuthCode() {
        return getString("authCode", "");
    }

    /** 密码找回邮件倒计时时间 **/
    public final void setPwdRetrieveCountdownTime(long pwdRetriveCountdownTime) {
        putLong("pwd_retrv_countdown_time", pwdRetriveCountdownTime);
    }

    public final long getPwdRetrieveCountdownTime() {
        return getLong("pwd_retrv_countdown_time");
    }

    /**
     * Writes a flag that no getter in this class reads.
     */
    public final void markWatchExceAnim() {
        putBoolean("watchExceAnim", true);
    }

    public final long getMoboLastDay() {
        return getLong("mobo_last_day");
    }

    public final void setMoboLastDay(long val) {
        putLong("mobo_last_day", val);
    }

    /** 是否已经扫描过了 */
    public final boolean isSecretScanned() {
        return getBoolean("secret_have_scaned", false);
    }

    public final void markSecretScanned() {
        putBoolean("secret_have_scaned", true);
    }

    /** Decor高度 */
    public final void setDecorHeight(int val) {
        putInt("decor_higth", val);
    }

    public final int getDecorHeight() {
        // Reads as 0 until a height is saved.
        return getInt("decor_higth", 0);
    }

    /** 窗口小部件是否已经激活 */
    public final void setWidgetEnabled(boolean isEnabled) {
        putBoolean("widget_enable", isEnabled);
    }

    public final void resetFiveStarCount() {
        // Writes -2, while a count that was never set reads as 0.
        putInt("show_five_star_count1", -2);
    }

    public final int getFiveStarCount() {
        return getInt("show_five_star_count1", 0);
    }

    public final long getFiveStarTime() {
        // No setter for this key exists in this class, so this reads 0 unless the provider already
        // holds a value.
        return getLong("show_five_star_time1");
    }

    /** 保存主题包名 */
    public final void setThemePackageName(String theme) {
        putString("theme_pkgname", theme);
    }

    public final String getThemePackageName() {
        return getString("theme_pkgname", "");
    }

    public final String getAppliedTheme() {
        return getString("apply_theme", "");
    }

    /** The picture of the applied custom wallpaper, "" for none. */
    public final void setAppliedTheme(String picture) {
        putString("apply_theme", picture);
    }

    /**
     * Clears the is_check flag; no reader for it exists here.
     */
    public final void resetCheck() {
        putBoolean("is_check", false);
    }

    public final void setIgnoreAlert(long newversioncode, long oldversioncode,
            int times) {
        // Records which version pair the ignore count belongs to; for example, new 12 and old 3
        // give the key "123".
        putString("alert_ignore_versioncode",
                versionKey(newversioncode, oldversioncode));
        putInt("alert_ignore_time", times);
    }

    /** 版本更新忽略次数 */
    public final int getAlertIgnoreTimes(long newversioncode, long oldversioncode) {
        // Returns the saved count only when the same version pair was recorded, otherwise 1, so a
        // different pair starts again at 1 without clearing storage.
        int times = 1;
        String key = getString("alert_ignore_versioncode", "");
        if (versionKey(newversioncode, oldversioncode).equals(key)) {
            times = getInt("alert_ignore_time", 1);
        }
        return times;
    }

    /** 版本更新 是否已经提示过了 */
    public final void markAlertShown(long newversioncode, long oldversioncode) {
        // Stores false under is_alert for this pair, which shouldShowAlert reads as already shown.
        putString("is_alert_versioncode",
                versionKey(newversioncode, oldversioncode));
        putBoolean("is_alert", false);
    }

    /** 版本更新 是否已经提示过了 */
    public final boolean shouldShowAlert(long newversioncode, long oldversioncode) {
        // True for any pair other than the last one passed to markAlertShown.
        boolean result = true;
        String key = getString("is_alert_versioncode", "");
        if (versionKey(newversioncode, oldversioncode).equals(key)) {
            result = getBoolean("is_alert", true);
        }
        return result;
    }

    /**
     * Concatenates the decimal digits of both codes with no separator.
     */
    private static String versionKey(long newversioncode, long oldversioncode) {
        StringBuilder builder = new StringBuilder();
        builder.append(newversioncode).append(oldversioncode);
        return builder.toString();
    }

    /** 隐藏图片保险箱入口 **/
    public final void hidePhotoVaultCard() {
        // One-way: the card flag reads true until this writes false, and nothing here sets it
        // back.
        putBoolean("photo_valut_card_visible", false);
    }

    public final boolean isPhotoVaultCardVisible() {
        return getBoolean("photo_valut_card_visible", true);
    }

    /** 是否展示过伪装提示 **/
    public final void markDisguiseCardShown() {
        putBoolean("have_show_disguise_card", true);
    }

    public final boolean hasShownDisguiseCard() {
        return getBoolean("have_show_disguise_card", false);
    }

    /** 待修复的视频 **/
    public final void setSecretVideoRedress(String videoPath) {
        putString("secret_video_should_be_redress", videoPath);
    }

    public final String getSecretVideoRedress() {
        return getString("secret_video_should_be_redress", "");
    }

    public final boolean isShowMenuExplore() {
        return getBoolean("show_menu_explore", false);
    }

    public final void setShowMenuExplore(boolean f) {
        putBoolean("show_menu_explore", f);
    }

    public final int getAdStatus() {
        // -1 when no status has been stored; ad type defaults to 1 and ad frequency to 2.
        return getInt("ad_status", -1);
    }

    public final void setAdStatus(int status) {
        putInt("ad_status", status);
    }

    public final int getAdType() {
        return getInt("ad_type", 1);
    }

    public final void setAdType(int type) {
        putInt("ad_type", type);
    }

    public final long getFirstAdTime() {
        return getLong("first_ad_time");
    }

    public final void setFirstAdTime(long time) {
        putLong("first_ad_time", time);
    }

    public final int getAdFrequency() {
        return getInt("ad_frequency", 2);
    }

    public final void setAdFrequency(int adFrequency) {
        putInt("ad_frequency", adFrequency);
    }

    public final void setLastShowAdTime(long time) {
        putLong("last_show_ad_time", time);
    }

    public final long getLastShowAdTime() {
        return getLong("last_show_ad_time");
    }
}
