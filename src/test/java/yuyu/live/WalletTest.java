/*
 * Drives the wallet screens end to end under Robolectric. Each test first sets up backend state
 * through post calls or BackendServer, then logs the app in, launches a screen, clicks and reads
 * its views, and finally queries the backend again to confirm what the screen did. Anchor income
 * comes from gift sends by a second user, so anchorWithGifts runs before any income check. The
 * private list helpers read the load-more list through its HeaderViewListAdapter, which keeps data
 * rows apart from the footer. Several tests swap MainApplication.auth to force a failing request,
 * then put the saved token back before retrying.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTaskPaid;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import yuyu.live.base.MainApplication;
import yuyu.live.model.UserDetail;
import yuyu.live.presenter.CashActivity;
import yuyu.live.presenter.CashKnowTextActivity;

/**
 * The wallet: income, withdrawal rules, Alipay binding, withdrawal, cash records,
 * recharge and recharge records; and the paged cash-record list.
 */
public class WalletTest extends AppTest {




    /** An anchor whose viewer sends gifts: giftId and count pairs, through gift/sendgifts. */
    private static JSONObject anchorWithGifts(String mobile, String viewerMobile, int... gifts) {
        // Names are built from the last four digits of each 11-digit mobile (substring(7)), so
        // each user's name follows its mobile.
        JSONObject anchor = user(mobile, "主播" + mobile.substring(7));
        String viewer = user(viewerMobile, "观众" + viewerMobile.substring(7)).getString("token");
        // gifts is read in pairs, giftId then count, so its length must be even; an odd length
        // throws ArrayIndexOutOfBoundsException on gifts[i + 1]. Each send must answer code "1",
        // or the test fails at once.
        for (int i = 0; i < gifts.length; i += 2) {
            JSONObject sent = post("gift/sendgifts", viewer, "giftId", "" + gifts[i], "count", "" + gifts[i + 1],
                    "uid", anchor.getString("id"), "data", "{}");
            assertEquals("1", sent.getString("code"));
        }
        return anchor;
    }

    /** The record list once its fragment is in place and its first page shown. */
    private static ListView recordList(Activity a, int container, int rows) {
        // A one-element array holds the list because the lambda given to waitFor can only capture
        // effectively final locals; the lambda both looks the list up and stores it.
        ListView[] list = new ListView[1];
        // The condition is checked in order: the list exists in the container, its adapter is set,
        // and the wrapped adapter holds exactly rows items. With 25 records and pages of 20, the
        // caller asks for 20, not 25.
        waitFor(() -> (list[0] = a.findViewById(container).findViewById(R.id.load_more_listview)) != null
                && list[0].getAdapter() != null && rows(list[0]) == rows);
        return list[0];
    }

    private static View footer(ListView list) {
        // The last adapter position is the load-more footer added through the
        // HeaderViewListAdapter, so getCount() - 1 builds that footer; its text view shows the
        // load-more state, and a click on it asks for the next page.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static int rows(ListView list) {
        // Counts data rows only: the wrapped adapter excludes the header and footer views that the
        // outer adapter adds.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        // Builds row i from the wrapped adapter, so i counts data rows only; 0 is the newest
        // record in these lists.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    @Test
    public void incomeShowsWhatGiftsEarned() {
        anchorWithGifts("13800030101", "13800030102", 4, 3, 5, 2);   // 3 x 10 + 2 x 20 = 70 coins
        loginApp("13800030101", "主播0101");
        IncomeActivity income = launch(IncomeActivity.class, null).get();
        // The coin total shows only some time after launch, so the test waits for it before
        // reading the money fields.
        waitFor(() -> text(income, R.id.person_income_tv).equals("70"));
        assertEquals("7.00", text(income, R.id.total_money_tv));   // 70 coins x 0.10 yuan
        assertEquals("7.00", text(income, R.id.today_money_tv));
        // With earnings today the withdraw button is enabled; after a withdrawal,
        // withdrawInHundredthsAndSeeTheBalance finds it disabled.
        assertTrue(income.findViewById(R.id.person_fetch_money).isEnabled());
    }

    @Test
    public void withdrawalRulesAreListed() {
        loginApp("13800030105", "规则");
        IncomeActivity income = launch(IncomeActivity.class, null).get();
        income.findViewById(R.id.person_questions).performClick();
        CashKnowTextActivity rules = followStarted(income, CashKnowTextActivity.class);
        ListView list = rules.findViewById(R.id.know_list);
        waitFor(() -> list.getAdapter() != null);
        // The expected row count is whatever rule/cash returns now, so the test holds for any
        // number of rules; the first rule must be the withdrawal amount rule, with its 1 yuan
        // minimum.
        assertEquals(post("rule/cash", null).getJSONArray("data").size(), list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("提现金额", text(first, R.id.know_title));
        assertTrue(text(first, R.id.know_content).contains("不低于1元"));
    }

    @Test
    public void bindAlipayAccount() {
        // Gift 7, count 1, earns the anchor 100 coins, which is 10.00 yuan at 0.10 yuan a coin:
        // the daily limit checked after binding.
        anchorWithGifts("13800030111", "13800030112", 7, 1);
        String token = loginApp("13800030111", "主播0111").getString("token");
        IncomeActivity income = launch(IncomeActivity.class, null).get();
        waitFor(() -> income.findViewById(R.id.person_fetch_money).isEnabled());
        income.findViewById(R.id.person_fetch_money).performClick();
        CashActivity cash = followStarted(income, CashActivity.class);
        // An anchor with no bound account sees the binding form first, not the amount form.
        assertEquals(View.VISIBLE, cash.findViewById(R.id.alipay_acount_set).getVisibility());

        ((EditText) cash.findViewById(R.id.alipay_acount_edit)).setText("wallet@alipay.example");
        ((EditText) cash.findViewById(R.id.alipay_idcard_edit)).setText("110101199001011234");
        // The account and ID number are filled but the name is still empty, so the confirm only
        // raises the empty-name toast.
        cash.findViewById(R.id.alipay_acount_confirm).performClick();
        assertEquals("真实姓名不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) cash.findViewById(R.id.alipay_name_edit)).setText("张三");
        cash.findViewById(R.id.alipay_acount_confirm).performClick();
        // After a successful bind, the form gives way to the amount layout, which shows the bound
        // account and today's limit.
        waitFor(() -> cash.findViewById(R.id.alipay_acount_next_layout).getVisibility() == View.VISIBLE);
        assertEquals("wallet@alipay.example", text(cash, R.id.alipay_acount));
        assertEquals("今日可提现10.00元", text(cash, R.id.today_number));
        // The backend is read directly to prove the bind reached it, not just the screen.
        JSONObject info = post("user/income", token).getJSONObject("data");
        assertEquals(1, info.getIntValue("bindAlipay"));
        assertEquals("wallet@alipay.example", info.getString("alipay"));
    }

    @Test
    public void withdrawInHundredthsAndSeeTheBalance() {
        anchorWithGifts("13800030115", "13800030116", 7, 1);   // 100 coins: 10.00 yuan
        String token = loginApp("13800030115", "主播0115").getString("token");
        // Binding through user/bind/alipay before launch makes CashActivity open straight on the
        // amount layout.
        post("user/bind/alipay", token, "username", "walletb@alipay.example", "name", "李四", "idcard", "110101199001015678");
        IncomeActivity income = launch(IncomeActivity.class, null).get();
        waitFor(() -> income.findViewById(R.id.person_fetch_money).isEnabled());
        income.findViewById(R.id.person_fetch_money).performClick();
        // The started intent is peeked, not consumed, before followStarted, because receiveResult
        // later needs that same intent to hand CashActivity's result back to IncomeActivity.
        Intent started = shadowOf(income).peekNextStartedActivity();
        CashActivity cash = followStarted(income, CashActivity.class);
        assertEquals(View.VISIBLE, cash.findViewById(R.id.alipay_acount_next_layout).getVisibility());

        EditText amount = cash.findViewById(R.id.cash_num_edit);
        // 0.5 is under the 1 yuan minimum, so the click only raises the toast and no dialog is
        // expected.
        amount.setText("0.5");
        cash.findViewById(R.id.alipay_cash).performClick();
        assertEquals("提现金额必须大于等于1元", ShadowToast.getTextOfLatestToast());

        // 5.5 yuan passes the minimum and is below the 10.00 yuan earned, so the request goes
        // through and a success dialog shows.
        amount.setText("5.5");
        cash.findViewById(R.id.alipay_cash).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("示例支付宝提现5.50元申请提交成功", text(done.getWindow().getDecorView(), R.id.content_line1));
        // The balance is kept in hundredths of a yuan: 100 coins give 1000, and taking 550 for
        // 5.50 yuan leaves 450, which IncomeActivity shows as 4.50.
        assertEquals(450, post("user/income", token).getJSONObject("data").getIntValue("balance"));

        done.findViewById(R.id.confirm).performClick();
        assertTrue(cash.isFinishing());
        // Even a RESULT_CANCELED result makes IncomeActivity read the income again; the wait for
        // 4.50 shows it.
        shadowOf(income).receiveResult(started, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(income, R.id.total_money_tv).equals("4.50"));
        assertFalse(income.findViewById(R.id.person_fetch_money).isEnabled());   // one withdrawal a day
    }

    @Test
    public void cashScreenOpenedBeforeIncomeLoadsAsksForIt() {
        String token = loginApp("13800030117", "主播0117").getString("token");
        post("user/bind/alipay", token, "username", "walletc@alipay.example", "name", "王五", "idcard", "110101199001019999");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CashActivity.class)
                .putExtra("way", "alipay").putExtra("info", "");
        CashActivity cash = launch(CashActivity.class, it).get();
        waitFor(() -> cash.findViewById(R.id.alipay_acount_next_layout).getVisibility() == View.VISIBLE);
        assertEquals("walletc@alipay.example", text(cash, R.id.alipay_acount));
    }

    /** Cash records in pages: page 1 from the backend, page 2 through the load-more footer. */
    @Test
    public void cashRecordsArePagedAndLoadMore() {
        // Records go straight to the backend with amounts 101 to 125 in hundredths of a yuan, so
        // rows show 1.01 to 1.25 and each amount identifies its record.
        int id = user("13800030121", "记录").getIntValue("id");
        for (int i = 1; i <= 25; i++) {
            BackendServer.addCashRecord(id, 100 + i);
        }
        loginApp("13800030121", "记录");
        IncomeActivity income = launch(IncomeActivity.class, null).get();
        ((Button) income.findViewById(R.id.title_right_button)).performClick();
        // The title's right button has put the cash record fragment into R.id.cash_record; page 1
        // holds 20 of the 25.
        ListView list = recordList(income, R.id.cash_record, 20);
        assertEquals("1.25", text(row(list, 0), R.id.cash_num));   // newest first

        // The footer click loads page 2, the last 5 records, so the list grows to 25 and the
        // footer switches to its no-more text.
        footer(list).performClick();
        waitFor(() -> rows(list) == 25);
        assertEquals("1.01", text(row(list, 24), R.id.cash_num));
        assertEquals(income.getString(R.string.cube_views_load_more_loaded_no_more),
                text(footer(list), R.id.cube_views_load_more_default_footer_text_view));

        later(2000);   // the refresh header has closed again
        ((PtrFrameLayout) income.findViewById(R.id.load_more_list_view_ptr_frame)).autoRefresh(true);
        // The pull-to-refresh started just above reloads page 1 alone, so the list drops from 25
        // back to 20 rows, with the newest, 1.25, first.
        waitFor(() -> rows(list) == 20);
        assertEquals("1.25", text(row(list, 0), R.id.cash_num));
        later(2000);   // the refresh header has closed again
    }

    /**
     * A failed page request shows the footer's error text; the rows already shown stay.
     * A tap on the footer asks for that page again.
     */
    @Test
    public void failedPageShowsFooterErrorAndLoadsOnRetry() {
        int id = user("13800030122", "失败").getIntValue("id");
        // 21 records leave exactly one row for page 2, amount 201, shown as 2.01.
        for (int i = 1; i <= 21; i++) {
            BackendServer.addCashRecord(id, 200 + i);
        }
        String token = loginApp("13800030122", "失败").getString("token");
        IncomeActivity income = launch(IncomeActivity.class, null).get();
        ((Button) income.findViewById(R.id.title_right_button)).performClick();
        ListView list = recordList(income, R.id.cash_record, 20);

        // An invalid token makes the page-2 request fail; the app shows the login-expired toast
        // and the footer's error text, and keeps the 20 rows.
        MainApplication.auth = "expired";
        footer(list).performClick();
        String error = income.getString(R.string.cube_views_load_more_error);
        waitFor(() -> text(footer(list), R.id.cube_views_load_more_default_footer_text_view).equals(error));
        assertEquals(20, rows(list));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // With the real token back, the next footer tap retries page 2, not page 1: the list
        // reaches 21 rather than being reset.
        MainApplication.auth = token;
        footer(list).performClick();
        waitFor(() -> rows(list) == 21);
        assertEquals("2.01", text(row(list, 20), R.id.cash_num));
        later(2000);   // the refresh header has closed again
    }

    private PayActivity openPay(String mobile) {
        return payScreen(mobile).get();
    }

    /**
     * The user's detail from user/info goes into MainApplication.detail before launch, because
     * PayActivity's coin count is taken from it. The controller is returned so a test can recreate
     * the activity.
     */
    private ActivityController<PayActivity> payScreen(String mobile) {
        String token = loginApp(mobile, "充值" + mobile.substring(7)).getString("token");
        MainApplication.detail = post("user/info", token).getObject("data", UserDetail.class);
        return launch(PayActivity.class, null);
    }

    private static Dialog choosePrice(PayActivity pay, int index) {
        ListView prices = pay.findViewById(R.id.pricelist);
        // PayActivity lists four recharge packages; the wait makes sure they have loaded before a
        // row is built and clicked.
        waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 4);
        View row = prices.getAdapter().getView(index, null, prices);
        // performItemClick goes through the list's item-click listener. With no pay method
        // checked, the listener only toasts; otherwise it shows the confirm dialog, so the latest
        // dialog is returned.
        prices.performItemClick(row, index, index);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rechargeUnpaidShowsResultAndRereadsBalance() {
        PayActivity pay = openPay("13800030131");
        // A fresh user starts with 100 coins.
        assertEquals("100", text(pay, R.id.custom_banana_num));
        choosePrice(pay, 0);
        assertEquals("请选择支付方式！！", ShadowToast.getTextOfLatestToast());

        ((RadioButton) pay.findViewById(R.id.pay_ali)).setChecked(true);
        ListView prices = pay.findViewById(R.id.pricelist);
        // The row is built before the click so its price can be compared with the dialog's:
        // package 2 is 300 coins for 30.00, shown in the row as the yuan sign followed by 30.00.
        View row = prices.getAdapter().getView(1, null, prices);
        Dialog dialog = choosePrice(pay, 1);
        View content = dialog.getWindow().getDecorView();
        assertEquals("300", text(content, R.id.title_tv));
        assertEquals("30.00", text(content, R.id.content_tv));
        assertEquals("￥" + text(content, R.id.content_tv), text(row, R.id.coin_prise));

        MainApplication.detail.setCoins(0);   // user/info is read again after the answer
        content.findViewById(R.id.confirm).performClick();
        // Without PayTaskPaid set, the payment answers as a failure. The order is still recorded
        // with payStatus 0, and coins are read back from user/info, restoring 100 over the 0 set
        // above.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> MainApplication.detail.getCoins() == 100);
        assertEquals("100", text(pay, R.id.custom_banana_num));
        JSONObject records = post("coin/rechargelist", MainApplication.auth);
        assertEquals(0, records.getJSONArray("data").getJSONObject(0).getIntValue("payStatus"));
    }

    @Test
    public void rechargePaidRaisesBalance() {
        PayActivity pay = openPay("13800030132");
        ((RadioButton) pay.findViewById(R.id.pay_ali)).setChecked(true);
        Dialog dialog = choosePrice(pay, 0);
        // PayTaskPaid is static, so it is reset in finally; a failing wait would otherwise leave
        // later tests paying successfully.
        PayTaskPaid.set(true);
        try {
            dialog.getWindow().getDecorView().findViewById(R.id.confirm).performClick();
            // Package 1 adds 60 coins: 100 + 60 = 160.
            waitFor(() -> text(pay, R.id.custom_banana_num).equals("160"));
        } finally {
            PayTaskPaid.set(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeRecordsArePagedAndLoadMore() {
        String token = user("13800030141", "充值0141").getString("token");
        for (int i = 0; i < 12; i++) {
            // The ids cycle 1, 2, 3, 4 three times. The last call (i = 11) buys package 4 and the
            // first buys package 1, which is why the newest row shows +2130 and the oldest +60.
            post("coin/recharge", token, "id", "" + (1 + i % 4), "type", "alipay");
        }
        PayActivity pay = openPay("13800030141");
        ((Button) pay.findViewById(R.id.title_right_button)).performClick();
        // Recharge records come in pages of 10, so 10 of the 12 show first.
        ListView list = recordList(pay, R.id.layout_record, 10);
        assertEquals("+2130", text(row(list, 0), R.id.recharge_num));   // newest: package 4, 1980 + 150
        // Orders made only through coin/recharge stay unpaid, status 0.
        assertEquals("0", text(row(list, 0), R.id.recharge_status));

        String auth = MainApplication.auth;
        MainApplication.auth = "expired";   // page 2 fails once, a tap on the footer asks again
        footer(list).performClick();
        String error = pay.getString(R.string.cube_views_load_more_error);
        waitFor(() -> text(footer(list), R.id.cube_views_load_more_default_footer_text_view).equals(error));
        MainApplication.auth = auth;
        footer(list).performClick();
        // The retried page 2 brings the remaining 2, giving 12 rows.
        waitFor(() -> rows(list) == 12);
        assertEquals("+60", text(row(list, 11), R.id.recharge_num));   // oldest: package 1
        later(2000);   // the refresh header has closed again
    }

    /** The record view survives the screen being re-created (a rotation); the record button shows it again. */
    @Test
    public void rechargeRecordsAfterRecreate() {
        String token = user("13800030142", "充值0142").getString("token");
        for (int i = 0; i < 3; i++) {
            post("coin/recharge", token, "id", "" + (1 + i), "type", "alipay");
        }
        ActivityController<PayActivity> screen = payScreen("13800030142");
        ((Button) screen.get().findViewById(R.id.title_right_button)).performClick();
        recordList(screen.get(), R.id.layout_record, 3);
        later(2000);   // the refresh header has closed again

        // recreate destroys and rebuilds PayActivity as a rotation would; the record button is
        // then pressed on the new instance.
        PayActivity again = screen.recreate().get();
        ((Button) again.findViewById(R.id.title_right_button)).performClick();
        ListView list = recordList(again, R.id.layout_record, 3);
        later(2000);
        // After the second press the container holds one child, so showing the records again does
        // not stack a second record view.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.layout_record)).getChildCount());
        assertEquals(3, rows(list));
        assertEquals("+60", text(row(list, 2), R.id.recharge_num));
    }

    /** Confirming with WeChat, or an order request that fails, leaves no loading view up. */
    @Test
    public void rechargeWithWechatOrAFailedOrderHidesLoading() {
        PayActivity pay = openPay("13800030133");
        ((RadioButton) pay.findViewById(R.id.pay_wechat)).setChecked(true);
        // Confirming with the pay_wechat option checked only toasts, and the confirm dialog
        // closes.
        choosePrice(pay, 0).getWindow().getDecorView().findViewById(R.id.confirm).performClick();
        assertEquals("微信支付功能稍后开放！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((RadioButton) pay.findViewById(R.id.pay_ali)).setChecked(true);
        // With an invalid token the order request fails; the dialog must be gone once the
        // login-expired toast shows.
        MainApplication.auth = "expired";
        choosePrice(pay, 0).getWindow().getDecorView().findViewById(R.id.confirm).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
