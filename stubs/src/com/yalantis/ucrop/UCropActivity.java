/*
 * Part of the uCrop stand-in (see UCrop): crops the image it is started for, with no screen of its
 * own, and finishes with the result.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        new Thread(() -> {
            Intent result = new Intent();
            int code;
            try {
                Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
                crop(intent, output);
                // Only the destination goes back in the result, whereas uCrop's own result also
                // carries the crop's aspect ratio, its width and height and its offsets.
                result.putExtra(UCrop.EXTRA_OUTPUT, output);
                code = RESULT_OK;
            } catch (Exception e) {
                result.putExtra(UCrop.EXTRA_ERROR, e);
                code = UCrop.RESULT_ERROR;
            }
            int resultCode = code;
            runOnUiThread(() -> {
                setResult(resultCode, result);
                finish();
            });
        }).start();
    }

    private void crop(Intent intent, Uri output) throws IOException {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(UCrop.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) throw new IOException("无法读取图片");
        // The largest centred part with the asked ratio (the whole image when none is asked)
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 0), ratioY = intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0);
        int width = source.getWidth(), height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) width = Math.max(1, Math.round(height * ratioX / ratioY));
            else height = Math.max(1, Math.round(width * ratioY / ratioX));
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // Scaled down, keeping the ratio, to fit the asked maximum size
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / width);
        if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / height);
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        // The format follows a .png ending of the destination and is JPEG otherwise, whereas uCrop
        // takes it from its options' compression format and defaults to JPEG.
        Bitmap.CompressFormat format = output.getPath() != null && output.getPath().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(format, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), out)) {
                throw new IOException("无法保存裁剪后的图片");
            }
        }
    }
}
