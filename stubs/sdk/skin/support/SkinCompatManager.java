// Stand-in for skin-support's SkinCompatManager (skin-support is not served): keeps the inflaters,
// options and the skin loaded; "" is the default skin. No skin package is read.
package skin.support;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {
    private static SkinCompatManager instance;
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private boolean skinStatusBarColor;
    private boolean skinWindowBackground = true;
    private String skinName = "";
    private int strategy = -1;

    /** Set up for the application. */
    public static SkinCompatManager withoutActivity(Application application) {
        instance = new SkinCompatManager();
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** Skin the status bar colour. */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColor = enable;
        return this;
    }

    /** Skin the window background. */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackground = enable;
        return this;
    }

    /** Loads the skin last chosen. */
    public void loadSkin() {
    }

    public void loadSkin(String name, int loadStrategy) {
        skinName = name;
        strategy = loadStrategy;
    }

    /** The skin loaded; "" is the default. */
    public String getCurSkinName() {
        return skinName;
    }

    public void restoreDefaultTheme() {
        skinName = "";
        strategy = -1;
    }
}
