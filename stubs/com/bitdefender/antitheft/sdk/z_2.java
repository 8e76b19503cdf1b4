// Stand-in for the vendor SDK's obfuscated anti-theft callback interface.
package com.bitdefender.antitheft.sdk;

import android.content.Intent;

public interface z_2 {
    /** Result of a logout. */
    void b(int resultCode);

    void c(int resultCode);

    void a(Intent intent);
}
