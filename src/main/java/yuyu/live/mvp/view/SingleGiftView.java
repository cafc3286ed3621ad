/*
 * Binds one gift cell: initWidget looks up the image, name and cost views in gift_view_layout, and
 * updateView fills them from a GiftData, loading the picture through ImageUtil and logging the
 * name and cost.
 */
package yuyu.live.mvp.view;

import android.widget.ImageView;
import android.widget.TextView;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.model.GiftData;
import yuyu.live.mvp.framework.view.AppViewBase;

public class SingleGiftView extends AppViewBase
{

    private ImageView mGiftBg;

    private TextView mGiftName;

    private TextView mGiftValue;

    @Override
    public int getRootLayoutId()
    {
        return R.layout.gift_view_layout;
    }


    @Override
    public void initWidget()
    {
        super.initWidget();
        mGiftBg=(ImageView)get(R.id.gift_image);
        mGiftValue=(TextView)get(R.id.gift_value);
        mGiftName=(TextView)get(R.id.gift_name);
    }

    public void updateView(GiftData data)
    {
        ImageUtil.display(getActivity(),mGiftBg,data.getImgUrl());
        L.e("mpeng  :::: name "+data.getName());
        L.e("mpeng :::::: cost "+data.getCost());
        // Joining with an empty string turns the cost into a string, so setText shows its value as
        // text.
        mGiftValue.setText(""+data.getCost());
        mGiftName.setText(data.getName());
    }
}
