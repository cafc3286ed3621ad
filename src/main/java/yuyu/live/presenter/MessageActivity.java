/*
 * Loads the user's message list when the screen is set up and hands it to the view. The view gets
 * either the parsed `MessageInfo` list or an empty state. Server and network errors appear as
 * toasts, and a logout response is passed to the shared logout handler.
 */
package yuyu.live.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.MessageInfo;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.MessageModel;
import yuyu.live.mvp.view.MessageView;

public class MessageActivity extends ActivityPresenter<MessageView> {
    MessageModel model;

    @Override
    protected Class<MessageView> getBaseClass() {
        return MessageView.class;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewBase.initToolbar();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        model = new MessageModel();
        model.startQuery(new IDataLoadListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The response's "data" array is parsed into `MessageInfo` objects before the view
                // is checked, so a response without that array never reaches the empty-state
                // branch.
                JSONArray array = ((JSONObject) data).getJSONArray("data");
                List<MessageInfo> dataList = JSON.parseArray(array.toJSONString(), MessageInfo.class);
                if (viewBase != null) {
                    // An empty array shows the empty placeholder instead of an empty list.
                    if (array.size() > 0) {
                        viewBase.setData(dataList);
                    } else {
                        viewBase.showEmpty();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                T.show(MessageActivity.this, msg);
            }

            @Override
            public void onNetError(String s) {
                T.show(MessageActivity.this, "网络故障，请稍后重试！");
            }

            @Override
            public void onLogout(String s) {

                RequestUtil.toastLogout(MessageActivity.this, s);
            }
        });

    }
}
