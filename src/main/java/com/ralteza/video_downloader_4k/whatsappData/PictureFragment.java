/*
 * Lists the status folder each time the view is created, keeps the files whose extension is in the
 * picture list, and shows them as a three-column grid of Glide thumbnails over an empty-state
 * label. A subclass that returns true from isVideo, as VideoFragment does, switches the extension
 * list, the empty text, the viewer screen and the ad tag, so both tabs share this one code path.
 */
package com.ralteza.video_downloader_4k.whatsappData;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralteza.video_downloader_4k.utils.GlobalClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The Pictures tab: a grid of the images in WhatsApp's status folder.
 */
public class PictureFragment extends Fragment {

    private static final List<String> PICTURE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm");

    protected boolean isVideo() {
        return false;
    }

    static File statusFolder() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    /**
     * The statuses of this tab's kind, by file type; none when the folder is missing.
     */
    List<File> statuses() {
        List<File> statuses = new ArrayList<>();
        File[] files = statusFolder().listFiles();
        // A missing or unreadable folder gives null from listFiles, which is treated as empty.
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            // Takes the text after the last dot, lower-cased, e.g. "IMG.JPG" gives "jpg"; a name
            // with no dot yields the whole name, which matches neither list.
            String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if ((isVideo() ? VIDEO_TYPES : PICTURE_TYPES).contains(type)) {
                statuses.add(file);
            }
        }
        return statuses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once here; the same list backs the adapter and the click handler, so their
        // positions agree.
        final List<File> statuses = statuses();
        FrameLayout layout = new FrameLayout(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText(isVideo() ? "No video statuses found" : "No picture statuses found");
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        // Resource 0 is never inflated, because getView builds each cell itself.
        grid.setAdapter(new ArrayAdapter<File>(getActivity(), 0, statuses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                // A recycled cell is reused as it is; only new cells get the 120 dp height, e.g.
                // 360 px at density 3.
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (120 * getResources().getDisplayMetrics().density)));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(PictureFragment.this).load(statuses.get(position)).into(image);
                return image;
            }
        });
        // While the adapter is empty, the grid hides itself and shows the label.
        grid.setEmptyView(empty);
        grid.setOnItemClickListener((parent, view, position, id) -> open(statuses.get(position), position));
        layout.addView(grid);
        layout.addView(empty);
        return layout;
    }

    private void open(File status, int position) {
        if (GlobalClass.Companion.isInterstialsLoaded()) {
            // The ad call gets the path, position, name and "_vid" or "_img" joined by
            // underscores.
            GlobalClass.Companion.showInterstitials(status.getAbsolutePath() + "_" + position + "_" + status.getName()
                    + (isVideo() ? "_vid" : "_img"));
        } else {
            // The viewer gets the absolute path as "video_url", the grid position as a string, and
            // the file name.
            startActivity(new Intent(getActivity(), isVideo() ? WAStreamVideo.class : WAPreviewpix.class)
                    .putExtra("video_url", status.getAbsolutePath())
                    .putExtra("CurrentFile", String.valueOf(position))
                    .putExtra("FileName", status.getName()));
        }
    }
}
