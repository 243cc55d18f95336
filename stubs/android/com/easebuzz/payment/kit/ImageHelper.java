// Stand-in for Easebuzz's payment kit (a payment gateway, not served).
package com.easebuzz.payment.kit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

/** The kit's screen helpers: images by URL, toasts, the keyboard. */
public class ImageHelper {
    private final Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }

    public void setImageToImageView(String url, ImageView imageView, int placeholder) {
        if (url == null || url.isEmpty()) imageView.setImageResource(placeholder);
        else Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void showPweToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
