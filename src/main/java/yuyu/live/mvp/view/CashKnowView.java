/*
 * Shows a list of KnowTextInfo entries under a toolbar with a fixed title. The host must call
 * setToolbar before initToolbar, because initToolbar dereferences the stored toolbar. It must also
 * call initWidget before updataList, which needs the ListView.
 */
package yuyu.live.mvp.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.adapter.KnowListAdapter;
import yuyu.live.model.KnowTextInfo;
import yuyu.live.mvp.framework.view.AppViewBase;

public class CashKnowView extends AppViewBase {
    private ListView mKnowList;
    private Context mContext;
    private Toolbar toolbar;
    private TextView mtitle;
    private ImageButton mleftBtn;
    private KnowListAdapter adapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.cash_know;
    }

    @Override
    public void setToolbar(Toolbar bar) {
        super.setToolbar(bar);
        toolbar = bar;
    }

    public void initToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        mtitle = (TextView) toolbar.findViewById(R.id.title_text);
        mleftBtn = (ImageButton) toolbar.findViewById(R.id.title_left_imagebutton);
        mleftBtn.setVisibility(View.VISIBLE);
        mtitle.setVisibility(View.VISIBLE);
        mtitle.setText("提现须知");
    }

    /**
     * Null until initToolbar has run.
     */
    public ImageButton getBackBtn() {
        return mleftBtn;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        mKnowList = (ListView) get(R.id.know_list);
    }

    /**
     * The adapter is built only on the first call, from the list passed then. Later calls only
     * notify it and ignore their argument, so new data shows only if it is written into that first
     * list.
     */
    public void updataList(List<KnowTextInfo> list) {
        if (adapter == null) {
            adapter = new KnowListAdapter(getActivity(), list);
            mKnowList.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
