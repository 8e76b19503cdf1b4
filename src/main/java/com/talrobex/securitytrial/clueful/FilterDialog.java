/*
 * Builds a picker whose row 0 is all installed apps and whose later rows are the manager's filters
 * in order, each labelled with its app count. ids is filled in step with the row labels, so a
 * tapped position maps straight to a filter id. That id goes back to the caller with RESULT_OK and
 * the dialog closes.
 */
package com.talrobex.securitytrial.clueful;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrobex.securitytrial.R;

import java.util.ArrayList;
import java.util.List;

/** Lists all apps and each filter with its app count; the chosen filter id goes back as extra FILTER. */
public class FilterDialog extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's rows: ids.get(position) is the id of the row at that position, so
     * every label must be added together with its id.
     */
    private final List<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_dialog);
        setTitle(R.string.clueful_filter_title);

        CluefulManager cm = CluefulManager.get();
        List<String> items = new ArrayList<>();
        // Integer.MAX_VALUE is the id paired with the all-apps row, and it is added first so that
        // it lands at position 0.
        ids.add(Integer.MAX_VALUE);
        items.add(getString(R.string.clueful_filter_item, getString(R.string.installed_apps), cm.installedApps.size()));
        // With two filters, for example, ids becomes [MAX_VALUE, first, second], and a tap on row
        // 2 returns the second filter's id.
        for (Integer id : cm.filters) {
            ids.add(id);
            items.add(getString(R.string.clueful_filter_item, cm.getFilterInfo(id).title, cm.getAppsForFilter(id).size()));
        }

        ListView list = (ListView) findViewById(R.id.filter_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("FILTER", ids.get(position)));
        finish();
    }
}
