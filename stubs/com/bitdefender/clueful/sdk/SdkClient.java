// Stand-in for the privacy advisor engine: rates each installed app locally from the permissions it requests.
package com.bitdefender.clueful.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bd.android.shared.SdkStore;
import com.bd.android.shared.SharedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rates apps on the device alone: analyze() reads each installed package's requested permissions
 * and makes a Clue for every permission listed in TABLE, in TABLE's order, then sorts apps by
 * label, ignoring case. It stores the package names it saw and a cached flag; isUpToDate()
 * compares that set with the packages installed now, and the next analyze() gives state 4 to
 * packages missing from it, which a first run never does. An app asking for CAMERA and READ_SMS
 * gets READ_SMS (7500), then CAMERA (5000).
 */
public final class SdkClient {
    private static final String KEY_CACHED = "clueful_cached";
    private static final String KEY_SEEN = "clueful_seen_packages";

    /** Filter bits, one per kind of clue. */
    private static final int FILTER_LOCATION = 1;
    private static final int FILTER_PERSONAL = 2;
    private static final int FILTER_MESSAGES = 4;
    private static final int FILTER_COSTS = 8;
    private static final int FILTER_IDENTITY = 16;
    private static final int FILTER_RECORDING = 32;

    private static final AppFilter[] FILTERS = {
        new AppFilter(FILTER_LOCATION, "Location tracking", "app can track your location", "apps can track your location"),
        new AppFilter(FILTER_PERSONAL, "Personal data", "app can read your personal data", "apps can read your personal data"),
        new AppFilter(FILTER_MESSAGES, "Messages", "app can read your messages", "apps can read your messages"),
        new AppFilter(FILTER_COSTS, "Costs money", "app can cost you money", "apps can cost you money"),
        new AppFilter(FILTER_IDENTITY, "Phone identity", "app can identify your phone", "apps can identify your phone"),
        new AppFilter(FILTER_RECORDING, "Recording", "app can record audio or video", "apps can record audio or video"),
    };

    /** The one table: permission, score (0-10000), description, filter bit. */
    private static final Object[][] TABLE = {
        {"android.permission.SEND_SMS", 8000, "Can send text messages that cost you money", FILTER_COSTS},
        {"android.permission.READ_SMS", 7500, "Can read your text messages", FILTER_MESSAGES},
        {"android.permission.CALL_PHONE", 7000, "Can call phone numbers without asking", FILTER_COSTS},
        {"android.permission.RECORD_AUDIO", 6500, "Can record audio", FILTER_RECORDING},
        {"android.permission.ACCESS_FINE_LOCATION", 6000, "Can see your precise location", FILTER_LOCATION},
        {"android.permission.RECEIVE_SMS", 6000, "Can see text messages you receive", FILTER_MESSAGES},
        {"android.permission.READ_CONTACTS", 5000, "Can read your contacts", FILTER_PERSONAL},
        {"android.permission.READ_CALL_LOG", 5000, "Can read your call log", FILTER_PERSONAL},
        {"android.permission.CAMERA", 5000, "Can take pictures and videos", FILTER_RECORDING},
        {"android.permission.ACCESS_COARSE_LOCATION", 4000, "Can see your approximate location", FILTER_LOCATION},
        {"android.permission.READ_CALENDAR", 3000, "Can read your calendar", FILTER_PERSONAL},
        {"android.permission.READ_PHONE_STATE", 3000, "Can read your phone number and device ID", FILTER_IDENTITY},
        {"android.permission.GET_ACCOUNTS", 2500, "Can see the accounts on this device", FILTER_PERSONAL},
    };

    private static SdkClient instance;

    public static synchronized SdkClient getInstance() {
        if (instance == null)
            instance = new SdkClient();
        return instance;
    }

    /** True once an analysis has been stored. */
    public static boolean hasCachedData(Context context) {
        return SdkStore.prefs().getBoolean(KEY_CACHED, false);
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    /** Up to date when an analysis exists and the installed packages have not changed since. */
    public boolean isUpToDate() {
        SharedPreferences prefs = SdkStore.prefs();
        if (!prefs.getBoolean(KEY_CACHED, false))
            return false;
        Set<String> installed = new HashSet<String>();
        for (PackageInfo info : installedPackages(0))
            installed.add(info.packageName);
        return installed.equals(prefs.getStringSet(KEY_SEEN, Collections.<String>emptySet()));
    }

    /** The app's icon, or null when the package is gone. */
    public Drawable getIcon(AnalyzedApp app) throws SharedException {
        try {
            return context().getPackageManager().getApplicationIcon(app.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** One filter per table bit. */
    public List<AppFilter> getFilters() {
        return Arrays.asList(FILTERS);
    }

    /**
     * Rates every installed package (this app aside), sorted by name. Packages not seen by the
     * previous analysis get state 4; the seen set and the cached flag are then stored.
     */
    public synchronized List<AnalyzedApp> analyze() {
        Context ctx = context();
        PackageManager pm = ctx.getPackageManager();
        SharedPreferences prefs = SdkStore.prefs();
        boolean hadData = prefs.getBoolean(KEY_CACHED, false);
        Set<String> seen = prefs.getStringSet(KEY_SEEN, Collections.<String>emptySet());
        Set<String> nowSeen = new HashSet<String>();
        List<AnalyzedApp> result = new ArrayList<AnalyzedApp>();
        for (PackageInfo info : installedPackages(PackageManager.GET_PERMISSIONS)) {
            // This app's own name enters the stored set before it is skipped, so the set can equal
            // the full list isUpToDate() builds.
            nowSeen.add(info.packageName);
            if (info.packageName.equals(ctx.getPackageName()))
                continue;
            String name = info.packageName;
            if (info.applicationInfo != null) {
                CharSequence label = info.applicationInfo.loadLabel(pm);
                if (label != null)
                    name = label.toString();
            }
            // 4: new since the previous analysis, 2: analysed
            int state = hadData && !seen.contains(info.packageName) ? 4 : 2;
            result.add(new AnalyzedApp(name, info.packageName, state, cluesFor(info.requestedPermissions)));
        }
        Collections.sort(result, (a, b) -> a.name.compareToIgnoreCase(b.name));
        prefs.edit().putStringSet(KEY_SEEN, nowSeen).putBoolean(KEY_CACHED, true).apply();
        return result;
    }

    /** Clues in table order, which is highest score first. */
    private static Clue[] cluesFor(String[] permissions) {
        List<Clue> clues = new ArrayList<Clue>();
        if (permissions != null) {
            List<String> requested = Arrays.asList(permissions);
            for (Object[] row : TABLE) {
                if (requested.contains(row[0]))
                    clues.add(new Clue((Integer) row[1], (String) row[2], (Integer) row[3]));
            }
        }
        return clues.toArray(new Clue[0]);
    }

    private static List<PackageInfo> installedPackages(int flags) {
        List<PackageInfo> list = context().getPackageManager().getInstalledPackages(flags);
        return list != null ? list : Collections.<PackageInfo>emptyList();
    }
}
