package yuyu.live.model;

/**
 * A recharge record: coins bought, the payment status as the server words it, and the
 * pay time in milliseconds.
 */
public class RechargeData {

    private int coinAmount;
    private String payStatus;
    private long payTime;

    public int getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }
}
