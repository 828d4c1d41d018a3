package com.google.android.gms.tasks;

/**
 * Stand-in for a Google Play services task (stubs/): the data layer stand-in completes each task
 * at once.
 */
public class Task<T> {
    private final T mResult;

    public Task(T result) {
        mResult = result;
    }

    public T getResult() {
        return mResult;
    }
}
