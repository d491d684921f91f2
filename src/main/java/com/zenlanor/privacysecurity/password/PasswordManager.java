/*
 * Thin wrapper over ConfigStore for the PIN and the pattern. The setters store the string, the
 * have-checks test for a non-empty value, and the checks compare by exact string equality. Every
 * call reads ConfigStore afresh, so the wrapper holds no password itself.
 */
package com.zenlanor.privacysecurity.password;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Keeps the PIN and the pattern in ConfigStore's pin/pattern keys. The lock windows reach it by
 * reflection, so the method names stay as they are.
 */
public final class PasswordManager {
    public static PasswordManager instance;
    private final Context context;

    private PasswordManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context is kept for the life of the process, and later contexts are
     * ignored.
     */
    public static synchronized PasswordManager getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordManager(context);
        }
        return instance;
    }

    private ConfigStore store() {
        return ConfigStore.getInstance(context);
    }

    public boolean isHavePinPwd() {
        return !TextUtils.isEmpty(store().getPinPassword());
    }

    public boolean bHavePatternPwd() {
        return !TextUtils.isEmpty(store().getPatternPassword());
    }

    public void setPinPwd(String pin) {
        store().setPinPassword(pin);
    }

    /** The pattern is LockPatternView.patternToString's form. */
    public void setNinePwd(String pattern) {
        store().setPatternPassword(pattern);
    }

    public boolean checkPinPwd(String pin) {
        // Returns false when no PIN is stored, so no input can match an unset one.
        return isHavePinPwd() && store().getPinPassword().equals(pin);
    }

    public boolean checkNinePwd(String pattern) {
        return bHavePatternPwd() && store().getPatternPassword().equals(pattern);
    }
}
