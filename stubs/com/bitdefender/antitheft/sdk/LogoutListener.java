// Stand-in for the vendor SDK's anti-theft account callback interface.
package com.bitdefender.antitheft.sdk;

import android.content.Intent;

public interface LogoutListener {
    /** Result of a logout. */
    void onLogoutResult(int resultCode);

    void c(int resultCode);

    void a(Intent intent);
}
