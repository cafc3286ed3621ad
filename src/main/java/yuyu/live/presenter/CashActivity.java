/*
 * Runs a withdrawal screen. It reads the withdrawal way and an optional JSON income record from
 * the intent, then shows either a confirmation panel for a bound account or an account-entry
 * panel. Binding and withdrawal requests go out through three models. When the intent carries no
 * income record, bindEvenListener fetches it from IncomeModel and only then picks the panel. A
 * typed amount is converted to whole hundredths and kept in the count field so the withdrawal
 * callback can show it. Every server answer arrives through an IDataLoadListener whose branches
 * either toast a message or switch CashView's panel or dialog.
 */
package yuyu.live.presenter;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import yuyu.live.R;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.IncomeInfo;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.BindAlipayCountModel;
import yuyu.live.mvp.model.CashModel;
import yuyu.live.mvp.model.IncomeModel;
import yuyu.live.mvp.view.CashView;

public class CashActivity extends ActivityPresenter<CashView> implements View.OnClickListener {

    /**
     * The three models are created in bindEvenListener and used by the click handlers.
     */
    BindAlipayCountModel bindAliModel;
    CashModel cashModel;
    IncomeModel incomModel;
    /**
     * Income record from the intent's "info" extra or, when that gives null, from the income
     * query; showCountLayout and the binding callback pass it to the view.
     */
    IncomeInfo info;
    private String type;

    /**
     * Withdrawal amount in hundredths of a yuan. cashNow sets it to 0 first and the success
     * callback reads the field, so a later cashNow call changes what an earlier pending callback
     * shows.
     */
    int count = 0;
    private boolean canCash;


    @Override
    protected Class<CashView> getBaseClass() {
        return CashView.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // These four ids, and the back button set below, are all dispatched through onClick.
        viewBase.setOnClickListener(this, R.id.alipay_acount_confirm, R.id.alipay_count_modify, R.id.alipay_cash,R.id.cash_know_text);
        // Without info from the intent the panel is picked once the income query below answers.
        if (info != null)
            showCountLayout();
        viewBase.getBackBtn().setOnClickListener(this);

        bindAliModel = new BindAlipayCountModel();
        cashModel = new CashModel();
        incomModel = new IncomeModel();
        if (info == null) {
            // Runs only when the intent gave no record; the callback fills info and then chooses
            // the panel.
            incomModel.startQuery(new IDataLoadListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    info = data.getObject("data", IncomeInfo.class);
                    showCountLayout();
                    // True only when getIscash() is 0 and cashmin is strictly below cashToday:
                    // cashmin 100 with cashToday 150 gives true, and equal values give false.
                    canCash = ((info.getIscash() == 0) && (info.getCashmin() < info.getCashToday()));
                }

                @Override
                public void onError(String msg) {
                    RequestUtil.toastError(CashActivity.this, msg);
                }

                @Override
                public void onNetError(String s) {
                    RequestUtil.toastNetErrorFail(CashActivity.this, s);
                }

                @Override
                public void onLogout(String s) {
                    RequestUtil.toastLogout(CashActivity.this, s);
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
    protected void getIntentData() {
        super.getIntentData();
        Intent it = getIntent();
        // Read before showCountLayout runs, which compares it against "alipay" and "wechat" and so
        // expects it non-null.
        type = it.getStringExtra("way");
        // A null result here is what makes bindEvenListener query the income record itself.
        info = JSON.parseObject(it.getStringExtra("info"), IncomeInfo.class);

    }


    /**
     * Picks the panel from type and the bind flags. For "alipay", a bound account (getBindAlipay()
     * == 1) goes to the confirmation panel with true, and an unbound one goes to account entry.
     * "wechat" only shows a toast and leaves the panel as it is. Any other type goes to account
     * entry.
     */
    private void showCountLayout() {
        if (type.equals("alipay")) {
            if (info.getBindAlipay() == 1) {
                viewBase.toAlipayConfirm(info, true);
            } else {
                viewBase.toAlipayCountSet();
            }
        }else if (type.equals("wechat")){
            if (info.getBindWx() == 1){
            }
            T.show(CashActivity.this, "暂不支持微信提现！");
        } else {
            viewBase.toAlipayCountSet();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imagebutton:
                // The title back button steps the view back with backLayout instead of closing the
                // activity.
                viewBase.backLayout();
                break;
            case R.id.alipay_acount_confirm:
                alipayCountBind();
                break;
            case R.id.alipay_count_modify:
                // Modify switches to the account-entry panel, whose confirm button leads to
                // alipayCountBind.
                viewBase.toAlipayCountSet();
                break;

            case R.id.alipay_cash:
                cashNow();
                break;

            case R.id.cash_know_text:
                // Opens the withdrawal notes screen.
                Intent it=new Intent();
                it.setClass(this,CashKnowTextActivity.class);
                startActivity(it);

                break;
            default:
                break;
        }
    }

    private void cashNow() {
        // Reset first, so a rejected input leaves count at 0.
        count = 0;
        String num = viewBase.getCashNum();
        try {

            // Non-numeric text throws NumberFormatException, a null string throws
            // NullPointerException, and an amount past the int range makes intValueExact throw
            // ArithmeticException. The catch below turns each of these into one toast.
            BigDecimal value = new BigDecimal(num.trim());
            // Converts to hundredths exactly, dropping what is below a fen, so "1.15" becomes 115,
            // "12.345" becomes 1234 and "0.99" becomes 99, which the check below rejects.
            count = value.movePointRight(2).setScale(0, RoundingMode.DOWN).intValueExact();
            // Under 100 hundredths means under one yuan; negative input such as "-5" becomes -500
            // and stops here too.
            if (count < 100) {
                T.show(CashActivity.this, "提现金额必须大于等于1元");
                return;
            }
        } catch (Exception e) {
            T.show(CashActivity.this, "请输入正确的数字");
            return;
        }

        // The amount goes out as a decimal string of hundredths, so "1.15" is sent as "115".
        cashModel.Query(type, count + "", new IDataLoadListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (viewBase != null) {
                    // The success dialog shows the amount in hundredths, while the error path
                    // shows the failure dialog with 0.
                    viewBase.showDialog(true, count);
                }
            }

            @Override
            public void onError(String msg) {
                if (viewBase != null) {
                    viewBase.showDialog(false, 0);
                }
            }

            @Override
            public void onNetError(String s) {
                T.show(CashActivity.this, "网络异常");
            }

            @Override
            public void onLogout(String s) {
                RequestUtil.toastLogout(CashActivity.this, s);
            }
        });
    }

    //支付宝账号验证
    private void alipayCountBind() {
        // Checks account, name and ID number in that order and toasts only the first empty one.
        // Only an exact empty string counts as empty, so whitespace passes.
        boolean hasEmpty = false;
        // This local String count hides the integer count field inside this method.
        String count = viewBase.getCount();
        String name = viewBase.getName();
        String idnum = viewBase.getIdCardNum();

        if (count.equals("")) {
            hasEmpty = true;
            T.show(CashActivity.this, "提现帐号不能为空！");
        } else if (name.equals("")) {
            hasEmpty = true;
            T.show(CashActivity.this, "真实姓名不能为空！");
        } else if (idnum.equals("")) {
            hasEmpty = true;
            T.show(CashActivity.this, "身份证号码不能为空！");
        }

        if (!hasEmpty) {
            // The model receives the name first, then the account, then the ID number.
            bindAliModel.Query(name, count, idnum, new IDataLoadListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {

                    // After a successful bind, the confirmation panel is shown with false instead
                    // of the true used for an already bound account.
                    viewBase.toAlipayConfirm(info, false);
                }

                @Override
                public void onError(String msg) {
                    T.show(CashActivity.this, "绑定失败：" + msg);
                }

                @Override
                public void onNetError(String s) {
                    T.show(CashActivity.this, "绑定失败：网络错误");
                }

                @Override
                public void onLogout(String s) {
                    RequestUtil.toastLogout(CashActivity.this, s);
                }
            });
        }

    }

    private void showKownText() {
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling before stepping the view back.
        super.onBackPressed();
        viewBase.backLayout();
    }
}
