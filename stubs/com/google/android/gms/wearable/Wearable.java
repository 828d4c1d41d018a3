package com.google.android.gms.wearable;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Wear data layer of Google Play services (stubs/): one phone and one paired
 * watch in this process, sharing one capability client and one message client per application.
 */
public class Wearable {
    private static final Map<Context, CapabilityClient> CAPABILITY_CLIENTS = new WeakHashMap<>();
    private static final Map<Context, MessageClient> MESSAGE_CLIENTS = new WeakHashMap<>();

    public static synchronized CapabilityClient getCapabilityClient(Context context) {
        return CAPABILITY_CLIENTS.computeIfAbsent(context.getApplicationContext(), c -> new CapabilityClient());
    }

    public static synchronized MessageClient getMessageClient(Context context) {
        return MESSAGE_CLIENTS.computeIfAbsent(context.getApplicationContext(), c -> new MessageClient());
    }
}
