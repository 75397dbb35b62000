/*
 * Static maps keyed by string hold notification reply and read intents, RemoteInput arrays, extras
 * bundles, open-conversation intents and notification IDs. MessagePreview checks remoteMap to
 * decide whether to offer inline reply.
 */
package net.ralvivan.directchat;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import java.util.HashMap;
import java.util.Map;

public class NotificationWear {
    public String packageName;
    public String id;
    public static Map<String, PendingIntent> replyIntent = new HashMap<>();
    public static Map<String, RemoteInput[]> remoteMap = new HashMap<>();
    public static Map<String, PendingIntent> readIntent = new HashMap<>();
    public static Map<String, Bundle> bundleMap = new HashMap<>();
    public static Map<String, PendingIntent> openConv = new HashMap<>();
    public static Map<String, String> notificationID = new HashMap<>();


}
