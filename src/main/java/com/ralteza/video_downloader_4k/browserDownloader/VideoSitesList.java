/*
 * RecyclerView adapter that shows a fixed list of nine video sites inside HomeActivityJava and
 * routes each tap. The constructor builds the Site list, and onBindViewHolder draws each item's
 * icon. The holder's click listener finds the tapped Site by its adapter position. Vimeo, Whatsapp
 * and Facebook open their own activities, the Facebook one possibly after an interstitial ad.
 * Every other site loads its URL in a new browser window and copies it into the search bar.
 */
package com.ralteza.video_downloader_4k.browserDownloader;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.activities.FacebookActivity;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.activities.WhatsappActivity;
import com.ralteza.video_downloader_4k.browserDownloader.utils.CustomText;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.ralteza.video_downloader_4k.vimeo.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoSitesList extends RecyclerView.Adapter<VideoSitesList.VideoStreamingSiteItem> {

    private List<Site> sites;
    private HomeActivityJava activity;

    public VideoSitesList(final HomeActivityJava activity) {
        this.activity = activity;
        // List order is display order. Click handling matches entries by their exact title
        // strings, so renaming Vimeo, Whatsapp or Facebook here sends them to the browser branch
        // instead.
        this.sites = new ArrayList<>();
        sites.add(new Site(R.drawable.fb_icon, R.color.facebook, "Facebook", "https://m.facebook" +
            ".com"));
        sites.add(new Site(R.drawable.dm_icon, R.color.dailymotion, "Dailymotion",
            "https://www.dailymotion.com"));
        sites.add(new Site(R.drawable.tw_icon, R.color.twitter, "Twitter", "https://mobile" +
            ".twitter.com"));
        sites.add(new Site(R.drawable.insta_icon, R.color.instagram, "Instagram",
            "https://www.instagram.com"));
        sites.add(new Site(R.drawable.whts_icon, R.color.vine, "Whatsapp",
                "https://web.whatsapp.com/"));
        sites.add(new Site(R.drawable.vimeo_icon, R.color.vine, "Vimeo",
                "https://web.whatsapp.com/"));
        sites.add(new Site(R.drawable.vk_icon, R.color.vk, "VK",
            "https://m.vk.com"));
        sites.add(new Site(R.drawable.vilve_icon, R.color.vlive, "Vlive",
            "https://m.vlive.tv"));
        sites.add(new Site(R.drawable.vine_icon, R.color.vine, "Vine",
            "https://vine.co"));


    }

    @Override
    public VideoStreamingSiteItem onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.video_sites_item, parent, false);
        return new VideoStreamingSiteItem(view);
    }

    @Override
    public void onBindViewHolder(VideoStreamingSiteItem holder, int position) {
        holder.bind(sites.get(position));
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    class VideoStreamingSiteItem extends RecyclerView.ViewHolder {
        private ImageView icon;
        private CustomText txttitle;
        private LinearLayout layout;

        VideoStreamingSiteItem(View view) {
            super(view);
            icon = view.findViewById(R.id.ivVideoSiteIcon);
            txttitle = view.findViewById(R.id.ivVideoSiteName);

            layout=view.findViewById(R.id.imageBackground);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The home-page counter in GlobalClass goes up on every tap, before any
                    // site-specific branch runs.
                    GlobalClass.Companion.setIncreamentalHomePage(GlobalClass.Companion.getIncreamentalHomePage()+1);
                    // The action bar title is set for every site, including those that open a
                    // separate activity.
                    activity.getSupportActionBar().setTitle(sites.get(getAdapterPosition()).title);



                    if (sites.get(getAdapterPosition()).title.equals("Vimeo")) {
                        activity.startActivity(new Intent(activity, SearchActivity.class));
                    }
                   else if (sites.get(getAdapterPosition()).title.equals("Whatsapp")) {
                        activity.startActivity(new Intent(activity,WhatsappActivity.class));
                    }

                   else if (sites.get(getAdapterPosition()).title.equals("Facebook")) {

                        // An adshowVal of 1 opens Facebook at once. Otherwise, when online, an
                        // interstitial load is tried, and the activity opens here only if that
                        // call returns false. When offline, it opens directly.
                        if (GlobalClass.Companion.getAdshowVal().intValue()==1 ){
                            activity.startActivity(new Intent(activity, FacebookActivity.class));

                        }else
                        {
                            if(GlobalClass.Companion.isInternetAvailable(activity)){

                                if(!HomeActivityJava.admobAds.loadInterstitialAdmobAd("Facebook")){

                                    activity.startActivity(new Intent(activity, FacebookActivity.class));

                                }

                            }   else

                            {
                                activity.startActivity(new Intent(activity, FacebookActivity.class));

                            }
                        }



                    } else {
                        final String url = sites.get(getAdapterPosition()).url;
                        // The chosen URL is shown in the search bar and opened in a new browser
                        // window, and then the toolbar is hidden through HomeActivityJava's static
                        // helper.
                        EditText editText = activity.findViewById(R.id.et_search_bar);
                        editText.setText(url);
                        HomeActivityJava.getBrowserManager().newWindow(url);



                        HomeActivityJava.hideToolbar();
                    }
                }
            });

        }

        /**
         * Only the icon changes from site to site. Every item shows the same fixed caption, and
         * the site's title and color are not applied here.
         */
        void bind(Site site) {

            icon.setImageDrawable(activity.getResources().getDrawable(site.drawable));

            txttitle.setText("Video \n Downloader");

        }
    }

    /**
     * Holds a site's icon resource, title, start URL and color resource; the constructor takes the
     * color second, as bg.
     */
    class Site {

        int drawable;
        String title;
        String url;
        int color;

        Site(int drawable, int bg, String title, String url) {
            this.drawable = drawable;
            this.title = title;
            this.url = url;
            this.color = bg;
        }
    }
}
