/*
 * Keeps a stack of open browser windows as fragments in the activity's main content area; the last
 * list entry is the one shown. Opening a window hides the current one and pushes the new one. Back
 * goes back in that window's history and closes it when none is left, revealing the window
 * beneath. The back listener is installed while any window exists and is cleared when the stack
 * empties. The manager also holds the ad host set that windows query for every request.
 */
package com.ralteza.video_downloader_4k.browserDownloader.browsing_feature;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.browserDownloader.VDApp;
import com.ralteza.video_downloader_4k.browserDownloader.VDFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Headless fragment that keeps the open browser windows; the last one is the current window.
 */
public class BrowserManager extends VDFragment {

    /**
     * Order matters: the last element is the visible window, and the ones before it stay added but
     * hidden.
     */
    private final List<BrowserWindow> windows = new ArrayList<>();
    /**
     * Guarded by synchronizing on itself, because updateAdFilters replaces its contents while
     * WebView request threads call isAd.
     */
    private final Set<String> adHosts = new HashSet<>();

    // Back goes back in the current page's history; with none left it closes the window.
    private final HomeActivityJava.OnBackPressedListener backListener = () -> {
        BrowserWindow current = currentWindow();
        if (current != null && !current.goBack()) {
            closeWindow(current);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the fragment manager restores the windows but not this list.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof BrowserWindow) {
                windows.add((BrowserWindow) fragment);
            }
        }
        if (!windows.isEmpty()) {
            getVDActivity().setOnBackPressedListener(backListener);
        }
    }

    public void newWindow(String url) {
        // Hiding first keeps only the new window visible; on an empty stack it does nothing.
        hideCurrentWindow();
        BrowserWindow window = new BrowserWindow();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        window.setArguments(arguments);
        windows.add(window);
        // commitNow runs the transaction synchronously instead of queuing it.
        getParentFragmentManager().beginTransaction().add(R.id.main_content, window).commitNowAllowingStateLoss();
        getVDActivity().setOnBackPressedListener(backListener);
    }

    private void closeWindow(BrowserWindow window) {
        // The window leaves the list before the stack is examined, so currentWindow below already
        // names the window underneath.
        windows.remove(window);
        getParentFragmentManager().beginTransaction().remove(window).commitAllowingStateLoss();
        if (windows.isEmpty()) {
            getVDActivity().setOnBackPressedListener(null);
            // With no windows left, the home screen's toolbar comes back; closeAllWindow leaves
            // the toolbar as it is.
            getVDActivity().showToolbar();
        } else {
            unhideCurrentWindow();
        }
    }

    public void closeAllWindow() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        for (BrowserWindow window : windows) {
            transaction.remove(window);
        }
        transaction.commitAllowingStateLoss();
        windows.clear();
        getVDActivity().setOnBackPressedListener(null);
    }

    private BrowserWindow currentWindow() {
        // Null when no window is open; every caller here checks for that.
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    private void setCurrentVisibility(int visibility) {
        BrowserWindow current = currentWindow();
        if (current != null && current.getView() != null) {
            current.getView().setVisibility(visibility);
        }
    }

    public void hideCurrentWindow() {
        setCurrentVisibility(View.GONE);
    }

    public void unhideCurrentWindow() {
        setCurrentVisibility(View.VISIBLE);
    }

    public void pauseCurrentWindow() {
        BrowserWindow current = currentWindow();
        if (current != null && current.webView != null) {
            current.webView.onPause();
        }
    }

    public void resumeCurrentWindow() {
        BrowserWindow current = currentWindow();
        if (current != null && current.webView != null) {
            current.webView.onResume();
        }
    }

    /**
     * Reads the ad hosts that ship with the app (res/raw/ad_hosts), one host a line.
     */
    public void updateAdFilters() {
        Set<String> hosts = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                VDApp.getInstance().getResources().openRawResource(R.raw.ad_hosts)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped; every other line is one exact
                // host name.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    hosts.add(line);
                }
            }
        } catch (IOException e) {
            // On a read error, the hosts read so far still replace the old set.
            e.printStackTrace();
        }
        synchronized (adHosts) {
            // The new set is built outside the lock and swapped in under it, so isAd never sees a
            // half-filled set.
            adHosts.clear();
            adHosts.addAll(hosts);
        }
    }

    /**
     * True when the address's host, or a domain above it, is a listed ad host.
     */
    boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        synchronized (adHosts) {
            while (host != null) {
                if (adHosts.contains(host)) {
                    return true;
                }
                int dot = host.indexOf('.');
                // Strips the leftmost label each round. For ads.example.com it tests
                // ads.example.com, then example.com, then com, then stops with null.
                host = dot < 0 ? null : host.substring(dot + 1);
            }
        }
        return false;
    }
}
