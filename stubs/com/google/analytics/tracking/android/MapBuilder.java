// Stand-in for the analytics library's hit builder.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
    private final Map<String, String> fields = new HashMap<String, String>();

    /** An app-view hit. */
    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("&t", "appview");
        return builder;
    }

    /** The hit's fields. */
    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
