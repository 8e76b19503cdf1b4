// Stand-in for the vendor SDK's settings-change listener.
package com.bd.android.shared;

public interface StateListener {
    void onStateChanged(String key);
}
