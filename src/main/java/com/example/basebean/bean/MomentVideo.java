/*
 * Holds one page of the short-video pager and implements PlayAble, so the pager takes its video
 * URL and cover from it.
 */
package com.example.basebean.bean;

import android.net.Uri;
import android.text.TextUtils;

/** One page of the short-video pager: a video with its author and counts, or an ad (adView set). */
public class MomentVideo implements PlayAble {
    public String id;
    public String uid;
    public String avatar;
    public String nickname;
    public MomentModel.Medals medals;
    public boolean is_follow;
    public boolean is_star;
    public int like_num;
    public int share_num;
    public int gift_num;
    /**
     * A string here, unlike the int comment_num in MomentModel.
     */
    public String comment_num;
    public String content;
    public String video_path;
    public String cover;
    public transient Object adView;

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_star() {
        return is_star;
    }

    @Override
    public Uri getPlayUrl() {
        // A null or empty video_path gives null rather than an empty Uri, which is how a page
        // reports it has nothing to play.
        return TextUtils.isEmpty(video_path) ? null : Uri.parse(video_path);
    }

    @Override
    public String getVideoCover() {
        return cover;
    }
}
