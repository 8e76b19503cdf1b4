// Stand-in for the vendor SDK's request-result callback (licence, update checks).
package com.bd.android.shared;

public interface ai {
    void a(int resultCode);
}
