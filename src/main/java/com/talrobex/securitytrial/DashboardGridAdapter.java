/*
 * Supplies the six dashboard tiles from three parallel arrays indexed by position: the tile id,
 * returned as both item and item id; the title string; and a feature value that is checked through
 * FeatureChecker each time the tile is drawn.
 */
package com.talrobex.securitytrial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bd.android.shared.FeatureChecker;

/**
 * The dashboard tiles. Each item is its Integer tile id, as BDMain.onItemClick reads it; a tile whose
 * feature is not enabled is drawn dimmed.
 */
final class DashboardGridAdapter extends BaseAdapter {
    /**
     * Ids are not positions: position 4 holds id 5, so clicks must read the item rather than the
     * position.
     */
    private static final Integer[] TILES = {0, 1, 2, 3, 5, 6};
    private static final int[] TITLES = {R.string.dashboard_tile_scanner, R.string.privacy_advisor_title,
            R.string.dashboard_tile_web_security, R.string.dashboard_tile_anti_theft,
            R.string.dashboard_tile_app_lock, R.string.dashboard_tile_events};
    /**
     * Must keep the same length and order as TILES and TITLES; each value is passed unchanged to
     * isFeatureEnabled.
     */
    private static final int[] FEATURES = {14, 32, 16, 260032, 262144, 0};

    final BDMain activity;

    DashboardGridAdapter(BDMain activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return TILES.length;
    }

    @Override
    public Object getItem(int position) {
        return TILES[position];
    }

    @Override
    public long getItemId(int position) {
        return TILES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled tile view when the list supplies one, and otherwise inflates a new
        // one.
        TextView tile = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.dashboard_tile, parent, false));
        tile.setText(TITLES[position]);
        // Alpha is set on every call, so a recycled view never keeps an earlier tile's dimming.
        tile.setAlpha(FeatureChecker.getInstance(activity).isFeatureEnabled(FEATURES[position]) ? 1f : 0.5f);
        return tile;
    }
}
