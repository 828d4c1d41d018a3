package com.google.android.gms.wearable;

import java.util.Set;

/**
 * Stand-in for the nodes that have a capability (stubs/).
 */
public class CapabilityInfo {
    private final Set<Node> mNodes;

    public CapabilityInfo(Set<Node> nodes) {
        mNodes = nodes;
    }

    public Set<Node> getNodes() {
        return mNodes;
    }
}
