/*
 * Polls the foreground app on a repeating Handler loop and, when that app is in the locked set,
 * asks a window manager reached by reflection to show a PIN or pattern unlock window. Some system
 * screens and this app's own cache activity also trigger the window. onCreate must run first: it
 * reads the config, picks the window class and manager, loads the locked packages and starts
 * polling, and check() then drives everything. State kept across polls lets a recently unlocked
 * app be reopened within the configured exit time without a new prompt: the last locked and last
 * unlocked names, the home and other-app counters, and a map of package to timestamp. unlock(),
 * onScreenClose() and onExitTimeChange() are the public entry points that update that state.
 */
package com.zenlanor.privacysecurity.monitor;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.provider.ProviderHub;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;
import com.zenlanor.privacysecurity.service.DeviceReceiver;
import com.zenlanor.privacysecurity.window.PatternUnlockWindow;
import com.zenlanor.privacysecurity.window.PinUnlockWindow;
import com.zenlanor.privacysecurity.window.library.IXWindowManager;
import com.zenlanor.privacysecurity.window.library.ScreenMonitor;
import com.zenlanor.privacysecurity.window.library.XWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Serves both as the monitor and as the window-manager interface, forwarding each window call
 * through reflection to mMangerObj.
 */
public class MonitorImpl implements AppMonitor, IXWindowManager {
    Context mContext;
    private ActivityManager mActivityManager;
    private PackageManager mPackageManager;
    private String mLastLockName;
    private String mLastUnlockPkgName;
    private List<String> mLockPkgs;
    private PasswordManager mPasswordManager;
    private Context mThemeContext;
    /**
     * Period of the running poll loop in milliseconds; 0 means no loop, so setAlarm will start one
     * even with a period used before.
     */
    private long last_time;
    Handler mHandler;
    private List<String> mLuncherPkgs;
    /**
     * Counts failures reported through detectFailed; unlock resets it to 0.
     */
    private long mDetectedFailTimes;
    private long mShowWindowTime;
    /**
     * Grace window compared against elapsedRealtime differences, so it is in milliseconds; 0 turns
     * short exit off and Long.MAX_VALUE means entries never expire.
     */
    private long mWaitTime;
    private boolean mIsFromLockView = false;
    /**
     * Package name to the elapsedRealtime at which it was unlocked or last left; an entry still
     * inside mWaitTime skips the prompt.
     */
    private Map<String, Long> mAllowShortExitPkg;
    private boolean bInAdmin = false;
    /**
     * redundantCount paces the sweep of expired entries; homeCount and otherCount make a screen
     * change count only on the second consecutive poll that sees it.
     */
    private int redundantCount = 0;
    private int homeCount = 0;
    private int otherCount = 0;
    private String mPkgName;
    boolean bCreate = false;
    String mCurrentThemePkgName = "";
    /**
     * 1 selects the PIN window and 2 the pattern window in getViewClass.
     */
    int mCurrentType = 1;
    private Class<?> mCurrentClass = null;
    private Class<?> mManagerClass = null;
    /**
     * Instance returned by the manager class's static getWindowManager; show, bShow, remove and
     * cleanCache are all invoked on it.
     */
    private Object mMangerObj = null;
    private boolean bAppChange = false;
    /**
     * Last package seen in usage stats, reused when the two-second query returns nothing.
     */
    private String mLastLockNameFlg = "";

    /**
     * mLock guards mLockPkgs between the poll loop and addLock/removeLock; mAlarmLock guards
     * replacing the poll runnable.
     */
    public static final Object mLock = new Object();
    public static final Object mAlarmLock = new Object();
    /**
     * Delays in milliseconds for postDelayed: the fast one while an app is open, the slow one
     * after the launcher has been confirmed.
     */
    private final static long ALARM_PERIOD_FAST = 300L;
    private final static long ALARM_PERIOD_SLOW = 120L;
    private PendingIntent mPendingIntent;
    private AlarmManager mAlarmManager;
    private Runnable mRunnable;
    public static MonitorImpl mMonitorEng;

    /**
     * Creates the shared instance on first call; synchronized so concurrent callers get the same
     * object, which still needs onCreate before use.
     */
    public synchronized static MonitorImpl getIns(){
        if(mMonitorEng == null){
            mMonitorEng = new MonitorImpl();
        }
        return mMonitorEng;
    }

    public boolean isCreated(){
        return bCreate;
    }

    @Override
    public void onCreate(Context context) {
        bCreate = true;
        this.mContext = context;
        mAllowShortExitPkg = new HashMap<String, Long>();
        mHandler = new Handler();
        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = mContext.getPackageManager();
        mPasswordManager = PasswordManager.getInstance(context);
        mPkgName = context.getPackageName();
        // The type must be read before getViewClass, which chooses the window class from it.
        mCurrentType = ConfigStore.getInstance(mContext).getUpdateLevel();
        mCurrentThemePkgName = ConfigStore.getInstance(mContext).getThemePackageName();
        getViewClass();
        initExitTime();
        initData();
        // Polling starts only after the fields check() reads are set, and the first run is posted
        // rather than run inline.
        setAlarm(ALARM_PERIOD_FAST);
        ProviderObserver observer = new ProviderObserver(this);
        ProviderHub.getInstance(mContext).registerObserver(observer);
        ScreenMonitor.getIns(context);
        // Restores the package unlocked before a restart, so that app is not prompted again while
        // it stays open.
        mLastLockName = ConfigStore.getInstance(mContext).getLastUserName();
    }

    @Override
    public void onStart() {
        // With the lock switched off polling stops; otherwise one check runs at once, on top of
        // the loop.
        if(!ConfigStore.getInstance(mContext).isOpen()){
            removeAlarm();
        }else{
            check();
        }
    }

    /**
     * The same period keeps the running loop; a new one replaces it. Example: a 300 ms loop is
     * running and setAlarm(120) removes it, then posts a loop that repeats every 120 ms.
     */
    private void setAlarm(long time){
        synchronized (MonitorImpl.mAlarmLock) {
            if(time != last_time){
                removeAlarm();

                last_time = time;
                Log.i("devuser","time:"+time);
                // re-checks the foreground app periodically
                mRunnable = new Runnable(){
                    @Override
                    public void run() {
                        check();
                        // The runnable reposts itself with the period it captured, only while it is
                        // still the current loop: a new period or removeAlarm ends it.
                        if (mRunnable == this) mHandler.postDelayed(this, time);
                    }
                };
                // The first run is posted with no delay, so a new period takes effect on the next
                // message.
                mHandler.post(mRunnable);
            }
        }
    }

    private void removeAlarm(){
        synchronized (MonitorImpl.mAlarmLock){
            if(mHandler != null && mRunnable != null) {
                // Zeroing the period lets a later setAlarm with the same period start a fresh
                // loop.
                last_time = 0;
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * Loads the locked list and the launcher packages; a null list becomes empty so the scan in
     * check() has something to iterate.
     */
    private void initData() {
        LockPackageStore lockPackageStore = new LockPackageStore(mContext);
        lockPackageStore.load();
        mLockPkgs = lockPackageStore.getLockedPackages();
        if(mLockPkgs == null)
            mLockPkgs = new ArrayList<String>();
        mLuncherPkgs = EmailValidator.getLauncherPackages(mPackageManager);
    }

    /**
     * Works in three stages: skip apps still inside their grace window, handle the launcher or
     * recents, then decide whether the app in front must be locked.
     */
    private void check() {
        String pkgname = "";
        String className = "";
        // Above KitKat no class name is found and className stays empty, so the class-specific
        // branches below match only on KitKat and earlier.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            pkgname = getTopPkgNameAboveAndroidL();
        }else{
            RunningTaskInfo info = getRunningTaskInfo();
            if(info == null)
                return;
            ComponentName topActivity = info.topActivity;
            if(topActivity == null)
                return;
            pkgname = topActivity.getPackageName();
            className = topActivity.getClassName();
        }
        if(mWaitTime > 0 && mAllowShortExitPkg != null && mAllowShortExitPkg.size() > 0){
            Long time = mAllowShortExitPkg.get(pkgname);
            boolean isLeaveShort = false;
            // Absent or expired entries are dropped. Example: mWaitTime 5000 and an unlock stamp
            // of 10000; at 14000 the prompt is skipped, at 16000 the entry is removed and the
            // normal path runs.
            if(time == null
                    || SystemClock.elapsedRealtime() - time > mWaitTime){
                mAllowShortExitPkg.remove(pkgname);
            }else{
                isLeaveShort = true;
            }
            // Post-increment makes the sweep run once every 102 entries into this block, removing
            // all expired stamps, including those of apps no longer in front.
            if(redundantCount++ > 100){
                redundantCount = 0;
                Iterator<Entry<String, Long>> it = mAllowShortExitPkg.entrySet().iterator();
                while(it.hasNext()){
                    Entry<String, Long> entry = it.next();
                    long rmTime = entry.getValue();
                    if(SystemClock.elapsedRealtime() - rmTime > mWaitTime){
                        it.remove();
                    }
                }
            }
            //当前是短暂退出的应用
            if(isLeaveShort){
                // Marking the app as both last locked and last unlocked lets leaving it restamp
                // its grace entry.
                mLastLockName = pkgname;
                mLastUnlockPkgName = pkgname;
                return;
            }
        }
        if(mLuncherPkgs.contains(pkgname) || className.equals("com.android.systemui.recent.RecentsActivity")){
            remove();
            // The first poll on the launcher only increments homeCount; the second consecutive one
            // acts, so a brief pass through the launcher does nothing.
            if(homeCount > 0){
                homeCount = 0;
                setAlarm(ALARM_PERIOD_SLOW);
                // Leaving the unlocked app restamps it, so the grace window counts from leaving
                // rather than from unlocking.
                if (mWaitTime > 0 && !TextUtils.isEmpty(mLastLockName)
                        && mLastLockName.equals(mLastUnlockPkgName)) {
                    if (mAllowShortExitPkg != null) {
                        mAllowShortExitPkg.put(mLastUnlockPkgName, SystemClock.elapsedRealtime());
                    }
                    mLastUnlockPkgName = "";
                }

                // Clears the persisted name so that after a restart no app counts as already
                // unlocked.
                if(!mLastLockName.equals("")){
                    ConfigStore.getInstance(mContext).setLastUserName("");
                    mLastLockName = "";
                }
            }else{
                homeCount++;
            }
        }else {
            homeCount = 0;
            // The app locked last is still in front: keep fast polling and do not prompt.
            if(!pkgname.equals(mLastLockName)){
                // Debounce as for home: the first poll of another app sets bAppChange false but
                // still falls through to the lock check; the second clears the last-lock state.
                if(otherCount > 0){
                    otherCount = 0;
                    bAppChange = true;
                    if (mWaitTime > 0 && !TextUtils.isEmpty(mLastLockName)
                            && mLastLockName.equals(mLastUnlockPkgName)) {
                        if (mAllowShortExitPkg != null) {
                            mAllowShortExitPkg.put(mLastUnlockPkgName, SystemClock.elapsedRealtime());
                        }
                        mLastUnlockPkgName = "";
                    }
                    if(!mLastLockName.equals("")){
                        ConfigStore.getInstance(mContext).setLastUserName("");
                        mLastLockName = "";
                    }
                }else{
                    bAppChange = false;
                    otherCount++;
                }
            }else{
                setAlarm(ALARM_PERIOD_FAST);
                otherCount = 0;
                return;
            }
            // The device-admin activation screen: a prompt is shown only while this app's admin is
            // active and bInAdmin is false.
            if ("com.android.settings".equals(pkgname)
                    && "com.android.settings.DeviceAdminAdd".equals(className)) {
                if (isEnable()) {
                    if(!bInAdmin)
                        showLockView(pkgname);
                    else
                        bInAdmin = true;
                } else {
                    bInAdmin = true;
                }
            } else {
                bInAdmin = false;
                if (mPkgName.equals(pkgname)
                        && "com.zenlanor.privacysecurity.CacheActivity".equals(className)) {
                    showLockView(pkgname);
                } else if ("com.android.packageinstaller".equals(pkgname) && "com.android.packageinstaller.UninstallerActivity".equals(className)){
                    showLockView(pkgname);
                }else{
                    // Linear scan under the lock; returning after a match keeps the remove() below
                    // from hiding the new window.
                    synchronized (MonitorImpl.mLock) {
                        for(String str : mLockPkgs){
                            if(str.equals(pkgname)){
                                showLockView(pkgname);
                                return;
                            }
                        }
                    }
                    // Once the change of app is confirmed, any window left from the previous app
                    // is removed.
                    if(bAppChange){
                        remove();
                    }
                }
            }
        }
    }

    /**
     * Returns without prompting if a window is already up or no PIN or pattern is set. Storing
     * pkgname in mLastLockName sends later polls of the same app to the no-prompt branch.
     */
    private void showLockView(String pkgname) {
        if (bShow())
            return;
        if (!mPasswordManager.isHavePinPwd()
                && !mPasswordManager.bHavePatternPwd())
            return;
        mLastLockName = pkgname;
        Intent intent = new Intent();
        intent.putExtra("pkgname", pkgname);
        intent.putExtra("appName", getProgramNameByPackageName(pkgname));
        show(intent, mCurrentClass, this, PasswordManager.getInstance(mContext));
        mIsFromLockView = true;
        if (mCurrentType == 1) {
            mShowWindowTime = SystemClock.elapsedRealtime();
        } else if(mCurrentType == 2){
            mShowWindowTime = -SystemClock.elapsedRealtime();
        }
    }

    /**
     * A theme package is used only if its signature matches this app's. The class name is the
     * theme package plus a suffix; for theme "a.b" with type 1 that is
     * "a.b.window.PinUnlockWindow". On any failure the built-in window classes are used, and then
     * the manager is reloaded.
     */
    public void getViewClass() {
        Class<?> cls = null;
        mCurrentThemePkgName = ConfigStore.getInstance(mContext).getThemePackageName();
        if (!TextUtils.isEmpty(mCurrentThemePkgName)
                && mPackageManager.checkSignatures(mPkgName, mCurrentThemePkgName)
                        == PackageManager.SIGNATURE_MATCH) {
            try {
                mThemeContext = mContext.createPackageContext(mCurrentThemePkgName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
                StringBuilder sb = new StringBuilder();
                sb.append(mCurrentThemePkgName).append(
                        mCurrentType == 1 ? ".window.PinUnlockWindow"
                                : ".window.PatternUnlockWindow");
                cls = mThemeContext.getClassLoader().loadClass(sb.toString());
            } catch (NameNotFoundException nf) {
            } catch (ClassNotFoundException cl) {
            }
        } else {
            mThemeContext = null;
        }
        if (cls == null || mThemeContext == null) {
            if(mCurrentType == 2){
                cls = PatternUnlockWindow.class;
            }else{
                cls = PinUnlockWindow.class;
            }
        }
        mCurrentClass = cls;
        getManagerClass();
    }

    /**
     * Removes any open window through the current manager before swapping it. Reflection
     * exceptions are swallowed.
     */
    public void getManagerClass(){
        remove();
        try {
            if (!TextUtils.isEmpty(mCurrentThemePkgName) && mThemeContext != null) {
                mManagerClass = mThemeContext.getClassLoader().loadClass("com.zenlanor.privacysecurity.window.library.XWindowManagerImpl");
                // getWindowManager is static, so it is invoked with a null receiver and given the
                // context of the theme or of this app.
                mMangerObj = mManagerClass.getMethod("getWindowManager", Context.class).invoke(null, mThemeContext);
            } else {
                mManagerClass = XWindowManagerImpl.class;
                mMangerObj = mManagerClass.getMethod("getWindowManager", Context.class).invoke(null, mContext);
                mThemeContext = null;
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    public String getProgramNameByPackageName(String pName) {
        String name = null;
        try {
            name = mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(pName,
                    PackageManager.GET_META_DATA)).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * getRunningTasks(1) lists the top task first; an empty list or any exception yields null.
     */
    public RunningTaskInfo getRunningTaskInfo() {
        RunningTaskInfo info = null;
        try {
            List<RunningTaskInfo> runningTasks = mActivityManager
                    .getRunningTasks(1);
            if (runningTasks == null || runningTasks.size() <= 0)
                return null;
            info = runningTasks.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the first package of the first foreground process that passes the flag test, or ""
     * if there is none.
     */
    public String getTopPkgNameInAndroidL() {
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        if(procList == null || procList.size() == 0){
            return "";
        }

        for(ActivityManager.RunningAppProcessInfo info : procList){

            int flags = getProcessFlags(info);
            // take a foreground process that has activities (bit 4)
            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && (flags & 4) != 0)
            {
                return info.pkgList[0];
            }
        }
        return "";
    }

    /**
     * From Lollipop on, picks the package with the newest lastTimeUsed in the last two seconds. An
     * empty result, from no use in that window or no usage access, returns the cached previous
     * package. API 20 uses the process list, and older versions get "".
     */
    public String getTopPkgNameAboveAndroidL() {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long currentTime = System.currentTimeMillis();
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTime - 1000*2, currentTime);
            if (stats != null && (!stats.isEmpty())) {
                UsageStats runningTask = null;
                for (UsageStats usageStats : stats) {
                    if(runningTask == null || runningTask.getLastTimeUsed() < usageStats.getLastTimeUsed()){
                        runningTask = usageStats;
                    }
                }
                result = runningTask.getPackageName();
                mLastLockNameFlg = result;
            }else{
                result = mLastLockNameFlg;
            }
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            result = getTopPkgNameInAndroidL();
        }
        return result;
    }

    /**
     * On any reflection failure this returns 4. The test in getTopPkgNameInAndroidL then passes,
     * and only the importance check can pick the process.
     */
    private static int getProcessFlags(ActivityManager.RunningAppProcessInfo info){

        Field field;
        try {
            if(info != null) {
                // Reads the field by reflection from the runtime class of info.
                field = info.getClass().getDeclaredField("flags");
                return field.getInt(info);
            }
        } catch (NoSuchFieldException e1) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return 4;
    }

    /**
     * Ignores empty names and does nothing before initData has run; the list accepts duplicates,
     * and removeLock drops one occurrence per call.
     */
    public void addLock(String pkgName) {
        if(TextUtils.isEmpty(pkgName))
            return;
        if(mLockPkgs == null)
            return;
        synchronized (MonitorImpl.mLock) {
            mLockPkgs.add(pkgName);
        }
    }

    public void removeLock(String pkgName) {
        if(TextUtils.isEmpty(pkgName))
            return;
        if(mLockPkgs == null)
            return;
        synchronized (MonitorImpl.mLock) {
            mLockPkgs.remove(pkgName);
        }
    }

    public void setExitTime(long exitTime) {

    }

    /**
     * close and open stop and restart polling; open resumes at the fast period.
     */
    public void close(){
        removeAlarm();
    }

    public void open(){
        setAlarm(ALARM_PERIOD_FAST);
    }

    @Override
    public void onDestory() {
    }


    /**
     * Clears the window cache and persists the name so a restart keeps the app unlocked. It stamps
     * the grace time and resets the failure count.
     */
    public void unlock(String pkgName) {
        if(TextUtils.isEmpty(pkgName))
            return;
        cleanCache();
        ConfigStore.getInstance(mContext).setLastUserName(pkgName);
        mLastUnlockPkgName = pkgName;
        if(mWaitTime > 0 && mAllowShortExitPkg != null){
            mAllowShortExitPkg.put(mLastUnlockPkgName, SystemClock.elapsedRealtime());
        }

        mIsFromLockView = false;
        mDetectedFailTimes = 0;
    }



    public void detectFailed(String pkgName) {
        mDetectedFailTimes++;
    }

    /**
     * Reloads the grace settings, which clears all stamps, and restarts polling at the fast
     * period.
     */
    public void onExitTimeChange() {
        initExitTime();
        // As in onStart: with the lock switched off, polling stays stopped.
        if(ConfigStore.getInstance(mContext).isOpen()){
            setAlarm(ALARM_PERIOD_FAST);
        }
    }

    /**
     * A negative configured time means entries never expire. Clearing the map keeps old stamps
     * from being judged against the new window. With short exit disallowed, the last-lock state is
     * also cleared.
     */
    private void initExitTime() {
        if(ConfigStore.getInstance(mContext).isAllow()){
            mWaitTime = ConfigStore.getInstance(mContext).getExitTime();
            if(mWaitTime < 0)
                mWaitTime = Long.MAX_VALUE;
            if(mAllowShortExitPkg == null){
                mAllowShortExitPkg = new HashMap<String, Long>();
            }else{
                mAllowShortExitPkg.clear();
            }
        }else{
            mWaitTime = 0;
            mLastLockName = "";
            mLastUnlockPkgName = "";
            if(mAllowShortExitPkg != null){
                mAllowShortExitPkg.clear();
            }
        }
    }

    /**
     * True when this app's device-admin receiver is active.
     */
    private boolean isEnable() {
        ComponentName adminReceiver = new ComponentName(mContext,
                DeviceReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) mContext
                .getApplicationContext().getSystemService(
                        Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(adminReceiver);
    }

    private void resetShortExitTime(){
        if(mAllowShortExitPkg != null){
            mAllowShortExitPkg.clear();
        }
    }

    /**
     * If the top task belongs to this app, starts the home screen to send it to the background; it
     * relies on getRunningTasks.
     */
    public void closeUiProcess() {
        RunningTaskInfo info = getRunningTaskInfo();
        if(info == null)
            return;
        ComponentName topActivity = info.topActivity;
        if(topActivity == null)
            return;
        if(topActivity.getPackageName().equals(mContext.getPackageName())){
            final Intent intent  = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * With unlimited grace, turning the screen off clears all stamps, so apps lock again. With a
     * finite window, the last unlocked package is stamped at screen-off instead.
     */
    public void onScreenClose() {
        mLastLockName = "";
        if(mWaitTime == Long.MAX_VALUE){
            resetShortExitTime();
        }else if(mWaitTime > 0 && mAllowShortExitPkg != null){
            mAllowShortExitPkg.put(mLastUnlockPkgName, SystemClock.elapsedRealtime());
        }
        mLastUnlockPkgName = "";
    }

    public void onScreenOpen() {
    }

    @Override
    public void show(Intent intent, Class<?> cls, Object owner, Object pwdManager) {
        try {
            mManagerClass.getMethod("show",Intent.class,Class.class,Object.class,Object.class).invoke(mMangerObj,intent,cls,owner,pwdManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean bShow() {
        boolean bResult = false;
        try {
            bResult = (Boolean)mManagerClass.getMethod("bShow").invoke(mMangerObj);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return bResult;
    }

    @Override
    public void remove() {
        if(mManagerClass != null){
            try {
                mManagerClass.getMethod("remove").invoke(mMangerObj);
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void cleanCache() {
        if(mManagerClass != null){
            try {
                mManagerClass.getMethod("cleanCache").invoke(mMangerObj);
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }


}
