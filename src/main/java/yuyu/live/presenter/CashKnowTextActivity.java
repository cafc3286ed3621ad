/*
 * Shows a list of withdrawal notes. Once the view's listeners are bound, it asks KnowTextModel for
 * the notes, parses the "data" array into KnowTextInfo objects and hands them to CashKnowView; the
 * back button closes the screen.
 */
package yuyu.live.presenter;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yuyu.live.R;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.KnowTextInfo;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.KnowTextModel;
import yuyu.live.mvp.view.CashKnowView;

public class CashKnowTextActivity extends ActivityPresenter<CashKnowView> implements View.OnClickListener{

    private String type;
    private KnowTextModel model;
    private IDataLoadListener<JSONObject> loadListener;
    private List<KnowTextInfo> list;

    @Override
    protected Class<CashKnowView> getBaseClass() {
        return CashKnowView.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        model = new KnowTextModel();
        viewBase.getBackBtn().setOnClickListener(this);


        // The listener is kept in a field and passed to the model right after it is built.
        loadListener = new IDataLoadListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray array = data.getJSONArray("data");
                // An empty array leaves the view untouched, so it keeps whatever it showed before.
                if (array.size() > 0) {
                    // The array is written back to a JSON string and parsed again to get typed
                    // KnowTextInfo objects, and the list is also kept in the field.
                    list = JSON.parseArray(array.toJSONString(), KnowTextInfo.class);
                    viewBase.updataList(list);
                }
            }

            @Override
            public void onError(String msg) {
                T.show(CashKnowTextActivity.this, msg);
            }

            @Override
            public void onNetError(String s) {
                T.show(CashKnowTextActivity.this, "网络错误");
            }

            @Override
            public void onLogout(String s) {
                RequestUtil.toastLogout(CashKnowTextActivity.this, s);
            }
        };
        model.startQuery(loadListener);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewBase.initToolbar();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();

        getIntent();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the title bar back id is handled; every other id falls through with no action.
            case R.id.title_left_imagebutton:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
