// Stand-in for Firebase's push message, which can't be had here: the sender, the data, and the
// notification with its body, or null when the message has no body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        String body = extras.getString("body");
        notification = body == null ? null : new Notification(body);
        for (String key : extras.keySet()) {
            // Every other extra becomes data as a string, unlike Firebase, which drops its
            // reserved keys.
            if (!key.equals("from") && !key.equals("body"))
                data.put(key, String.valueOf(extras.get(key)));
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
