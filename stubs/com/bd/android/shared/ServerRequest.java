// Stand-in for the vendor SDK's request: the form parameters of one POST.
package com.bd.android.shared;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ServerRequest {
    final Map<String, String> parameters = new LinkedHashMap<>();

    public ServerRequest(ServerConnection connection) {
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }
}
