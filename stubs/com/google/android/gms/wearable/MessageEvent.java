package com.google.android.gms.wearable;

/**
 * Stand-in for a message received over the Wear network (stubs/).
 */
public class MessageEvent {
    private final String mPath;
    private final byte[] mData;

    public MessageEvent(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
