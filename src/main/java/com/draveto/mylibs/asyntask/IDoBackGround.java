/*
 * Two-step callback: background work that is told about cancellation, then completion.
 */
package com.draveto.mylibs.asyntask;

/**
 * onDoBackGround runs off the main thread, then onComplelted runs on it.
 */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onComplelted();
}
