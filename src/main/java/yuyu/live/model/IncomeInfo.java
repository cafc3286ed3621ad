/*
 * Holds income figures as private ints: balance, totalincome, rate, cashmin, cashmax, cashToday
 * and iscash. It also holds the alipay and wx strings and the bindAlipay and bindWx ints. Unlike
 * the other models, it exposes these only through getters and setters.
 */
package yuyu.live.model;

public class IncomeInfo {

    private int balance;
    private int totalincome;
    /**
     * Nothing in this class combines rate with balance or totalincome; it is stored and returned
     * exactly as set.
     */
    private int rate;
    /**
     * No check keeps cashmin at or below cashmax, or cashToday within them; a set value is stored
     * unchanged, including a negative one.
     */
    private int cashmin;
    private int cashmax;
    private int cashToday;
    private String alipay;
    private String wx;
    private int bindAlipay;
    private int bindWx;
    private int iscash;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBindAlipay() {
        return bindAlipay;
    }

    public void setBindAlipay(int bindAlipay) {
        this.bindAlipay = bindAlipay;
    }

    public int getBindWx() {
        return bindWx;
    }

    public void setBindWx(int bindWx) {
        this.bindWx = bindWx;
    }

    public int getCashToday() {
        return cashToday;
    }

    public void setCashToday(int cashToday) {
        this.cashToday = cashToday;
    }

    public int getCashmax() {
        return cashmax;
    }

    public void setCashmax(int cashmax) {
        this.cashmax = cashmax;
    }

    public int getCashmin() {
        return cashmin;
    }

    public void setCashmin(int cashmin) {
        this.cashmin = cashmin;
    }

    public int getIscash() {
        return iscash;
    }

    public void setIscash(int iscash) {
        this.iscash = iscash;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(int totalincome) {
        this.totalincome = totalincome;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

}
