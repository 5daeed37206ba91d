/*
 * onCreate reads the file path from the intent and lays out the view from createContent above a
 * Save button, with the content filling the rest of the screen. WAStreamVideo reuses all of this
 * by overriding createContent to play video and tab to return 1. Back always reopens
 * WhatsappActivity at this viewer's tab and closes this screen.
 */
package com.ralteza.video_downloader_4k.whatsappData;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.activities.WhatsappActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture status ("video_url") with Save, which copies it into the app's public folder.
 */
public class WAPreviewpix extends AppCompatActivity {

    /**
     * Set before createContent runs, so subclasses can read it there.
     */
    protected String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("video_url");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the content take all the space the button leaves.
        layout.addView(createContent(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button save = new Button(this);
        save.setId(R.id.btn_save);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);
    }

    protected View createContent() {
        ImageView image = new ImageView(this);
        Glide.with(this).load(new File(path)).into(image);
        return image;
    }

    /**
     * The tab of WhatsappActivity that Back returns to.
     */
    protected int tab() {
        return 0;
    }

    private void save() {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/WhatsApp");
        // Keeps the status's own name; an existing file with that name is overwritten.
        File target = new File(folder, new File(path).getName());
        folder.mkdirs();
        // Both streams are closed even when the copy fails midway.
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(this, "Saved to " + target.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any screens above an existing WhatsappActivity in the task; "fromPos"
        // carries the tab to show.
        startActivity(new Intent(this, WhatsappActivity.class).putExtra("fromPos", tab())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
