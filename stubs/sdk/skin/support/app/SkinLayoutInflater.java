// Stand-in for skin-support's SkinLayoutInflater (skin-support is not served): makes skinnable views.
package skin.support.app;

public interface SkinLayoutInflater {
}
