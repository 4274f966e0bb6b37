/*
 * Wraps each AsyncCallBack in a new AsyncTask, runs it on the shared thread pool, and sends the
 * task's completion or cancellation back to the callback's hooks.
 */
package com.draveto.mylibs.asyntask;

import android.os.AsyncTask;

/**
 * Runs an AsyncCallBack's workToDo off the main thread and onComplete on the main thread
 * afterwards. One loader runs one task.
 */
public class AsyncTaskLoader {

    private AsyncTask<Void, Void, Void> mTask;

    public void execute(final AsyncCallBack callBack) {
        mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                callBack.workToDo();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callBack.onComplete();
            }

            @Override
            protected void onCancelled(Void aVoid) {
                callBack.onCancelled(true);
                callBack.onCancelled();
            }
        };
        // THREAD_POOL_EXECUTOR lets tasks from several loaders run at once instead of queuing one
        // by one on AsyncTask's serial executor.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns false before execute has been called, because no task exists yet.
     */
    public boolean isCancelled() {
        return mTask != null && mTask.isCancelled();
    }
}
