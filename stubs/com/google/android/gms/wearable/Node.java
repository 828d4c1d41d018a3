package com.google.android.gms.wearable;

/**
 * Stand-in for a node of the Wear network (stubs/).
 */
public class Node {
    private final String mId;

    public Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
