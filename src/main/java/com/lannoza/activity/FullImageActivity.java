/*
 * Shows one image full screen from the "imageName" intent extra, loaded with Glide, with the
 * user_image drawable shown while loading and on error. A network URL is loaded as given;
 * otherwise the name is appended to "imageBase" and loaded only if that forms a network URL. The
 * back button just finishes the activity.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannoza.R;
import com.lannoza.session.BaseActivity;

public class FullImageActivity extends BaseActivity {

    String imageName, imageBase;
    ImageView backButton, fullImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        imageName = getIntent().getStringExtra("imageName");
        imageBase = getIntent().getStringExtra("imageBase");
        backButton = findViewById(R.id.back_btn);
        fullImageView = findViewById(R.id.full_img);

        if (!TextUtils.isEmpty(imageName.trim())) {
            // If neither the name nor base plus name is a network URL, nothing is loaded and the
            // view keeps what the layout gives it.
            if (URLUtil.isNetworkUrl(imageName.trim())) {
                Glide.with(context).load(imageName).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(fullImageView);
            } else if (URLUtil.isNetworkUrl(imageBase + imageName)) {
                // Relative names are resolved against the base URL
                Glide.with(context).load(imageBase + imageName).placeholder(R.drawable.user_image).error(R.drawable.user_image).into(fullImageView);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
