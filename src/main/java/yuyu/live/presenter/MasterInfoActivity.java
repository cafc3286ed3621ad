/*
 * Shows one of three subviews chosen by the "type" extra. "Fans" and "Attention" load a shared
 * fans/attention fragment. "Hot" queries a heat list, fills a list adapter with it, shows the
 * total heat, and opens a custom activity for a tapped entry. The "count" extra is passed
 * unchanged to the fragment or to the heat model.
 */
package yuyu.live.presenter;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yuyu.live.CustomActivity;
import yuyu.live.MasterFansAttentFragment;
import yuyu.live.R;
import yuyu.live.adapter.HotAdapter;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.UserHot;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.UserHotModel;
import yuyu.live.mvp.view.MasterInfoView;

public class MasterInfoActivity extends ActivityPresenter<MasterInfoView> implements View.OnClickListener {

    private String mType;
    private String mCount;
    private MasterFansAttentFragment fragment;
    private UserHotModel hotModel;
    private HotAdapter mHotadapter;
    private List<UserHot> hotSourceList;

    @Override
    protected Class<MasterInfoView> getBaseClass() {
        return MasterInfoView.class;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent it = getIntent();
        mType = it.getStringExtra("type");
        mCount = it.getStringExtra("count");
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewBase.getBackBtn().setOnClickListener(this);
        // A type matching none of the three values leaves the content area empty.
        if (mType.equals("Fans")) {
            if (viewBase != null) {
                viewBase.toFansAttent(true);
                showFansAttentFragment(true);
            }
        } else if (mType.equals("Attention")) {
            if (viewBase != null) {
                viewBase.toFansAttent(false);
                showFansAttentFragment(false);
            }
        } else if (mType.equals("Hot")) {
            if (viewBase != null) {
                viewBase.toHot();
                hotModel = new UserHotModel(mCount);
                // The response's "data" array is parsed into `UserHot` items, and "totalHeat"
                // gives the figure shown in the header. A fresh adapter is built on each success.
                hotModel.startQuery(new IDataLoadListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        JSONArray jsonArray = data.getJSONArray("data");
                        hotSourceList = JSON.parseArray(jsonArray.toJSONString(), UserHot.class);
                        int hotNum = data.getInteger("totalHeat");
                        mHotadapter = new HotAdapter(MasterInfoActivity.this, hotSourceList);
                        viewBase.setadapter(mHotadapter);
                        mHotadapter.notifyDataSetChanged();
                        viewBase.updateHot(hotNum);
                    }

                    @Override
                    public void onError(String msg) {
                        T.show(MasterInfoActivity.this, msg);
                    }

                    @Override
                    public void onNetError(String s) {
                        T.show(MasterInfoActivity.this, "网络错误，请稍后再试");
                    }

                    @Override
                    public void onLogout(String s) {
                        RequestUtil.toastLogout(MasterInfoActivity.this, s);
                    }
                });
                viewBase.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's id is sent to `CustomActivity` under the "count" extra.
                        // This relies on `hotSourceList` having been filled by the query above.
                        startCustomActivity("" + hotSourceList.get(position).getId());
                    }
                });
            }

            // In the hot view this replaces the earlier back-button listener, so the button
            // finishes directly instead of going through `onClick`.
            viewBase.getBackBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewBase.initToolbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reuses a single fragment instance. Later calls only switch its fans/attention mode with
     * `setData`, then put it back into the container with `replace`.
     */
    private void showFansAttentFragment(boolean fans) {
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new MasterFansAttentFragment(this, fans, mCount);
        } else {
            fragment.setData(fans);
        }
        ts.replace(R.id.custom_fans_layout, fragment);
        ts.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imagebutton:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the custom activity, passing the given id as the "count" extra.
     */
    private void startCustomActivity(String id) {
        Intent it = new Intent();
        it.putExtra("count", id);
        it.setClass(MasterInfoActivity.this, CustomActivity.class);
        startActivity(it);
    }
}
