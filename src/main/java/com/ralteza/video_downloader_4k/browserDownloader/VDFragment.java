/*
 * Base fragment that gives subclasses typed access to the host HomeActivityJava and the VDApp
 * application by casting, so it must be attached to that activity.
 */
package com.ralteza.video_downloader_4k.browserDownloader;

import androidx.fragment.app.Fragment;

import com.ralteza.video_downloader_4k.activities.HomeActivityJava;

public class VDFragment extends Fragment {

    public HomeActivityJava getVDActivity() {
        return (HomeActivityJava) getActivity();
    }

    public VDApp getVDApp() {
        return (VDApp) getActivity().getApplication();
    }

}
