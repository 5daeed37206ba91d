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

/**
 * Lists resolution choices, one row per ItemResolutionModel with its name and resolution.
 */
public class ResolutionAdapter extends BaseAdapter {

    private ArrayList<ItemResolutionModel> irem_arrayList;
    private Context context;

    public ResolutionAdapter(Context context, ArrayList<ItemResolutionModel> irem) {

        this.context = context;
        this.irem_arrayList = irem;
    }

    @Override
    public int getCount() {
        if (irem_arrayList != null) {
            return irem_arrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (irem_arrayList != null) {
            return irem_arrayList.get(i);

        }
        // A null list gives 0 here, not an ItemResolutionModel.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Recycled rows are reused and only inflated when none is given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_resolution, null);
        }
        TextView name = view.findViewById(R.id.text1);
        TextView resolution = view.findViewById(R.id.text2);
        String tit="";
        String res="";
        // Null names or resolutions are shown as empty text.
        if (irem_arrayList.get(i).getNameVideo() != null) {
            tit =  irem_arrayList.get(i).getNameVideo();

        }
        if (irem_arrayList.get(i).getResolution() != null) {
            res =  irem_arrayList.get(i).getResolution();
        }
         // Titles over 20 characters are cut to 20 plus "...", so a 25-character title shows as 23
         // characters.
         if(tit.length()>20)
             tit =tit.substring(0,20) +"...";
        name.setText(tit);
        resolution.setText(res);


        return view;
    }

}
