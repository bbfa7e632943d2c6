// Stand-in for Firebase's push message, which can't be had here: a() the sender, b() the data,
// c() the notification, whose a() is its body, or null when the message has no body.
package app.vault.media.browser;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class adc {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public adc(Bundle extras) {
        from = extras.getString("from");
        String body = extras.getString("body");
        notification = body == null ? null : new Notification(body);
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("body"))
                data.put(key, String.valueOf(extras.get(key)));
        }
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public Notification c() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
