/*
 * Posts each sent message to every added listener on the main looper, ignoring nodeId, instead of
 * sending over the Wear network.
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Wear message client (stubs/): a message sent is delivered on the main thread to
 * each listener added.
 */
public class MessageClient {
    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent event);
    }

    private final List<OnMessageReceivedListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mRequestId = new AtomicInteger();

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        mListeners.add(listener);
        return new Task<>(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return new Task<>(mListeners.remove(listener));
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        MessageEvent event = new MessageEvent(path, data);
        mMainHandler.post(() -> {
            for (OnMessageReceivedListener listener : mListeners) {
                listener.onMessageReceived(event);
            }
        });
        return new Task<>(mRequestId.incrementAndGet());
    }
}
