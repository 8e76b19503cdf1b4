// Stand-in for the vendor SDK's sign-in listener.
package com.bitdefender.antitheft.sdk;

import android.content.Intent;

public interface LoginListener {
    void onLoginResult(int resultCode);

    void onShowDialog(int id);

    void startForResult(Intent intent);
}
