/*
 * Runs without a layout: all of its work happens in onCreate, which decodes the image, crops it,
 * writes a PNG into the cache directory and finishes at once. The caller therefore learns the
 * outcome only from the result code and the returned "path" extra.
 */
package com.zenrelix.waimai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image at extra "path" to its centred square, saves it and returns its path as extra
 * "path".
 */
public class ClipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        // The timestamp in the name gives each crop a new file, so an earlier result is never
        // overwritten.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The square side is the shorter edge, and the offsets split the surplus evenly: for
            // 800x600, size is 600, x is (800-600)/2 = 100 and y is 0.
            int size = Math.min(image.getWidth(), image.getHeight());
            Bitmap.createBitmap(image, (image.getWidth() - size) / 2, (image.getHeight() - size) / 2, size, size)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        } catch (Exception e) {
            Toast.makeText(this, R.string.图片读取失败, Toast.LENGTH_SHORT).show();
        }
        // Runs on success and on failure alike, so the screen never stays open.
        finish();
    }
}
