/*
 * Stand-in for ShareAction of the Umeng share SDK (com.umeng.socialize), which is not served here.
 * Its share board is the system's share sheet: open() hands the text and the picture to the apps
 * that take them. Members: the ones the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.IOException;

public class ShareAction {
    private final Activity activity;
    private UMImage image;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** The system's share sheet lists every app that takes the content, whatever is listed here. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    /**
     * The config is never read, because the system's share sheet has no board whose looks it could
     * set, unlike Umeng's own share board, which takes its looks from this config.
     */
    public void open(ShareBoardConfig config) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (text != null) send.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            try {
                send.putExtra(Intent.EXTRA_STREAM, image.toUri());
                send.setType("image/png");
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                // The text alone is still shared.
            }
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
