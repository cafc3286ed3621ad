/*
 * Shows the user's income and switches in place to a cash-out record page, with one toolbar whose
 * title and right button change with the page. Income figures are fetched on create, on each
 * resume, and after returning from the cash-out screen; the reply sets the amounts and whether the
 * cash-out button is enabled. Cash-out starts from the button, which always picks alipay, or from
 * the popup's two listeners. Each passes the last income info as JSON to CashActivity under
 * request code 123. Back from the record page returns to the income page rather than leaving.
 */
package yuyu.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import java.text.DecimalFormat;

import yuyu.live.base.BaseActivity;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.model.IncomeInfo;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.presenter.CashActivity;
import yuyu.live.presenter.CashKnowTextActivity;
import yuyu.live.view.CashPopWindow;

public class IncomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPersonRice, mPersoncCanCash, mPersonCashTotal, title;
    private Button mCashBtn, mRightBtn;
    private LinearLayout mIncomeLayout, mRecordLayout;
    private Context mContext;
    private Toolbar mToolbar;
    private CashPopWindow popupWindow;
    /**
     * Page markers compared with CurLayout, which onBackPressed uses to decide whether to leave or
     * to return to the income page.
     */
    private static int layout_income = 1;
    private static int layout_record = 2;
    private int CurLayout = layout_income;
    private IncomeInfo incomeInfo;
    /**
     * Today's cash-out amount from the last reply, as the raw integer before division by 100.
     */
    private int today = 0;
    private CashRecordFragment cashRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        mContext = this;
        mToolbar = getmToolbar();
        mToolbar.setVisibility(View.VISIBLE);
        title = (TextView) mToolbar.findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        mRightBtn = (Button) mToolbar.findViewById(R.id.title_right_button);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cash_record();
            }
        });
        mPersonRice = (TextView) findViewById(R.id.person_income_tv);
        mPersoncCanCash = (TextView) findViewById(R.id.today_money_tv);
        mPersonCashTotal = (TextView) findViewById(R.id.total_money_tv);
        mCashBtn = (Button) findViewById(R.id.person_fetch_money);
        mCashBtn.setOnClickListener(this);
        ImageButton backImag = (ImageButton) mToolbar.findViewById(R.id.title_left_imagebutton);
        backImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIncomeLayout = (LinearLayout) findViewById(R.id.layout_user_income);
        mRecordLayout = (LinearLayout) findViewById(R.id.cash_record);
        TextView ruleTv = (TextView) findViewById(R.id.person_questions);
        ruleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(IncomeActivity.this, CashKnowTextActivity.class);
                startActivity(it);
            }
        });
        // Fetches income here, and onResume fetches again right after, so the first start issues
        // two requests.
        showIncome();
        View.OnClickListener alipayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("way", "alipay");
                // Sends an empty info string when no income reply has arrived yet.
                if (incomeInfo != null)
                    it.putExtra("info", JSON.toJSONString(incomeInfo));
                else
                    it.putExtra("info", "");
                it.setClass(IncomeActivity.this, CashActivity.class);
                // Request code 123 makes onActivityResult refetch the income when the cash-out
                // screen closes.
                startActivityForResult(it, 123);
                popupWindow.dismiss();
            }
        };
        View.OnClickListener wechatListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("way", "wechat");
                if (incomeInfo != null)
                    it.putExtra("info", JSON.toJSONString(incomeInfo));
                else
                    it.putExtra("info", "");
                it.setClass(IncomeActivity.this, CashActivity.class);
                startActivityForResult(it, 123);
                popupWindow.dismiss();
            }
        };
        popupWindow = new CashPopWindow(this, wechatListener, alipayListener);
    }

    private void showIncome() {

        CurLayout = layout_income;
        mIncomeLayout.setVisibility(View.VISIBLE);
        mRecordLayout.setVisibility(View.GONE);
        title.setText(R.string.mine_income);
        // The right button opens the record page and is shown only on the income page.
        mRightBtn.setText("提现记录");
        mRightBtn.setVisibility(View.VISIBLE);
        getUserIncom();
    }

    private void cash_record() {
        CurLayout = layout_record;
        mRecordLayout.setVisibility(View.VISIBLE);
        mIncomeLayout.setVisibility(View.GONE);
        title.setText("提现记录");
        mRightBtn.setVisibility(View.GONE);
        // The record fragment is added to the record container once. Later visits only call
        // refreshData on the existing instance.
        if (cashRecordFragment == null) {
            cashRecordFragment = new CashRecordFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.cash_record, cashRecordFragment).show(cashRecordFragment).commit();
        } else {
            cashRecordFragment.refreshData();
        }
    }

    /**
     * Divides by 100 and formats with two decimals; for example, 12345 gives "123.45" and 5 gives
     * "0.05".
     */
    private String intToString(int value) {
        float num = (float) value / 100;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    private void getUserIncom() {
        ProtocolUtil.fetch_user_income(new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                // The income info and the three amounts are all read from the reply's "data"
                // object. The total income is shown as a raw integer, while today's amount and the
                // balance go through intToString.
                incomeInfo = object.getObject("data", IncomeInfo.class);
                int total = object.getJSONObject("data").getIntValue("balance");
                today = object.getJSONObject("data").getIntValue("cashToday");

                int rice = object.getJSONObject("data").getIntValue("totalincome");
                mPersonRice.setText("" + rice);
                mPersoncCanCash.setText(intToString(today));
                mPersonCashTotal.setText(intToString(total));

                boolean canCash = false;

                // Cash-out is enabled only when iscash is 0 and cashmin is strictly below
                // cashToday. For example, cashmin 100 with cashToday 100 leaves the button
                // disabled.
                if (incomeInfo.getIscash() == 0) {
                    if (incomeInfo.getCashmin() < incomeInfo.getCashToday())
                        canCash = true;
                }

                mCashBtn.setEnabled(canCash);
                // The selected state follows the enabled state, so the button's look changes with
                // it.
                mCashBtn.setSelected(canCash);

            }

            @Override
            protected void DataError(String msg) {
                RequestUtil.toastError(IncomeActivity.this, msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(IncomeActivity.this, e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(IncomeActivity.this, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches for any result code, including a cancelled cash-out.
        if (requestCode == 123) {
            getUserIncom();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserIncom();
    }

    @Override
    public void onClick(View v) {
        // Only the fetch button uses this listener; it opens the cash-out screen with alipay.
        switch (v.getId()) {
            case R.id.person_fetch_money:
                Intent it = new Intent();
                it.putExtra("way", "alipay");
                if (incomeInfo != null)
                    it.putExtra("info", JSON.toJSONString(incomeInfo));
                else
                    it.putExtra("info", "");
                it.setClass(this, CashActivity.class);
                startActivityForResult(it, 123);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the income page, back leaves the activity; on the record page, it switches back to
        // income and refetches.
        if (CurLayout == layout_income)
            super.onBackPressed();
        else {
            showIncome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup if it is still showing when the activity ends.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
