/*
 * Keeps a TabHost and a ViewPager in step and supplies the pager's fragments. Each addTab call
 * appends a TabInfo and a host tab in the same order, so a tab index equals a page index. Choosing
 * a tab moves the pager, and a swipe selects the matching tab. Selecting the second tab can also
 * open PasswordActivity, depending on the anti-theft settings.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.bitdefender.antitheft.sdk.AntiTheftSettings;

import java.util.ArrayList;

public final class AntitheftTabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    private final Context                   context;
    private final TabHost                   tabHost;
    private final ViewPager                 viewPager;
    /**
     * Holds TabInfo entries. Position i here is tab i in the host and page i in the pager.
     */
    private final ArrayList                 tabs = new ArrayList();
    private       AntiTheftSettings antitheftSdk;

    public AntitheftTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager, AntiTheftSettings antitheftSdk) {
        super(activity.getSupportFragmentManager());
        this.antitheftSdk = antitheftSdk;
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.tabHost.setOnTabChangedListener(this);
        // It is registered under both interfaces.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public final void addTab(TabHost.TabSpec tabSpec, Class clss) {
        // Each host tab gets its content from a TabFactory; the visible content comes from the
        // pager page.
        tabSpec.setContent(new TabFactory(context));
        tabs.add(new TabInfo(tabSpec.getTag(), clss));
        tabHost.addTab(tabSpec);
        // Tells the pager that getCount() has grown, so it can show the new page.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is stored for the position yet.
        // The fragment is then built by class name, with the entry's arguments.
        TabInfo tabinfo = (TabInfo) tabs.get(position);
        return Fragment.instantiate(context, tabinfo.contentClass.getName(), tabinfo.arguments);
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Swipes reach this too, because onPageSelected calls setCurrentTab, so the
        // PasswordActivity check runs on a swipe to page 1 as well.
        int currentTab = tabHost.getCurrentTab();
        viewPager.setCurrentItem(currentTab);
        // Only the second tab (index 1) has a side effect. It opens PasswordActivity each time it
        // is selected while isRegistered and isPremium hold, passwordSet does not, and pinSetting
        // is 1.
        switch (currentTab) {
            case 1:
                boolean isRegistered = antitheftSdk.isRegistered();
                boolean isPremium = antitheftSdk.d();
                boolean passwordSet = antitheftSdk.isPasswordSet();
                int pinSetting = antitheftSdk.getPinSetting();
                if (isRegistered && isPremium && !passwordSet && pinSetting == 1) {
                    context.startActivity(new Intent(context, PasswordActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // EMPTY
    }

    @Override
    public final void onPageSelected(int position) {
        // Descendant focus is blocked only while the tab changes, then the earlier focusability is
        // restored, so a tab view does not take focus because of a swipe.
        TabWidget tabWidget = tabHost.getTabWidget();
        int oldFocusability = tabWidget.getDescendantFocusability();
        tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        tabWidget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // EMPTY
    }
}
