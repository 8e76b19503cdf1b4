// Stand-in for the vendor SDK's connection builder.
package com.bd.android.shared;

public final class ServerConnectionBuilder {
    private String url;

    public ServerConnectionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ServerConnection build() {
        return new ServerConnection(url);
    }
}
