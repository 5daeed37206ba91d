/*
 * Fragment that lists the visited pages from HistorySQLite, newest first, each row showing the
 * title above the address. Tapping a row switches the bottom navigation to home and puts the
 * address in the search bar. It then opens the address in a new browser window with the toolbar
 * hidden.
 */
package com.ralteza.video_downloader_4k.browserDownloader.history_feature;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.browserDownloader.VDFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The History tab: visited pages, newest first; tapping one opens it in a window.
 */
public class History extends VDFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once when the view is built, so pages visited later appear only when the view is
        // recreated.
        final List<String[]> visited = new HistorySQLite(getActivity()).getVisited();
        List<String> rows = new ArrayList<>();
        for (String[] visit : visited) {
            rows.add(visit[0] + "\n" + visit[1]);
        }
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // Rows and visited share the same order, so the list position indexes straight into
        // visited.
        list.setOnItemClickListener((parent, view, position, id) -> open(visited.get(position)[1]));
        // HomeActivityJava itself returns to the home tab on Back while this tab is shown.
        getVDActivity().setOnBackPressedListener(() -> {
        });
        return list;
    }

    private void open(String link) {
        HomeActivityJava activity = getVDActivity();
        ((BottomNavigationView) activity.findViewById(R.id.nav_bottom_view)).setSelectedItemId(R.id.navigation_home);
        ((EditText) activity.findViewById(R.id.et_search_bar)).setText(link);
        // Existing windows stay open underneath; newWindow hides the current one before adding the
        // new one.
        HomeActivityJava.getBrowserManager().newWindow(link);
        HomeActivityJava.hideToolbar();
    }
}
