/*
 * Drives a withdrawal screen whose panels share one layout: account entry, confirmation, WeChat
 * and notice text. Each to... method calls hideAll and then shows one panel. CurLayout records the
 * current panel so backLayout can step from confirmation back to account entry and close the
 * activity otherwise. The presenter reads the typed account, name, ID number and amount through
 * the getters and reports the outcome through showDialog. setToolbar and initToolbar must run
 * before toAlipayCountSet, which rewrites the title.
 */
package yuyu.live.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import yuyu.live.R;
import yuyu.live.model.IncomeInfo;
import yuyu.live.mvp.framework.view.AppViewBase;

public class CashView extends AppViewBase {
    private Toolbar toolbar;
    private TextView mtitle;
    private ImageButton mleftBtn;
    /**
     * Panel codes stored in CurLayout; -1 means no panel method has run yet, which backLayout
     * treats like any panel other than confirmation.
     */
    private final int COUNTMAIN = 0;
    private final int COUNTALIPAY_SET = 1;
    private final int COUNTALIPAY_CONFIRM = 2;
    private final int COUNTWECHAT_SET = 3;
    private final int COUNTKONWTEXT = 4;
    private int CurLayout = -1;

    private Button CashButton;
    private RelativeLayout mAlipayCountLayout;
    private RelativeLayout mAlipayCountNextLayout;
    private TextView mAlipayCountTv;
    private EditText mAlipayCountEdt;
    private EditText mAlipayNameEdt;
    private EditText mAlipayIdcardEdt;
    private TextView mCanCountNumTv;
    private TextView mCountNum;
    private RelativeLayout mWechatCountLayout;
    private RelativeLayout mCashKnowLayout;

    private Context mContext;

    private Dialog ResultDialog;
    private TextView dialogtitle;
    private TextView dialogcontent;
    RelativeLayout layout;

    @Override
    public int getRootLayoutId() {
        return R.layout.cash_acount;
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
        mtitle.setText("提现账户");
    }

    public ImageButton getBackBtn() {
        return mleftBtn;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        mAlipayCountLayout = (RelativeLayout) get(R.id.alipay_acount_set);
        mAlipayCountNextLayout = (RelativeLayout) get(R.id.alipay_acount_next_layout);
        mAlipayCountEdt = (EditText) get(R.id.alipay_acount_edit);
        mAlipayNameEdt = (EditText) get(R.id.alipay_name_edit);
        mAlipayIdcardEdt = (EditText) get(R.id.alipay_idcard_edit);
        mAlipayCountTv = (TextView) get(R.id.alipay_acount);
        mCountNum = (TextView) get(R.id.cash_num_edit);
        mCanCountNumTv = (TextView) get(R.id.today_number);
        mWechatCountLayout = (RelativeLayout) get(R.id.wecat_acount_layout);
        mCashKnowLayout = (RelativeLayout) get(R.id.know_text_layout);
        CashButton = (Button) get(R.id.alipay_cash);
        // Created empty here; initDialog prepares the custom layout, which showDialog installs
        // into the window after each show.
        ResultDialog = new AlertDialog.Builder(getActivity()).create();
        initDialog();
    }

    public String getCount() {
        return mAlipayCountEdt.getText().toString();
    }

    public String getName() {
        return mAlipayNameEdt.getText().toString();
    }

    public String getIdCardNum() {
        return mAlipayIdcardEdt.getText().toString();
    }

    public String getCashNum() {
        return mCountNum.getText().toString();
    }

    private void hideAll() {
        mAlipayCountLayout.setVisibility(View.GONE);
        mAlipayCountNextLayout.setVisibility(View.GONE);
        mWechatCountLayout.setVisibility(View.GONE);
        mCashKnowLayout.setVisibility(View.GONE);
    }

    /**
     * Writes to mtitle, so this throws if initToolbar has not run.
     */
    public void toAlipayCountSet() {
        CurLayout = COUNTALIPAY_SET;
        mtitle.setText("提现");
        hideAll();
        mAlipayCountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Treats value as hundredths: 12345 gives 123.45 and 5 gives 0.05. DecimalFormat always prints
     * two decimals, so 100 gives 1.00.
     */
    private String intToString(int value) {
        float num = (float) value / 100;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * When BindCount is true, the account shown comes from info. When it is false, it comes from
     * the entry field, so the text typed in the account panel carries into this panel.
     */
    public void toAlipayConfirm(IncomeInfo info, boolean BindCount) {
        CurLayout = COUNTALIPAY_CONFIRM;
        hideAll();
        mAlipayCountNextLayout.setVisibility(View.VISIBLE);
        // getCashToday is in the same hundredths unit, so 5000 shows as 50.00.
        mCanCountNumTv.setText("今日可提现" + intToString(info.getCashToday()) + "元");

        if (BindCount) {
            mAlipayCountTv.setText(info.getAlipay());
        } else {
            mAlipayCountTv.setText(getCount());
        }
    }

    public void toWechatCountSet() {
        CurLayout = COUNTWECHAT_SET;
        hideAll();
        mWechatCountLayout.setVisibility(View.VISIBLE);
    }

    public void enableCash(boolean enable) {
        CashButton.setEnabled(enable);
    }

    public void toKownText() {
        CurLayout=COUNTKONWTEXT;
        hideAll();
        mCashKnowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The confirm button both dismisses and finishes the activity, so the screen closes after
     * either a success or a failure result.
     */
    private void initDialog() {
        layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cash_dialog, null);
        dialogtitle = (TextView) layout.findViewById(R.id.content_line1);
        dialogcontent = (TextView) layout.findViewById(R.id.content_line2);
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultDialog.dismiss();
                getActivity().finish();
            }
        });
    }

    /**
     * Does nothing while the dialog is open, so a second result cannot overwrite the shown text.
     * count is in hundredths and is formatted the same way as the daily limit.
     */
    public void showDialog(boolean success, int count) {
        if (!ResultDialog.isShowing()) {
            if (success) {
                dialogtitle.setText("示例支付宝提现" + intToString(count) + "元申请提交成功");
                dialogcontent.setText("审核通过后2个工作日内到帐");
                ResultDialog.show();
                // The inflated layout replaces the window content only after show, and both
                // branches repeat this order.
                ResultDialog.getWindow().setContentView(layout);
            } else {
                dialogtitle.setText("示例支付宝提现失败");
                dialogcontent.setText("具体原因请联系客服");
                ResultDialog.show();
                ResultDialog.getWindow().setContentView(layout);
            }
        }
    }

    /**
     * Only the confirmation panel has an in-screen back step. From account entry, WeChat, notice
     * text or the initial -1 state, back closes the activity.
     */
    public void backLayout() {
        if (CurLayout == COUNTALIPAY_CONFIRM) {
            toAlipayCountSet();
        } else {
            getActivity().finish();
        }

    }


}
