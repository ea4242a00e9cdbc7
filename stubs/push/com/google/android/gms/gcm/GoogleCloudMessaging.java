/*
 * Issues registration ids without any push service, unlike Google's library: register joins
 * package name, first sender id and a random UUID.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's push library (not served by any registry): the one class and the members
 * that the app calls. It registers the app with no push server; a registration id is issued per
 * app and sender, as the push provider would.
 */
public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Blocks like the provider's call, so it is called off the main thread.
     *
     * @return the registration id of this app for the given senders
     * @throws IOException when no valid sender id is given
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0] == null || !senderIds[0].matches("\\d+")) {
            throw new IOException("INVALID_SENDER");
        }
        return context.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
