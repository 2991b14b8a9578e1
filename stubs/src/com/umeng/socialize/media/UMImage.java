/*
 * Stand-in for UMImage of the Umeng share SDK (com.umeng.socialize), which is not served here: a
 * picture to share, written to the app's cache as a PNG when it is shared. Members: the ones the
 * app calls, and toUri for ShareAction.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
    private final Context context;
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    /** Accepted and not used: the system's share sheet shows no thumbnail of its own. */
    public void setThumb(UMImage thumb) {
    }

    /** Writes the picture to the cache and returns its address. */
    public Uri toUri() throws IOException {
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
