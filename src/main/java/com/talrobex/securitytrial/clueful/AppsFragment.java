/*
 * Shows the privacy score and the list of analyzed apps for the host activity's current filter.
 * refresh reads the score from CluefulManager and draws it one digit image at a time. It then
 * fills apps either from the manager's list for the filter or from all installed apps, hands the
 * list to the host through onAppsLoaded, and notifies the adapter. bindAppRow fills one row from
 * apps, using filter, moreFormat and selectedApp. When the manager has a pending highlight,
 * bannerIndex marks the first app in state 4, and list positions from there on are shifted by one;
 * select and onItemClick convert between list positions and indexes into apps. The host must
 * implement AppListListener, and no reload happens while CluefulManager.updating is set.
 */
package com.talrobex.securitytrial.clueful;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bd.android.shared.SharedException;
import com.bitdefender.clueful.sdk.AnalyzedApp;
import com.bitdefender.clueful.sdk.AppFilter;
import com.bitdefender.clueful.sdk.Clue;
import com.bitdefender.clueful.sdk.SdkClient;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.R;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment implements AdapterView.OnItemClickListener, UpdateListener {

    /**
     * Copied from the host on each refresh; bindAppRow uses it to choose which clue text to show.
     */
    int filter;

    AppListListener listener = null;
    private TextView descriptionView;
    private ViewGroup scoreLayout;
    View rootView;

    /**
     * The same list object is passed to onAppsLoaded and returned by getApps, so the host sees
     * changes made here in place. onDestroyView clears it and sets it to null.
     */
    List apps = new ArrayList();
    /**
     * Index in apps of the first state-4 app when a highlight is pending, or -1 when there is
     * none. List positions at or after it are one higher than the matching apps index.
     */
    int bannerIndex = -1;
    AnalyzedApp selectedApp = null;
    View.OnClickListener rowClickListener = new RowClickListener(this);
    View.OnClickListener bannerClickListener = new BannerClickListener(this);
    private ListView listView;
    private AppsAdapter adapter;
    /**
     * The R.string.x_more format string, loaded in onAttach, used for the "N more" suffix after a
     * row's clue text.
     */
    String moreFormat;
    Handler handler = new AppsFragmentHandler(this);

    // Fills a list row with the app's name, main clue, risk dot and icon
    static void bindAppRow(AppsFragment fragment, View view, int position) {
        AnalyzedApp app = (AnalyzedApp) fragment.apps.get(position);
        TextView nameView = (TextView) view.findViewById(R.id.app_row_name);
        TextView clueView = (TextView) view.findViewById(R.id.app_row_clue_desc);
        nameView.setText(app.name);
        clueView.setVisibility(View.VISIBLE);
        Resources resources = BDApplication.context.getResources();
        ImageView dotView = (ImageView) view.findViewById(R.id.app_row_dot);
        Clue topClue = null;
        // State 1 shows the querying text, and any state outside 2 to 4 shows the not-analyzed
        // text; neither shows a dot. States 2 to 4 get a risk dot, which is grey for state 4.
        if (app.state == 1) {
            clueView.setText(R.string.querying);
            dotView.setVisibility(View.GONE);
        }
        else if (app.state != 2 && app.state != 3 && app.state != 4) {
            clueView.setText(R.string.notanalyzed);
            dotView.setVisibility(View.GONE);
        }
        else {
            int dotRes;
            if (app.clues != null && app.clues.length != 0) {
                int clueCount = 0;
                String clueText = null;
                for (int i = 0; i < app.clues.length; i++) {
                    Clue clue = app.clues[i];
                    // topClue keeps being reassigned while it is null, so it ends up as the first
                    // non-null clue. clueCount counts only the non-null clues.
                    if (topClue == null)
                        topClue = clue;
                    if (clue != null) {
                        clueCount++;
                        // The first clue whose filterMask shares a bit with the filter supplies
                        // the text. Filter values of 2147483632 or more, including the no-filter
                        // value Integer.MAX_VALUE, skip this match, so the top clue's text is
                        // used.
                        if (clueText == null && fragment.filter < 2147483632 && (clue.filterMask & fragment.filter) != 0)
                            clueText = clue.description;
                    }
                }
                if (topClue != null) {
                    int score = topClue.score;
                    // Example: a score of 5000 is not above 7000 but is above 3799, so the row
                    // gets the medium dot; 2000 or below gets the low dot.
                    if (score > 7000)
                        dotRes = R.drawable.app_high;
                    else if (score > 3799)
                        dotRes = R.drawable.app_medium;
                    else if (score > 2000)
                        dotRes = R.drawable.app_mediumlow;
                    else
                        dotRes = R.drawable.app_low;
                    if (clueText == null)
                        clueText = topClue.description;
                }
                else
                    dotRes = R.drawable.app_low;
                if (clueText != null) {
                    // Example: with 3 non-null clues, the text becomes the clue text plus a space
                    // and moreFormat formatted with 2.
                    if (clueCount > 1)
                        clueText = clueText + " " + String.format(fragment.moreFormat, clueCount - 1);
                    clueView.setText(clueText);
                }
                else
                    clueView.setVisibility(View.GONE);
            }
            else {
                clueView.setVisibility(View.GONE);
                dotRes = R.drawable.app_low;
            }
            int dotImage = app.state == 4 ? R.drawable.dot_grey : dotRes;
            dotView.setVisibility(View.VISIBLE);
            dotView.setImageResource(dotImage);
        }
        SdkClient sdk = CluefulManager.instance.sdk;
        Drawable icon = null;
        try {
            // If the lookup throws or returns null, the icon is left unchanged, so the view keeps
            // whatever image it already had.
            icon = sdk.getIcon(app);
        } catch (SharedException e) {}
        if (icon != null)
            ((ImageView) view.findViewById(R.id.app_row_icon)).setImageDrawable(icon);
        // Backgrounds and arrows are touched only when something is selected. The selected row is
        // matched by reference, gets a black background and hides its arrow.
        if (fragment.selectedApp != null) {
            ImageView arrowView = (ImageView) view.findViewById(R.id.app_row_arrow);
            if (app == fragment.selectedApp) {
                arrowView.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(resources.getColor(android.R.color.black));
            }
            else {
                arrowView.setVisibility(View.VISIBLE);
                view.setBackgroundColor(resources.getColor(R.color.background_color));
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails fast when the host does not implement AppListListener, because refresh and
            // onItemClick call back into it.
            listener = (AppListListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement AppsFragmentListener");
        }

        moreFormat = activity.getString(R.string.x_more);

        // Registers for manager update callbacks; onDestroyView removes the registration.
        CluefulManager.instance.addListener(this);
    }

    @Override
    public final void onDestroyView() {
        CluefulManager.instance.removeListener(this);

        apps.clear();
        apps = null;

        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.apps_fragment, container, false);

        rootView.findViewById(R.id.appsfragment_cover).setOnClickListener(new CoverClickListener(this));

        View scoreContainer = rootView.findViewById(R.id.apps_fragment_privacy_layout);
        scoreLayout = (ViewGroup) scoreContainer.findViewById(R.id.apps_fragment_score_layout);
        descriptionView = (TextView) scoreContainer.findViewById(R.id.privacy_description);

        listView = (ListView) rootView.findViewById(R.id.apps_list);

        // The adapter is kept across view recreation and attached again to the new ListView.
        if (adapter == null)
            adapter = new AppsAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        rootView.findViewById(R.id.apps_fragment_header).setOnClickListener(new FragmentHeaderClickListener(this));

        View header = rootView.findViewById(R.id.apps_fragment_header);
        Button filterButton = (Button) header.findViewById(R.id.header_filter);
        filterButton.setOnClickListener(new FilterClickListener(this));

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refresh();
    }

    @Override
    public final void onResume() {
        // The cover view stays visible while an update runs and is hidden on resume otherwise.
        if (!CluefulManager.updating)
            rootView.findViewById(R.id.appsfragment_cover).setVisibility(View.GONE);
        super.onResume();
    }

    public final void refresh() {
        // Does nothing until onAttach has set listener, and after onDetach has cleared it.
        if (listener != null) {
            int score = CluefulManager.get().score;
            Resources resources = getResources();
            // Score bands: below 30 is red, 30 to 69 is orange, and 70 or more is green.
            if (score < 30) {
                descriptionView.setText(R.string.low_score_description);
                descriptionView.setTextColor(resources.getColor(R.color.red_dot));
            }
            else if (score < 70) {
                descriptionView.setText(R.string.medium_score_description);
                descriptionView.setTextColor(resources.getColor(R.color.orange_dot));
            }
            else {
                descriptionView.setText(R.string.high_score_description);
                descriptionView.setTextColor(resources.getColor(R.color.green_dot));
            }
            View viewScoreRL = rootView.findViewById(R.id.apps_fragment_score_relative_layout);
            View viewScoreDescLL = rootView.findViewById(R.id.apps_fragment_score_desc_layout);
            // A score of 100 needs three digit images, so the score area gets a weight of 0.55
            // instead of 0.65.
            if (score == 100) {
                viewScoreRL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.55f));
                viewScoreDescLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.45f));
            }
            else {
                viewScoreRL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.65f));
                viewScoreDescLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.35f));
            }
            // Old digit images are removed before addScoreDigit appends the new ones.
            scoreLayout.removeAllViewsInLayout();
            addScoreDigit(score);

            View filterHeader = rootView.findViewById(R.id.filter_header);
            View headerView = rootView.findViewById(R.id.apps_fragment_header);
            TextView headerText = (TextView) headerView.findViewById(R.id.header_text);

            filter = listener.getFilter();
            CluefulManager manager = CluefulManager.get();
            // During an update, the list and adapter keep their contents; only the headers are
            // reset to the installed-apps title.
            if (!CluefulManager.updating) {
                apps.clear();

                AppFilter filterInfo = manager.getFilterInfo(filter);

                // The filter header is shown only when the manager knows the filter and the filter
                // is not the no-filter value.
                if (filterInfo != null && filter != Integer.MAX_VALUE) {
                    filterHeader.setVisibility(View.VISIBLE);
                    TextView filterHeaderNo = (TextView) filterHeader.findViewById(R.id.filter_header_no);
                    TextView filterHeaderItemText = (TextView) filterHeader.findViewById(R.id.filter_item_text);
                    TextView filterHeaderText = (TextView) filterHeader.findViewById(R.id.filter_header_apps);
                    List filterList = manager.getAppsForFilter(filterInfo.id);

                    if (filterList != null) {
                        apps.addAll(filterList);
                    }
                    int nr = apps.size();
                    filterHeaderNo.setText(String.valueOf(nr));
                    // A count of 0 uses the plural texts as well; only exactly 1 uses the
                    // singular.
                    if (nr != 1) {
                        filterHeaderItemText.setText(filterInfo.pluralText);
                        filterHeaderText.setText(R.string.apps);
                    }
                    else {
                        filterHeaderItemText.setText(filterInfo.singularText);
                        filterHeaderText.setText(R.string.app);
                    }

                    int color = R.color.primary_text_light;
                    // Only the medium, high and low filters recolor the count; other filters keep
                    // the primary text color.
                    switch (filterInfo.id) {
                        case CluefulManager.FILTER_MEDIUM:
                            color = R.color.orange_dot;
                            break;
                        case CluefulManager.FILTER_HIGH:
                            color = R.color.red_dot;
                            break;
                        case CluefulManager.FILTER_LOW:
                            color = R.color.green_dot;
                            break;
                    }
                    filterHeaderNo.setTextColor(BDApplication.context.getResources().getColor(color));
                    headerText.setText(filterInfo.title);

                }
                else {
                    apps.addAll(CluefulManager.instance.installedApps);

                    filterHeader.setVisibility(View.GONE);
                    headerText.setText(R.string.installed_apps);
                }

                bannerIndex = -1;
                // The apps index of the first state-4 app is recorded only while the manager has a
                // pending highlight; otherwise it stays -1.
                if (CluefulManager.get().highlightPending != null) {
                    for (int i = 0; i < apps.size(); i++) {
                        if (((AnalyzedApp) apps.get(i)).state == 4) {
                            bannerIndex = i;
                            break;
                        }
                    }
                }

                // The host is notified before the adapter, so a select call made by the host
                // during onAppsLoaded marks the row before the rows are redrawn.
                listener.onAppsLoaded(apps);
                if (bannerIndex != -1)
                    listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else {
                filterHeader.setVisibility(View.GONE);
                headerText.setText(R.string.installed_apps);
            }
        }
    }

    public final void select(AnalyzedApp app) {
        this.selectedApp = app;
        try {
            // An app missing from the list gives indexOf -1; apps from bannerIndex on sit one row
            // lower, below the banner; any exception from setSelection is ignored.
            int position = apps.indexOf(app);
            if (bannerIndex != -1 && position >= bannerIndex)
                position++;
            listView.setSelection(position);
        } catch (Exception e) {}
        // Redrawing the rows lets bindAppRow move the highlight and arrow to the new selection.
        adapter.notifyDataSetChanged();
    }

    public final List getApps() {
        return apps;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Converts a list position back to an apps index. Example: with bannerIndex 2, position 3
        // maps to apps[2]. Position 2 is left unchanged, so it also maps to apps[2].
        int realPosition = position;
        if (bannerIndex != -1 && position > bannerIndex)
            realPosition--;
        AnalyzedApp app = (AnalyzedApp) apps.get(realPosition);
        listener.selectApp(app);
    }

    @Override
    public final void onUpdateError() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public final void onUpdateRefresh() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Recursion adds the higher digits first, so the images read left to right. Example: 57 first
     * recurses on 5 and adds n5, then adds n7. A score of 0 adds a single n0.
     */
    private void addScoreDigit(int number) {
        if (number / 10 > 0)
            addScoreDigit(number / 10);

        int resID = R.drawable.n0;
        switch (number % 10) {
            case 0:
                break;
            case 1:
                resID = R.drawable.n1;
                break;
            case 2:
                resID = R.drawable.n2;
                break;
            case 3:
                resID = R.drawable.n3;
                break;
            case 4:
                resID = R.drawable.n4;
                break;
            case 5:
                resID = R.drawable.n5;
                break;
            case 6:
                resID = R.drawable.n6;
                break;
            case 7:
                resID = R.drawable.n7;
                break;
            case 8:
                resID = R.drawable.n8;
                break;
            case 9:
                resID = R.drawable.n9;
                break;
        }
        ImageView image = new ImageView(BDApplication.context);
        image.setImageResource(resID);
        scoreLayout.addView(image);
    }
}
