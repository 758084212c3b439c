// Stand-in for skin-support's SkinCardViewInflater: the inflater for CardView views.
package skin.support.app;

public class SkinCardViewInflater implements skin.support.app.SkinLayoutInflater {
}
