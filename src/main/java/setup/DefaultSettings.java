package setup;

import android.content.Context;

import com.talrobex.securitytrial.AppSession;

/**
 * The settings a device starts with once its first login has registered it.
 */
public final class DefaultSettings {
    public static void apply(Context context) {
        AppSession session = AppSession.getInstance();
        session.setRegistered(true);
        session.setProtectionEnabled(true);
        session.setCluefulNotificationsEnabled(true);
    }
}
