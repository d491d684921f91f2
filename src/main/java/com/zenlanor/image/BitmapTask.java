package com.zenlanor.image;

import android.os.AsyncTask;

/** The background task type of the image loader. */
public abstract class BitmapTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
