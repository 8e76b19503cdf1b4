/*
 * Presents AppsFragment's apps list in a ListView. When the fragment's bannerIndex is not -1, one
 * banner row is inserted there and later app positions shift down by one. Banner and app rows use
 * separate view types so recycled views match their layout. Clicks go to listeners owned by the
 * fragment.
 */
package com.talrobex.securitytrial.clueful;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrobex.securitytrial.R;

/** AppsFragment's rows, with the new-apps banner row at bannerIndex when there is one. */
final class AppsAdapter extends BaseAdapter {
    private final AppsFragment fragment;

    AppsAdapter(AppsFragment fragment) {
        this.fragment = fragment;
    }

    private int appIndex(int position) {
        // Maps a row position to an index in apps. For example, with bannerIndex 2, position 1 is
        // app 1, position 2 is the banner and position 3 is app 2.
        return fragment.bannerIndex != -1 && position > fragment.bannerIndex ? position - 1 : position;
    }

    @Override
    public int getCount() {
        // One extra row for the banner; for example, five apps with a banner give six rows.
        return fragment.apps.size() + (fragment.bannerIndex != -1 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return fragment.apps.get(appIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle banner rows and app rows separately, so convertView
        // has the layout its branch expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == fragment.bannerIndex ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (position == fragment.bannerIndex) {
            View banner = convertView != null ? convertView : inflater.inflate(R.layout.apps_banner, parent, false);
            banner.findViewById(R.id.apps_banner_close).setOnClickListener(fragment.bannerClickListener);
            return banner;
        }
        View row = convertView != null ? convertView : inflater.inflate(R.layout.apps_row, parent, false);
        int index = appIndex(position);
        AppsFragment.bindAppRow(fragment, row, index);
        View arrow = row.findViewById(R.id.app_row_arrow);
        // The row's app is carried on the arrow's tag, for the shared rowClickListener to read.
        arrow.setTag(fragment.apps.get(index));
        arrow.setOnClickListener(fragment.rowClickListener);
        return row;
    }
}
