package com.quararen.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import android.graphics.drawable.Drawable;

/** Loads images into views through Glide: with(context).load(url).placeholder(res).error(res).into(view). */
public class ImageLoader {
    private final RequestManager manager;
    private String url;
    private int placeholder;
    private int error;

    private ImageLoader(Context context) {
        manager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(@DrawableRes int res) {
        placeholder = res;
        return this;
    }

    public ImageLoader error(@DrawableRes int res) {
        error = res;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = manager.load(url);
        if (placeholder != 0) request = request.placeholder(placeholder);
        if (error != 0) request = request.error(error);
        request.into(view);
    }
}
