package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Wear capability client (stubs/): the paired watch has a capability once a
 * local capability of that name was added.
 */
public class CapabilityClient {
    public static final int FILTER_REACHABLE = 1;

    private static final Node WATCH = new Node("watch");
    private final Set<String> mCapabilities = ConcurrentHashMap.newKeySet();

    public Task<Void> addLocalCapability(String capability) {
        mCapabilities.add(capability);
        return new Task<>(null);
    }

    public Task<CapabilityInfo> getCapability(String capability, int filter) {
        Set<Node> nodes = mCapabilities.contains(capability) ? Collections.singleton(WATCH) : Collections.emptySet();
        return new Task<>(new CapabilityInfo(nodes));
    }
}
