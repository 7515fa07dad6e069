// Stand-in for Firebase Cloud Messaging's RemoteMessage: the key/value payload of one push.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /** The payload as the host hands it to the service: one intent extra per key. */
    public Intent toIntent() {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Every extra is returned here; the library leaves out reserved keys such as from and
        // collapse_key.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) data.put(key, value.toString());
        }
        return data;
    }
}
