package com.example.basebean.bean;

import android.net.Uri;

/** An item the short-video pager can play: its video (null for an ad page) and cover. */
public interface PlayAble {
    Uri getPlayUrl();

    String getVideoCover();
}
