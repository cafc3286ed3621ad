/*
 * Supplies only the welcome screen layout to the shared view base.
 */
package yuyu.live.mvp.view;

import yuyu.live.R;
import yuyu.live.mvp.framework.view.AppViewBase;

public class WelcomView extends AppViewBase
{

    @Override
    public int getRootLayoutId()
    {
        return R.layout.activity_welcome;
    }
}
