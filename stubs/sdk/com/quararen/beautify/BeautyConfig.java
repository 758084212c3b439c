// Stand-in for the beauty filter SDK wrapper's settings (licence path, preview and video sizes).
package com.quararen.beautify;

public class BeautyConfig {
    public String licensePath = "";
    public String previewSize;
    public String videoSize;

    public void setLicensePath(String path) {
        licensePath = path;
    }

    public void setPreviewSize(String size) {
        previewSize = size;
    }

    public void setVideoSize(String size) {
        videoSize = size;
    }
}
