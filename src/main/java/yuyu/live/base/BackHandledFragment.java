package yuyu.live.base;

import yuyu.live.common.BackHandledInterface;
import yuyu.live.loadmore.DemoTitleBaseFragment;

/**
 * A fragment that may take the host's Back press. While it is shown it is its host's (a
 * BackHandledInterface) selected fragment: it registers itself on start unless hidden, and again
 * when shown; hidden, it clears the selection. The host then asks onBackPressed first.
 */
public abstract class BackHandledFragment extends DemoTitleBaseFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((BackHandledInterface) getActivity()).setSelectedFragment(hidden ? null : this);
    }

    /**
     * @return true when the fragment used the Back press, false to let the host handle it.
     */
    public abstract boolean onBackPressed();
}
