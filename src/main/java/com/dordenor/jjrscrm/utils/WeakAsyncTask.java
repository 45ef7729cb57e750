/*
 * Runs an AsyncTask while holding its target only through a weak reference, so the task does not
 * keep the target alive. Each phase fetches the target first and skips the subclass hook when the
 * target has been collected. Subclasses override the variants that take the target, because the
 * standard hooks are final.
 */
package com.dordenor.jjrscrm.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Our weak reference helper class
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        final WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        final WeakTarget target = mTarget.get();
        // Returns null without doing any work when the target is gone; onPostExecute then skips
        // its hook too.
        return (target != null) ? doInBackground(target, params) : null;
    }
    
    @Override
    protected final void onPostExecute(final Result result) {
        final WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {

    }
    
    protected void onPostExecute(WeakTarget target, final Result result) {

    }

    protected abstract Result doInBackground(WeakTarget target, Params... 
            params);
}
