// Stand-in for the app's backend: anchor income, withdrawal rules, Alipay binding, withdrawals,
// the recharge price list, recharge orders and the Alipay payment notice that credits them.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps income, withdrawals and recharge orders in the in-memory Store; recharge records an unpaid
 * order, and its coins are credited only when alipayNotify later reports a successful trade for
 * that out_trade_no.
 */
final class WalletApi {

    private WalletApi() {
    }

    static boolean today(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    /** Income earned from gifts minus what was withdrawn, in hundredths of a yuan. */
    static int balance(Store.User u) {
        int cashed = 0;
        for (Store.Record c : u.cashRecords) {
            cashed += c.amount;
        }
        return u.incomeCoins * Store.INCOME_RATE - cashed;
    }

    static int cashedToday(Store.User u) {
        int sum = 0;
        for (Store.Record c : u.cashRecords) {
            if (today(c.time)) {
                sum += c.amount;
            }
        }
        return sum;
    }

    /** 1 when the user already withdrew today (one withdrawal a day). */
    static int iscash(Store.User u) {
        for (Store.Record c : u.cashRecords) {
            if (today(c.time)) {
                return 1;
            }
        }
        return 0;
    }

    static int cashToday(Store.User u) {
        return Math.max(0, Math.min(balance(u), Store.CASH_MAX_PER_DAY - cashedToday(u)));
    }

    static JSONObject income(Req r) {
        Store.User me = r.user();
        JSONObject o = new JSONObject(true);
        o.put("balance", balance(me));
        o.put("totalincome", me.incomeCoins);
        o.put("rate", Store.INCOME_RATE);
        o.put("cashmin", Store.CASH_MIN);
        o.put("cashmax", Store.CASH_MAX_PER_DAY);
        o.put("cashToday", cashToday(me));
        o.put("iscash", iscash(me));
        o.put("bindAlipay", me.alipayAccount != null ? 1 : 0);
        o.put("alipay", me.alipayAccount != null ? me.alipayAccount : "");
        o.put("bindWx", 0);
        o.put("wx", "");
        return Req.ok(o);
    }

    static JSONObject cashRules(Req r) {
        JSONArray list = new JSONArray();
        for (String[] rule : Store.cashRules) {
            JSONObject o = new JSONObject(true);
            o.put("title", rule[0]);
            o.put("content", rule[1]);
            list.add(o);
        }
        return Req.ok(list);
    }

    static JSONObject bindAlipay(Req r) {
        Store.User me = r.user();
        String account = r.required("username", "支付宝账号不能为空");
        String name = r.required("name", "真实姓名不能为空");
        String idcard = r.required("idcard", "身份证号码不能为空");
        me.alipayAccount = account;
        me.alipayName = name;
        me.idcard = idcard;
        return Req.ok(null);
    }

    /** A withdrawal of amount hundredths of a yuan to the bound Alipay account. */
    static JSONObject cash(Req r) {
        Store.User me = r.user();
        int amount = r.intParam("amount", -1);
        if (amount <= 0) {
            return Req.fail(0, "提现金额错误");
        }
        if (!"alipay".equals(r.param("type"))) {
            return Req.fail(0, "暂不支持该提现方式");
        }
        if (me.alipayAccount == null) {
            return Req.fail(0, "请先绑定支付宝账号");
        }
        if (iscash(me) == 1) {
            return Req.fail(0, "今日已提现，请明天再来");
        }
        if (amount < Store.CASH_MIN) {
            return Req.fail(0, "提现金额不能低于" + yuan(Store.CASH_MIN) + "元");
        }
        if (amount > cashToday(me)) {
            return Req.fail(0, "可提现金额不足");
        }
        Store.Record rec = new Store.Record();
        rec.amount = amount;
        rec.status = 0;
        me.cashRecords.add(rec);
        Store.notice(me, "您申请提现" + yuan(amount) + "元到支付宝账号" + me.alipayAccount + "，将在1-3个工作日内到账");
        return Req.ok(null);
    }

    static JSONObject cashList(Req r) {
        Store.User me = r.user();
        List<Store.Record> records = new ArrayList<Store.Record>(me.cashRecords);
        Collections.reverse(records);
        JSONArray rows = new JSONArray();
        for (Store.Record c : records) {
            JSONObject o = new JSONObject(true);
            o.put("totalFee", c.amount);
            o.put("status", c.status);
            o.put("createTime", c.time);
            rows.add(o);
        }
        return UserApi.paged(r, rows, 20);
    }

    static JSONObject priceList(Req r) {
        JSONArray list = new JSONArray();
        for (Store.Price p : Store.prices.values()) {
            JSONObject o = new JSONObject(true);
            o.put("id", p.id);
            o.put("coinCount", p.coinCount);
            o.put("totalFee", p.totalFee);
            o.put("coinBonus", p.coinBonus);
            list.add(o);
        }
        return Req.ok(list);
    }

    /** Creates an unpaid order and answers the order string the app hands to Alipay. */
    static JSONObject recharge(Req r) {
        Store.User me = r.user();
        Store.Price p = Store.prices.get(r.intParam("id", -1));
        if (p == null) {
            return Req.fail(0, "充值套餐不存在");
        }
        if (!"alipay".equals(r.param("type"))) {
            return Req.fail(0, "暂不支持该支付方式");
        }
        Store.Order o = new Store.Order();
        o.outTradeNo = System.currentTimeMillis() + Store.randomHex(4);
        o.uid = me.id;
        o.price = p;
        o.record = new Store.Record();
        o.record.amount = p.coinCount + p.coinBonus;
        o.record.status = 0;
        Store.orders.put(o.outTradeNo, o);
        me.rechargeRecords.add(o.record);
        String info = "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\""
                + "&out_trade_no=\"" + o.outTradeNo + "\""
                + "&subject=\"" + p.coinCount + "香蕉\""
                + "&body=\"充值" + o.record.amount + "香蕉\""
                + "&total_fee=\"" + yuan(p.totalFee) + "\""
                + "&notify_url=\"" + Store.base + "live/alipay/notify\""
                + "&it_b_pay=\"30m\"";
        return Req.ok(info);
    }

    /** Alipay's payment notice: a successful trade credits the order's coins once. */
    static JSONObject alipayNotify(Req r) {
        Store.Order o = Store.orders.get(r.param("out_trade_no"));
        if (o == null) {
            return Req.fail(0, "订单不存在");
        }
        String status = r.param("trade_status");
        if (!status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")) {
            return Req.ok(null);
        }
        if (!o.paid) {
            Store.User u = Store.users.get(o.uid);
            o.paid = true;
            o.record.status = 1;
            o.record.payTime = System.currentTimeMillis();
            u.coins += o.record.amount;
            Store.notice(u, "充值成功，" + o.record.amount + "香蕉已到账");
        }
        return Req.ok(null);
    }

    static JSONObject rechargeList(Req r) {
        Store.User me = r.user();
        List<Store.Record> records = new ArrayList<Store.Record>(me.rechargeRecords);
        Collections.reverse(records);
        JSONArray rows = new JSONArray();
        for (Store.Record c : records) {
            JSONObject o = new JSONObject(true);
            o.put("coinAmount", c.amount);
            o.put("payStatus", c.status);
            o.put("payTime", c.status == 1 ? c.payTime : c.time);
            rows.add(o);
        }
        return UserApi.paged(r, rows, 10);
    }

    static String yuan(int hundredths) {
        return String.format("%d.%02d", hundredths / 100, hundredths % 100);
    }
}
