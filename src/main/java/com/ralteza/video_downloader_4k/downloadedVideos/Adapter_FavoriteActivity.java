/*
 * Binds stored favorite videos to a RecyclerView, with one thumbnail card for each entry. The list
 * is read from the database when the adapter is built. The delete button on a card removes that
 * entry from both the database and the list. Tapping a thumbnail either opens Activity_galleryview
 * with "from" set to "fav" or, on some taps, hands off to the shared interstitial code in
 * GlobalClass.
 */
package com.ralteza.video_downloader_4k.downloadedVideos;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseFavoritesModel;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseHandler;

import java.util.ArrayList;

class Adapter_FavoriteActivity extends RecyclerView.Adapter<Adapter_FavoriteActivity.ViewHolder> {
    private Activity context;
    DatabaseHandler databaseHandler;
    /**
     * getItemCount and every click handler index into this list, so each removal has to go through
     * it and be followed by a refresh.
     */
    public ArrayList<DatabaseFavoritesModel> favorites;


    public Adapter_FavoriteActivity(Activity context, ArrayList<DatabaseFavoritesModel> favorites) {
        this.context = context;
        this.databaseHandler = new DatabaseHandler(context, null);
        // The entries come from DatabaseHandler.getFavorites when the adapter is constructed.
        this.favorites = databaseHandler.getFavorites();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public KenBurnsView ivThumbnail2;
        public TextView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivThumbnail2 = itemView.findViewById(R.id.ivThumbnail2);
        }
    }

    public  ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_fav_videos, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        Glide.with(context)
                .load("file://"+ (favorites.get(i).getStr_videoThumbnail()))
                .into(viewHolder.ivThumbnail2);
        // The listener keeps the position i from bind time. notifyDataSetChanged rebinds every
        // row, so the rows after a removed entry get listeners with updated positions.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseHandler.deleteFavDesignImage(favorites.get(i));
                favorites.remove(i);
                notifyDataSetChanged();
            }
        });
        viewHolder.ivThumbnail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shared counter goes up on every thumbnail tap. With internet and a loaded
                // interstitial, an even count calls showInterstitials with "fav_" plus the video
                // and thumbnail joined by "_", and an odd count opens the player. For example, a
                // counter moving from 3 to 4 shows the ad, and from 4 to 5 opens the player. Every
                // other case opens the player directly.
                GlobalClass.Companion.setIncreamental(GlobalClass.Companion.getIncreamental()+1);
                if (GlobalClass.Companion.isInternetAvailable(context)){
                    if (GlobalClass.Companion.isInterstialsLoaded()){
                        if (GlobalClass.Companion.getIncreamental() % 2 == 0){
                            GlobalClass.Companion.showInterstitials("fav_"+favorites.get(i).getVideoUrl()+"_"+favorites.get(i).getStr_videoThumbnail());
                        }else{
                            // The intent carries the source tag plus the video and thumbnail
                            // extras that Activity_galleryview reads in init.
                            Intent intent = new Intent(context, Activity_galleryview.class);
                            intent.putExtra("from", "fav");
                            intent.putExtra("video", favorites.get(i).getVideoUrl());
                            intent.putExtra("thumb", favorites.get(i).getStr_videoThumbnail());
                            context.startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(context, Activity_galleryview.class);
                        intent.putExtra("from", "fav");
                        intent.putExtra("video", favorites.get(i).getVideoUrl());
                        intent.putExtra("thumb", favorites.get(i).getStr_videoThumbnail());
                        context.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(context, Activity_galleryview.class);
                    intent.putExtra("from", "fav");
                    intent.putExtra("video", favorites.get(i).getVideoUrl());
                    intent.putExtra("thumb", favorites.get(i).getStr_videoThumbnail());
                    context.startActivity(intent);
                }

            }
        });

    }


    public int getItemCount() {
        return favorites.size();
    }
}
