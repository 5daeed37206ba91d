/*
 * Backs a list of ItemResolutionModel entries, each row showing a video name and a resolution
 * string from the item_resolution layout. A null list gives a count of zero, and rows reuse the
 * recycled view when one is passed in.
 */
package com.ralteza.video_downloader_4k.vimeo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.vimeo.models.ItemResolutionModel;

import java.util.ArrayList;

public class ResolutionAdapter extends BaseAdapter {

    private ArrayList<ItemResolutionModel> resolutions;
    private Context context;

    public ResolutionAdapter(Context context, ArrayList<ItemResolutionModel> resolutions) {

        this.context = context;
        this.resolutions = resolutions;
    }

    @Override
    public int getCount() {
        if (resolutions != null) {
            return resolutions.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (resolutions != null) {
            return resolutions.get(i);

        }
        // With a null list this returns the boxed Integer 0 rather than a model.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_resolution, null);
        }
        TextView name = view.findViewById(R.id.text1);
        TextView resolution = view.findViewById(R.id.text2);
        // Empty defaults make a null name or resolution show as blank text.
        String title="";
        String res="";
        if (resolutions.get(i).getNameVideo() != null) {
            title =  resolutions.get(i).getNameVideo();

        }
        if (resolutions.get(i).getResolution() != null) {
            res =  resolutions.get(i).getResolution();
        }
         // Titles longer than 20 characters are cut to their first 20 plus "...". For example, a
         // 25-character name shows as 23 characters, while a name of exactly 20 is left unchanged.
         if(title.length()>20)
             title =title.substring(0,20) +"...";
        name.setText(title);
        resolution.setText(res);


        return view;
    }

}
