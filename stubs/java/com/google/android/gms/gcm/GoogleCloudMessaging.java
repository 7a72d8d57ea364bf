/*
 * Stand-in for Google Play services' GoogleCloudMessaging (a device push service that can't be had here):
 * register gives this install a registration token, kept for the install's lifetime.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.SecureRandom;

public class GoogleCloudMessaging {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Returns this install's token for the sender, 140 characters as GCM's are. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String key = "token_" + senderIds[0];
        String token = prefs.getString(key, null);
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder builder = new StringBuilder("APA91b");
            while (builder.length() < 140) {
                builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
            }
            token = builder.toString();
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
