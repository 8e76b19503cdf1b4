// Stand-in for the vendor SDK's checked exception; the stand-ins declare it but never throw it.
package com.bd.android.shared;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
