package com.zenlanor.privacysecurity.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 要使用此工具， 一定在UI Thread内调用start方法，并需要实现下述功能
 * <li>刷新显示timer的余数<br/>
 * <li>结束的时候做相应的处理
 * <p>
 * 使用方法如下：
 * 
 * <pre>
 * CountdownClock clock = new CountdownClock(10 * 1000) {
 *     protected void onTick(long millisUntilFinished) {
 *     }
 * 
 *     protected void onFinish() {
 *     }
 * };
 * clock.start();
 * </pre>
 * 
 * </p>
 */
public abstract class CountdownClock extends Handler {
    private static final int MSG_COUNTDOWN = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_STOP = 3;
    private long totalMillis;
    private long intervalMillis;
    private long startTime;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so every callback
     * runs on that thread. A total under 10 ms throws.
     */
    public CountdownClock(long totalMillis) {
        super();
        if (totalMillis < 10) {
            throw new RuntimeException(
                    "CountdownClock cannot count 10 or less ! -_-");
        }
        this.totalMillis = totalMillis;

        int intervel = 1000;// 首先，我们刷新频率设置为秒
        if (intervel <= 0) {
            throw new RuntimeException(
                    "CountdownClock cannot surpport when intervel equals 0 or less !");
        }
        this.intervalMillis = intervel;
    }

    public final void start() {
        startTime = SystemClock.elapsedRealtime();
        removeMessages(MSG_COUNTDOWN);
        sendEmptyMessage(MSG_COUNTDOWN);
    }

    protected abstract void onTick(long millisUntilFinished);

    protected abstract void onFinish();

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_COUNTDOWN:
            // Holds the time elapsed since start(). Remaining time comes from the elapsed-time clock,
            // not from a tick count, so late messages add no drift: total 10000 and elapsed 3200
            // give onTick(6800).
            long millisUntilFinished = SystemClock.elapsedRealtime() - startTime;

            long leftMillis = millisUntilFinished < totalMillis ? totalMillis
                    - millisUntilFinished : 0;
            if (leftMillis > 0) {
                onTick(leftMillis);
                sendEmptyMessageDelayed(MSG_COUNTDOWN, intervalMillis);
            } else {
                // onFinish runs from its own message once the remaining time reaches 0.
                sendEmptyMessage(MSG_FINISH);
            }
            break;
        case MSG_FINISH:
            onFinish();
            break;
        case MSG_STOP:
            // Cancels pending ticks without calling onFinish.
            removeMessages(MSG_COUNTDOWN);
            break;
        default:
            break;
        }
    }

}
