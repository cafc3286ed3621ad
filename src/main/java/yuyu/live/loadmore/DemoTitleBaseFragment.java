package yuyu.live.loadmore;

import android.content.Context;

import in.srain.cube.mints.base.TitleBaseFragment;

public abstract class DemoTitleBaseFragment extends TitleBaseFragment {

    /**
     * Answers getContext from the base class's getContext_2 rather than from the platform method.
     */
    @Override
    public Context getContext() {
        return super.getContext_2();
    }

}
