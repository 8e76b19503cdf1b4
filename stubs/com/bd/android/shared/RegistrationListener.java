// Stand-in for the vendor SDK's device-registration callback.
package com.bd.android.shared;

public interface RegistrationListener {
    void onRegistrationResult(int result);
}
