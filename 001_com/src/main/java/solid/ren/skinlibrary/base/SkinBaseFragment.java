package solid.ren.skinlibrary.base;

import android.support.v4.app.Fragment;

/**
 * Base of the skinned fragments. The views they inflate go through their activity's layout
 * inflater, so the skin applies to them as to the activity's own.
 */
public class SkinBaseFragment extends Fragment {
}
