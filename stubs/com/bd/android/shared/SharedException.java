// Stand-in for the vendor SDK's shared checked exception; the stand-ins declare it but never throw it.
package com.bd.android.shared;

public class SharedException extends Exception {
    public SharedException(String message) {
        super(message);
    }
}
