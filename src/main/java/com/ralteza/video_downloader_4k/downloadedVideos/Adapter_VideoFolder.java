/*
 * Binds a list of Model_Video entries to full-width thumbnail tiles and decides, on each tap,
 * whether to open the gallery viewer directly or hand the video to GlobalClass's interstitial. The
 * adapter keeps the list reference it was given, so changes the caller makes to that list show up
 * after a notify call. The tap counter that picks between the two paths is held in GlobalClass
 * rather than in this adapter.
 */
package com.ralteza.video_downloader_4k.downloadedVideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nexus.favouritedownloads.downloadedVideos.Model_Video;
import com.ralteza.video_downloader_4k.utils.GlobalClass;

import java.util.ArrayList;

/**
 * Grid of video thumbnails; a tap opens the video in Activity_galleryview, every second one
 * through the "download1" interstitial when one has loaded.
 */
public class Adapter_VideoFolder extends RecyclerView.Adapter<Adapter_VideoFolder.ViewHolder> {

    /**
     * Used for Glide loads and the network check; the activity is kept separately to launch the
     * viewer.
     */
    private final Context context;
    private final ArrayList<Model_Video> al_video;
    private final Activity activity;

    public Adapter_VideoFolder(Context context, ArrayList<Model_Video> al_video, Activity activity) {
        this.context = context;
        this.al_video = al_video;
        this.activity = activity;
    }

    /**
     * The item view is the ImageView itself, with no wrapping layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_image;

        ViewHolder(ImageView itemView) {
            super(itemView);
            iv_image = itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Height is 160 dp converted to pixels, e.g. density 2.0 gives 320 px; the width fills the
        // grid cell.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (160 * parent.getResources().getDisplayMetrics().density)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFF424242);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Model_Video video = al_video.get(position);
        Glide.with(context).load("file://" + video.getStr_thumb()).into(holder.iv_image);
        holder.iv_image.setOnClickListener(v -> {
            // Every tap bumps the counter, even taps that show no ad: taps 1, 3 and 5 open the
            // viewer directly, while taps 2, 4 and 6 show the interstitial when online and one has
            // loaded, and otherwise open the viewer too.
            GlobalClass.Companion.setIncreamental(GlobalClass.Companion.getIncreamental() + 1);
            if (GlobalClass.Companion.isInternetAvailable(context) && GlobalClass.Companion.isInterstialsLoaded()
                    && GlobalClass.Companion.getIncreamental() % 2 == 0) {
                // Instead of an intent, the ad call gets the path, the thumbnail and a "_download"
                // marker joined by underscores.
                GlobalClass.Companion.showInterstitials(video.getStr_path() + "_" + video.getStr_thumb() + "_download");
            } else {
                // Extras carry the source tag, the video path and the thumbnail path; the launch
                // goes through the activity, not the adapter's context.
                Intent intent = new Intent(activity, Activity_galleryview.class);
                intent.putExtra("from", "download");
                intent.putExtra("video", video.getStr_path());
                intent.putExtra("thumb", video.getStr_thumb());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return al_video.size();
    }
}
