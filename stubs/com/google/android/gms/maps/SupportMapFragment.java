// Stand-in for the maps library's map fragment: a plain text box showing the last marker's coordinates.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    /** The map shown by this fragment. */
    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView box = new TextView(inflater.getContext());
        box.setGravity(Gravity.CENTER);
        map.attach(box);
        return box;
    }
}
