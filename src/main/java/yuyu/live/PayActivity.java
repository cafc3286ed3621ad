/*
 * Shows the user's banana balance with a price list for buying more, and can swap in a
 * recharge-record fragment on the same screen. Picking a price opens a confirm dialog for the
 * checked payment method. Confirming asks the server for an order and hands the order string to
 * AlipayUtils. When AlipayUtils reports back through callBack with flag 1, the user detail is
 * fetched again and the balance is redrawn. The price list arrives in a DataCallBack and reaches
 * the adapter through mHandler, and curLayout records which pane is visible so that back can
 * return from records to recharge.
 */
package yuyu.live;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import yuyu.live.adapter.PriceAdapter;
import yuyu.live.alipay.AlipayUtils;
import yuyu.live.base.BaseActivity;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.PricelistData;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.view.ListviewInScroll;

public class PayActivity extends BaseActivity{

    /**
     * Message code that mHandler maps to boundPriceData.
     */
    private static final int PRICE_LIST = 0;
    private static final int RECHARGE_RECORD = 1;
    private static final int CASH_RECORD = 2;

    /**
     * These values are compared against curLayout; -1 there means neither pane has been shown yet,
     * which lasts only until onCreate calls recharge().
     */
    private static int layout_recharge = 1;
    private static int layout_recharge_record = 2;
    private int curLayout = -1;


    private TextView title;
    private Button mRightBtn;

    private LinearLayout mLayoutRecharge;
    private LinearLayout mLayoutRecord;
    private ListviewInScroll mPriceListView;
    private PriceAdapter adpter;
    /**
     * Each successful price fetch replaces this list whole; the item click listener reads it by
     * position, so it must be the same list the adapter shows.
     */
    private List<PricelistData> mPriceList = new ArrayList<>();

    private Toolbar mToolbar;

    private TextView mBananaNumTv;
    private RadioGroup mPayGroup;

    private RechargeRecordFragment mRecordFragment;

    /**
     * One dialog, made in onCreate and reused for every purchase; initDialog gives it a fresh
     * content view each time.
     */
    private Dialog dialog;

    private AlipayUtils alipayutil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_banana);
        mToolbar = getmToolbar();
        mToolbar.setVisibility(View.VISIBLE);
        title = (TextView) mToolbar.findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        mRightBtn = (Button) mToolbar.findViewById(R.id.title_right_button);

        mLayoutRecharge = (LinearLayout) findViewById(R.id.layout_recharge);
        mLayoutRecord = (LinearLayout) findViewById(R.id.layout_record);
        mPriceListView = (ListviewInScroll) findViewById(R.id.pricelist);
        mBananaNumTv = (TextView) findViewById(R.id.custom_banana_num);
        // After a restore the system has put the record fragment back already.
        mRecordFragment = (RechargeRecordFragment) getSupportFragmentManager().findFragmentById(R.id.layout_record);

        mPriceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPriceList directly, matching the rows that boundPriceData
                // built from that same list.
                show_recharge_dialog(mPriceList.get(position));
            }
        });

        // Shows the recharge pane first, which also starts the price fetch and sets curLayout.
        recharge();

        ImageButton backImag = (ImageButton) mToolbar.findViewById(R.id.title_left_imagebutton);
        backImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge_record();
            }
        });

        mPayGroup = (RadioGroup) findViewById(R.id.pay_group);
        dialog = new AlertDialog.Builder(this).create();


        alipayutil = new AlipayUtils(this);

        // Registering callBack lets the Alipay result refresh the balance and hide the loading
        // view that recharge(PricelistData) leaves shown on success.
        alipayutil.setUiChangeCallBack(callBack);

    }

    /**
     * Every call, including each return from the record pane, fetches the price list again and
     * draws the balance from the cached MainApplication.detail rather than from the server.
     */
    private void recharge(){
        mLayoutRecharge.setVisibility(View.VISIBLE);
        mLayoutRecord.setVisibility(View.GONE);
        curLayout = layout_recharge;
        title.setText("我的香蕉");
        mRightBtn.setText("充值记录");
        mRightBtn.setVisibility(View.VISIBLE);
        getPriceData();
        mBananaNumTv.setText(MainApplication.detail.getCoins() + "");
    }

    private void recharge_record(){
        mLayoutRecord.setVisibility(View.VISIBLE);
        mLayoutRecharge.setVisibility(View.GONE);
        curLayout = layout_recharge_record;
        title.setText("充值记录");
        mRightBtn.setVisibility(View.GONE);
        // The fragment is created only once; after that, coming back to the record pane just asks
        // it to reload.
        if (mRecordFragment == null){
            mRecordFragment = new RechargeRecordFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_record, mRecordFragment).show(mRecordFragment).commit();
        }else {
            mRecordFragment.refreshData();
        }
    }

    private void getPriceData(){
        showLoading();
        ProtocolUtil.fetch_user_rechargelist(new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                // hideLoading runs before the size check, so an empty array hides the loading view
                // and leaves the old list and rows as they were.
                JSONArray data = object.getJSONArray("data");
                hideLoading();
                if (data.size()>0) {
                    String jsonStr=data.toJSONString();
                    mPriceList= JSON.parseArray(jsonStr,PricelistData.class);
                    // The adapter is bound through mHandler rather than here, so the list view is
                    // touched on the thread that created the handler.
                    mHandler.sendEmptyMessage(PRICE_LIST);
                }
            }

            @Override
            protected void DataError(String msg) {
                hideLoading();
                RequestUtil.toastError(PayActivity.this,msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                hideLoading();
                RequestUtil.toastNetErrorFail(PayActivity.this,e);
            }

            @Override
            protected void LogOut(String msg) {
                hideLoading();
                RequestUtil.toastLogout(PayActivity.this,msg);
            }
        });
    }

    /**
     * Reads value as hundredths and prints two decimals: 600 gives "6.00" and 5 gives "0.05".
     */
    private String intToString(int value){
        float num = value / 100f;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * The first call creates the adapter. A later fetch has put a new list in mPriceList, so the
     * adapter is built again around it, and clicks and rows read the same list.
     */
    private void boundPriceData(){
        if (adpter == null){
            adpter = new PriceAdapter(PayActivity.this,mPriceList);
            mPriceListView.setAdapter(adpter);
            adpter.notifyDataSetChanged();
        }else {
            adpter = new PriceAdapter(PayActivity.this,mPriceList);
            mPriceListView.setAdapter(adpter);
        }
    }

    private void initDialog(final PricelistData data){
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pay_dialog, null);
        TextView title = (TextView) layout.findViewById(R.id.title_tv);
        TextView content = (TextView) layout.findViewById(R.id.content_tv);
        ImageView payImag = (ImageView) layout.findViewById(R.id.pay_logo);
        TextView pay_tv = (TextView) layout.findViewById(R.id.pay_tv);
        title.setText(data.getCoinCount()+"");
        content.setText(intToString(data.getTotalFee()));
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge(data);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The checked radio button picks the label and logo shown; recharge(PricelistData) reads
        // the same button again when confirm is pressed.
        if (mPayGroup.getCheckedRadioButtonId() == R.id.pay_wechat){
            pay_tv.setText("微信支付");
            payImag.setImageDrawable(getResources().getDrawable(R.drawable.pay_wechat));
        }else if(mPayGroup.getCheckedRadioButtonId() == R.id.pay_ali){
            pay_tv.setText("支付宝支付");
            payImag.setImageDrawable(getResources().getDrawable(R.drawable.pay_ali));
        }
        // show() comes before setContentView because showing an AlertDialog builds its own layout,
        // which would replace a content view set beforehand.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(layout);
    }

    private void show_recharge_dialog(final PricelistData data){
        // Both methods open the same dialog; with nothing checked, the user is only asked to pick
        // a way to pay.
        if (mPayGroup.getCheckedRadioButtonId() == R.id.pay_wechat) {
            initDialog(data);
        } else if (mPayGroup.getCheckedRadioButtonId() == R.id.pay_ali) {
            initDialog(data);
        } else {
            T.show(PayActivity.this,"请选择支付方式！！");
        }
    }

    String recharge_way="";
    /**
     * WeChat only shows a notice. Every other path shows the loading view and sends the order
     * request; its errors hide the view again. This is reached only from the dialog, which
     * requires a checked method.
     */
    private void recharge(PricelistData data){
        if (mPayGroup.getCheckedRadioButtonId() == R.id.pay_wechat){
            recharge_way="wx";
            T.show(this,"微信支付功能稍后开放！");
        }else{
            if(mPayGroup.getCheckedRadioButtonId() == R.id.pay_ali){
                recharge_way="alipay";
            }
            showLoading();
            // DataSuccess reads recharge_way when the reply arrives, not when the request is sent.
            ProtocolUtil.user_recharge(data.getId(), recharge_way, new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {
                    // For Alipay the "data" field holds the order string; the loading view stays
                    // up here and is hidden by callBack when AlipayUtils reports through it.
                    String orderInfo = object.getString("data");
                    if (TextUtils.equals("alipay", recharge_way)) {
                        alipayutil.payByInfo(orderInfo);
                    } else {
                        T.show(PayActivity.this, "微信支付功能稍后开放！");
                    }
                }

                @Override
                protected void DataError(String msg) {
                    hideLoading();
                    RequestUtil.toastError(PayActivity.this, msg);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    hideLoading();
                    RequestUtil.toastNetErrorFail(PayActivity.this, e);
                }

                @Override
                protected void LogOut(String msg) {
                    hideLoading();
                    RequestUtil.toastLogout(PayActivity.this, msg);
                }
            });
        }
    }

    AlipayUtils.UiChangeCallBack callBack = new AlipayUtils.UiChangeCallBack() {
        @Override
        public void uiChangeCallBack(int payFlag) {
            // Flag 1 is the only value that fetches the balance again; any other value just hides
            // the loading view.
            if (payFlag==1){
                getUserDetail();
            }
            hideLoading();
        }
    };

    private void getUserDetail(){
        ProtocolUtil.fetch_self_detail(new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                JSONObject dataObject = object.getJSONObject("data");
                String jsonStr = JSON.toJSONString(dataObject);
                // Round-trips the "data" object through a JSON string to build a UserDetail,
                // replacing the shared MainApplication.detail that recharge() later reads for the
                // balance.
                MainApplication.detail = JSONObject.parseObject(jsonStr,UserDetail.class);
                mBananaNumTv.setText(MainApplication.detail.getCoins() + "");
                hideLoading();
            }

            @Override
            protected void DataError(String msg) {
                // The error paths here only show a toast; callBack hides the loading view, not
                // these handlers.
                RequestUtil.toastError(PayActivity.this,msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(PayActivity.this,e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(PayActivity.this,msg);
            }
        });
    }

    protected Handler mHandler = new Handler() {
        // super.dispatchMessage runs the default handleMessage first; the switch then acts on the
        // message code and ignores every code other than PRICE_LIST.
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case PRICE_LIST:
                    boundPriceData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // On the recharge pane, back leaves the activity; on the record pane it switches back to
        // recharge, which fetches prices again.
        if (curLayout == layout_recharge){
            super.onBackPressed();
        }else {
            recharge();
        }
    }
}
