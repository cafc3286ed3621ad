/*
 * Host hooks for sending a message, long-click checks, and expanding or collapsing the input
 * panel.
 */
package yuyu.live.util;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    boolean sendMessage(IMMessage message);

    boolean isLongClickEnabled();

    void onInputPanelExpand();
    
    void shouldCollapseInputPanel();

}
