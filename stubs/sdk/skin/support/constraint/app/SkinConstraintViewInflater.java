// Stand-in for skin-support's SkinConstraintViewInflater: the inflater for ConstraintLayout views.
package skin.support.constraint.app;

public class SkinConstraintViewInflater implements skin.support.app.SkinLayoutInflater {
}
