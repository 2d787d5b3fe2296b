package com.zenrelix.waimai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at extra "path" to its centred square; the button saves it and returns its path
 * as extra "path".
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        Bitmap image = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (image == null) {
            Toast.makeText(this, R.string.图片读取失败, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int size = Math.min(image.getWidth(), image.getHeight());
        square = Bitmap.createBitmap(image, (image.getWidth() - size) / 2, (image.getHeight() - size) / 2, size, size);
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(square);
        findViewById(R.id.clip_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.图片读取失败, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        finish();
    }
}
