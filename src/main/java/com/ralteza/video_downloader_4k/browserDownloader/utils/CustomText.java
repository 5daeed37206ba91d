/*
 * A text view that adds nothing to AppCompatTextView: each of its three constructors passes its
 * arguments straight to the matching superclass constructor, so layouts can declare it.
 */
package com.ralteza.video_downloader_4k.browserDownloader.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the site tiles.
 */
public class CustomText extends AppCompatTextView {

    public CustomText(Context context) {
        super(context);
    }

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
