/*
 * Callback through which a host learns its currently selected BackHandledFragment.
 */
package yuyu.live.common;

import yuyu.live.base.BackHandledFragment;

public interface BackHandledInterface {
    public void setSelectedFragment(BackHandledFragment backHandledFragment);
}
