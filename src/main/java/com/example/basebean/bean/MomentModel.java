/*
 * Holds one item of the moments feed as the server sends it, with counts, flags and media fields.
 * A feed-ad row sets adView through setAdView. The is-prefixed getters expose the boolean fields
 * under bean-style names.
 */
package com.example.basebean.bean;

import java.io.Serializable;
import java.util.List;

/** One moment of the feed, or, when adView is set, a feed-ad row. */
public class MomentModel implements Serializable {
    public String id;
    public String uid;
    public String authid;
    public String avatar;
    public String nickname;
    public String sex;
    public String heat_num;
    public String content;
    /** unix seconds */
    public String init_time;
    public String address;
    public String view_num;
    /** "0" text only, "1" pictures, "2" video */
    public String mine_type;
    /** "width,height" of the single picture or the video */
    public String size;
    public String video_path;
    public String topic_name;
    public String topic_id;
    public List<String> pic_path;
    public Medals medals;
    public boolean on_live;
    public boolean top;
    public boolean is_like;
    public boolean isfollow;
    public boolean is_offical;
    public int like_num;
    public int share_num;
    public int gift_num;
    public int comment_num;
    /** 1 under review, 2 passed, 3 refused */
    public int status;
    /**
     * Declared as Object, so the model depends on no view type. It is transient, so Java
     * serialization skips it and a deserialized copy has no ad view.
     */
    private transient Object adView;

    public boolean isOn_live() {
        return on_live;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public boolean isIs_offical() {
        return is_offical;
    }

    public Object getAdView() {
        return adView;
    }

    public void setAdView(Object adView) {
        this.adView = adView;
    }

    /**
     * Medal image shown with a user; MomentVideo and UserInfo use this same type.
     */
    public static class Medals implements Serializable {
        public String img;
    }
}
