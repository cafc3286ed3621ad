package yuyu.live.model;

/**
 * A withdrawal record: amount in cents, status as the server words it, and the time in
 * milliseconds.
 */
public class CashRecord {

    private int totalFee;
    private String status;
    private long createTime;

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
