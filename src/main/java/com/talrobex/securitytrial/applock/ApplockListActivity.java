/*
 * Lists every package that has a launcher activity in a multiple-choice list and checks those in
 * AppSession's locked set. Each tap is written straight back to AppSession. The packages field and
 * the local label list grow together, so a list position is also an index into packages.
 */
package com.talrobex.securitytrial.applock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The app lock screen: the installed launchable apps, each checked while it is locked.
 */
public class ApplockListActivity extends BaseHelpActivity {
    /**
     * One package name per row, in row order; the click listener maps a position to its package
     * through this list.
     */
    private final List<String> packages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_list);
        setupTitleBar(false, R.drawable.icon, R.string.ApplockListActivity_title);

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // An app with several launcher activities is listed once, under the label of the first
            // of them returned.
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
                names.add(info.loadLabel(pm).toString());
            }
        }

        final ListView list = (ListView) findViewById(R.id.applock_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Set<String> locked = AppSession.getInstance().getLockedApps();
        // setAdapter clears the ListView's check states, so the locked marks are applied after it.
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, locked.contains(packages.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView flips the row's check before calling this
                // listener, so isItemChecked already gives the new state: checked locks the app,
                // unchecked unlocks it.
                AppSession.getInstance().setAppLocked(packages.get(position), list.isItemChecked(position));
            }
        });
    }
}
