package yuyu.live.loadmore;

import android.content.Context;

import in.srain.cube.mints.base.TitleBaseFragment;

public abstract class DemoTitleBaseFragment extends TitleBaseFragment {

    /**
     * Answers getContext with the host activity rather than from the platform method.
     */
    @Override
    public Context getContext() {
        return super.getActivity();
    }

}
