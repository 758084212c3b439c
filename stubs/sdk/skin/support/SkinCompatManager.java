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

    /** withoutActivity: set up for the application. */
    public static SkinCompatManager a(Application application) {
        instance = new SkinCompatManager();
        return instance;
    }

    /** getInstance. */
    public static SkinCompatManager a() {
        return instance;
    }

    /** addInflater. */
    public SkinCompatManager a(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** Skin the status bar colour. */
    public SkinCompatManager b(boolean enable) {
        skinStatusBarColor = enable;
        return this;
    }

    /** Skin the window background. */
    public SkinCompatManager c(boolean enable) {
        skinWindowBackground = enable;
        return this;
    }

    /** loadSkin: the skin last chosen. */
    public void k() {
    }

    /** loadSkin(name, strategy). */
    public void a(String name, int loadStrategy) {
        skinName = name;
        strategy = loadStrategy;
    }

    /** The skin loaded; "" is the default. */
    public String getCurSkinName() {
        return skinName;
    }

    /** restoreDefaultTheme. */
    public void g() {
        skinName = "";
        strategy = -1;
    }
}
