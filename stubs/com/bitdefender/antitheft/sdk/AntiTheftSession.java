// Stand-in for the vendor SDK's anti-theft session handle. Nothing here creates a session, so
// cancelling has no running task to stop.
package com.bitdefender.antitheft.sdk;

public final class AntiTheftSession {
    public void cancel() {
    }
}
