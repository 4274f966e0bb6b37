/*
 * Single-method callback, so that a unit of work can be passed around as a value.
 */
package com.draveto.mylibs.asyntask;

/**
 * A piece of work posted to the main thread.
 */
public interface IHandler {
    void doWork();
}
