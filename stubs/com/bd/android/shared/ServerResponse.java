// Stand-in for the vendor SDK's response: status code (-1 on an I/O failure) and body.
package com.bd.android.shared;

public final class ServerResponse {
    public final int statusCode;
    public final String content;

    ServerResponse(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }
}
