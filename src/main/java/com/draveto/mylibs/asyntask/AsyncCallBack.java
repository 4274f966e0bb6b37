/*
 * A base class of empty hooks that AsyncTaskLoader calls in turn: workToDo in the background, then
 * onComplete, or both onCancelled forms, on the main thread.
 */
package com.draveto.mylibs.asyntask;

/**
 * The steps of one background task; AsyncTaskLoader calls them. Each does nothing until
 * overridden. The object given to the constructor is kept for the subclass.
 */
public class AsyncCallBack {

    protected Object mObject;

    public AsyncCallBack(Object object) {
        mObject = object;
    }

    /**
     * Runs off the main thread.
     */
    public void workToDo() {
    }

    /**
     * Runs on the main thread once workToDo has returned.
     */
    public void onComplete() {
    }

    /**
     * Runs on the main thread instead of onComplete when the task was cancelled.
     */
    public void onCancelled() {
    }

    /**
     * The loader calls this with true just before the no-argument onCancelled.
     */
    public void onCancelled(boolean cancelled) {
    }
}
