/*
 * Gets one picture from the camera or the gallery, reshapes it and returns its file. onCreate
 * names a new JPEG in the cache's camera folder and starts either the camera, which writes into
 * that file, or a gallery chooser. onActivityResult copies a gallery pick into the same file,
 * decodes it, crops and scales it in shape, rewrites it and finishes. imageFile is the state these
 * steps share, and it is kept across recreation.
 */
package com.lannoza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera (extra image_picker_option 0) or picks one from the gallery (1), crops it to the
 * aspect ratio when lock_aspect_ratio is set, scales it down to max_width x max_height when
 * set_bitmap_max_width_height is set, and returns the file's Uri as the result extra "path".
 */
public class ImagePickerActivity extends AppCompatActivity {
    /**
     * Lets the caller start the picker its own way; showImagePickerOptions only reports which
     * choice was made.
     */
    public interface ImagePickerCallback {
        void onCameraSelected();

        void onGallerySelected();
    }

    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private File imageFile;

    public static void showImagePickerOptions(Context context, ImagePickerCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle("Set image")
                .setItems(new String[]{"Take a picture", "Choose from gallery"}, (dialog, which) -> {
                    if (which == 0) callback.onCameraSelected();
                    else callback.onGallerySelected();
                })
                .show();
    }

    /** Deletes the pictures taken or copied here. */
    public static void clearCache(Context context) {
        // listFiles returns null when the folder can't be listed, so the loop is skipped rather
        // than failing.
        File[] files = cacheDir(context).listFiles();
        if (files != null) for (File file : files) file.delete();
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera or gallery request is already pending, so only the file is
        // restored and no second picker is started.
        if (savedInstanceState != null && savedInstanceState.getString("image_file") != null) {
            imageFile = new File(savedInstanceState.getString("image_file"));
            return;
        }
        imageFile = new File(cacheDir(this), System.currentTimeMillis() + ".jpg");
        // Only option 0 opens the camera; option 1, any other value and a missing extra (-1) all
        // open the gallery.
        if (getIntent().getIntExtra("image_picker_option", -1) == 0) {
            // The camera app gets a content Uri for the file, so the authority must match a
            // FileProvider declared as the package name plus .provider.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) outState.putString("image_file", imageFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A camera result needs no copy because the camera wrote the file itself.
            if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(imageFile)) {
                    in.transferTo(out);
                }
            }
            // decodeFile returns null for a missing, empty or undecodable file, and that ends as a
            // cancel, like any non-OK result.
            Bitmap bitmap = resultCode == RESULT_OK ? BitmapFactory.decodeFile(imageFile.getPath()) : null;
            if (bitmap == null) {
                setResult(RESULT_CANCELED);
            } else {
                saveBitmap(shape(bitmap));
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(imageFile)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while copying, decoding or saving also ends as a cancel.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Crops first, then scales. With 16:9 on a 4000x3000 picture, width = min(4000, 3000*16/9 =
     * 5333) = 4000 and height = 4000*9/16 = 2250, cut from y = 375 so the crop is centred. With
     * 1:1 the crop is 3000x3000 from x = 500.
     */
    private Bitmap shape(Bitmap bitmap) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
            int ratioX = intent.getIntExtra("aspect_ratio_x", 1), ratioY = intent.getIntExtra("aspect_ratio_Y", 1);
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratioX / ratioY);
            int height = width * ratioY / ratioX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // The scale is capped at 1, so a picture is only ever shrunk: 3000x2000 under the
            // default 1000x1000 gives min(0.333, 0.5) and becomes 1000x667, while 800x600 stays as
            // it is.
            float scale = Math.min(1f, Math.min(intent.getIntExtra("max_width", 1000) / (float) bitmap.getWidth(),
                    intent.getIntExtra("max_height", 1000) / (float) bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    private void saveBitmap(Bitmap bitmap) throws Exception {
        try (OutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
