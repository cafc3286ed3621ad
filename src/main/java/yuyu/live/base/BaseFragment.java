/*
 * Empty support-library Fragment subclass that adds no state or behavior.
 */
package yuyu.live.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
