/*
 * Turns the text in a search box into a page load. Input that matches Android's web URL pattern
 * opens directly in a new browser window, and anything else becomes a Google search with the text
 * URI-encoded.
 */
package com.ralteza.video_downloader_4k.browserDownloader;

import android.net.Uri;
import android.util.Patterns;
import android.widget.EditText;

import com.ralteza.video_downloader_4k.activities.HomeActivityJava;

public class WebConnect {
    private EditText textBox;
    private HomeActivityJava activity;

    public WebConnect(EditText textBox, HomeActivityJava activity) {
        this.textBox = textBox;
        this.activity = activity;
    }

   public void connect() {
       String s_url= textBox.getText().toString();

       if (Patterns.WEB_URL.matcher(s_url).matches()) {
           if (!s_url.startsWith("http")) {
               s_url = "http://" + s_url;
           }
           HomeActivityJava.getBrowserManager().newWindow(s_url);
       } else {
           String url = "https://google.com/search?q=" + Uri.encode(s_url);
           HomeActivityJava.getBrowserManager().newWindow(url);
       }

    }
}
