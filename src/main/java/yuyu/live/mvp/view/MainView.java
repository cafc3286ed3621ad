/*
 * Hosts the tab screen, made of two tab layouts and a publish button. upDatedata stores the
 * fetched user detail in the shared MainApplication.detail, where other views read it, and makes
 * the tabs clickable. ShowNetError makes all three controls unclickable.
 */
package yuyu.live.mvp.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.framework.view.AppViewBase;

public class MainView extends AppViewBase {

    private Context mContext;
    private TextView mTitle;
    private RelativeLayout[] views;
    private ImageView mImagePublish;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_maintab;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mContext=getActivity();
        mTitle=get(R.id.title_template);
        views=new RelativeLayout[2];
        views[0]=get(R.id.iv_layout_live);
        views[1]=get(R.id.iv_layout_mine);
        mImagePublish=get(R.id.tab_publish);
    }

    public void upDatedata(UserDetail detail) {
        MainApplication.detail=detail;
        showNetError(false);
    }

    public void ShowNetError() {
        showNetError(true);
    }

    private void showNetError(boolean show){
        mImagePublish.setClickable(!show);
        views[0].setClickable(!show);
        views[1].setClickable(!show);
    }

    /**
     * index must be 0 or 1, matching the order set in initWidget. Both tabs are cleared first so
     * that only one stays selected.
     */
    public void updateView(int index){
        views[0].setSelected(false);
        views[1].setSelected(false);

        views[index].setSelected(true);
    }
}
