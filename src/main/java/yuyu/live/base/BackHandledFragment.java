package yuyu.live.base;

import yuyu.live.common.BackHandledInterface;
import yuyu.live.loadmore.DemoTitleBaseFragment;

/**
 * A fragment that may take the host's Back press. On start it tells its host (a
 * BackHandledInterface) that it is the selected fragment; the host then asks onBackPressed first.
 */
public abstract class BackHandledFragment extends DemoTitleBaseFragment {

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }

    /**
     * @return true when the fragment used the Back press, false to let the host handle it.
     */
    public abstract boolean onBackPressed();
}
