/*
 * Lists video file paths, each row showing the file name, a micro thumbnail and a delete button.
 * Pressing delete opens a confirmation dialog. Confirming removes the file from disk, removes the
 * path from the list and refreshes the rows. value_list picks the text colour: 1 gives grey text
 * and any other value gives white.
 */
package com.ralteza.video_downloader_4k.vimeo.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteza.video_downloader_4k.R;

import java.io.File;
import java.util.ArrayList;

public class VideosListAdapter extends BaseAdapter {

    int value_list = 0;
    /**
     * The list passed in by the caller is kept as is, so deletions here also remove entries from
     * the caller's list.
     */
    private ArrayList<String> videoPaths;
    private Context context;

    public VideosListAdapter(Context context, ArrayList<String> videoPaths, int value_list) {

        this.context = context;
        this.videoPaths = videoPaths;
        this.value_list = value_list;
    }

    @Override
    public int getCount() {
        if (videoPaths != null) {
            return videoPaths.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (videoPaths != null) {
            return videoPaths.get(i);

        }
        // With a null list this returns the boxed Integer 0 rather than a path.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_videoview, null);
        }

        TextView tv_names = view.findViewById(R.id.txt_item);
        ImageView thumbs = view.findViewById(R.id.img_item_thumb);
        // The shown name is the text after the last "/", so "/storage/Movies/clip.mp4" displays as
        // "clip.mp4".
        String[] str_array = videoPaths.get(position).split("/");
        tv_names.setText(str_array[str_array.length - 1]);
        if (value_list == 1) {
            tv_names.setTextColor(Color.parseColor("#5f5f5f"));
        } else {
            tv_names.setTextColor(Color.parseColor("#ffffff"));
        }

        // The thumbnail is decoded on every bind. createVideoThumbnail returns null when no frame
        // can be read, which leaves the image empty.
        thumbs.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPaths.get(position),
                MediaStore.Images.Thumbnails.MICRO_KIND));

        ImageView imageView = view.findViewById(R.id.itm_delete);

        // A new listener is set on each bind, so a recycled row always deletes its current
        // position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DeleteFile(position);

            }

        });
        return view;
    }

    /**
     * Public entry point, which only opens the confirmation.
     */
    public void DeleteFile(final int pos) {


        ConfirmationDialoge(pos);

    }

    private void ConfirmationDialoge(final int pos) {
        // A ProgressDialog is used here purely as a two-button confirmation; no progress is shown.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Delete");
        progressDialog.setMessage("Are you sure you want to delete !");
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only an empty list takes the toast branch.
                if (videoPaths.size() > 0) {
                    File fdelete = new File(videoPaths.get(pos));
                    fdelete.delete();
                    // Fall back to the canonical path, then to app-private storage
                    if (fdelete.exists()) {
                        try {
                            // Tries the canonical path, which resolves relative parts and links.
                            // An IOException here is only printed.
                            fdelete.getCanonicalFile().delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (fdelete.exists()) {
                            // deleteFile takes just a name and looks in the app's private files
                            // directory, so it targets a file with the same name there.
                            context.deleteFile(fdelete.getName());
                        }
                    }
                    // The path is removed even if the file still exists, because the delete
                    // results are not checked.
                    videoPaths.remove(pos);
                    // Re-renders the rows so that later positions shift up by one.
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(context, "Can't delete", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Cancel does nothing beyond the dialog's own dismissal on button press.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        progressDialog.show();

    }

}
