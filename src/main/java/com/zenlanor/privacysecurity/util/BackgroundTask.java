package com.zenlanor.privacysecurity.util;

import android.os.Handler;
import android.os.Message;

/**
 * 开启线程执行任务，在主线程中执行执行前后任务。
 * 
 * <p>
 * 使用如下：
 * 
 * <pre>
 * private void testTask() {
        new BackgroundTask() {

            @Override
            public void onPostExecute() {
                // 主线程,执行之后
            }

            @Override
            public void onPreExecute() {
                // 主线程,执行之前
            }

            @Override
            public void doInBackground() {
                // 子线程
            }
        }.execute();
    }
 * </pre>
 * 
 * </p>
 * 
 */
public abstract class BackgroundTask {

    /**
     * Created along with the task, so onPostExecute runs on the constructing thread's Looper.
     * Construct the task on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            onPostExecute();
        }
    };

    public abstract void onPreExecute();

    public abstract void onPostExecute();

    public abstract void doInBackground();

    public final void execute() {
        // Runs synchronously on the caller's thread before the worker starts.
        onPreExecute();
        new Thread() {
            @Override
            public final void run() {
                doInBackground();
                // Not reached if doInBackground throws, so onPostExecute is then skipped. Each
                // execute starts a new thread.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

}
