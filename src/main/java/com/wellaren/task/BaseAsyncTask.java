/*
 * Lets subclasses write AsyncTask callbacks as plain overrides: the inner asyncTask forwards each
 * one to this object, and only doInBackground is required. Start it with asyncTask.execute();
 * doInBackground runs on a worker thread, the rest on the main thread, and an AsyncTask executes
 * only once.
 */
package com.wellaren.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask {
    public final AsyncTask<Void, Void, Object> asyncTask = new AsyncTask<Void, Void, Object>() {
        @Override
        protected void onPreExecute() {
            BaseAsyncTask.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            return BaseAsyncTask.this.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            BaseAsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            BaseAsyncTask.this.onCancelled();
        }
    };

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
