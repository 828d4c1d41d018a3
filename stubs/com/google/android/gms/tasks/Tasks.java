package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

/**
 * Stand-in for the Google Play services task helpers (stubs/).
 */
public final class Tasks {
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        return task.getResult();
    }
}
