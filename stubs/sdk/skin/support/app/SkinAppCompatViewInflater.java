// Stand-in for skin-support's SkinAppCompatViewInflater: the inflater for appcompat views.
package skin.support.app;

public class SkinAppCompatViewInflater implements skin.support.app.SkinLayoutInflater {
}
