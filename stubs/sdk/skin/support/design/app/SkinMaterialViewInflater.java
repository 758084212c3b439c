// Stand-in for skin-support's SkinMaterialViewInflater: the inflater for material views.
package skin.support.design.app;

public class SkinMaterialViewInflater implements skin.support.app.SkinLayoutInflater {
}
