/*
 * Holds one recharge package as four int properties with plain accessors; nothing here computes a
 * price or a total.
 */
package yuyu.live.model;

/**
 * A recharge package: coins, price in cents (totalFee) and bonus coins (0 for none).
 */
public class PricelistData {

    private int id;
    private int coinCount;
    /**
     * Price in cents, so 600 stands for 6.00; an int keeps the amount exact.
     */
    private int totalFee;
    /**
     * Extra coins on top of coinCount: a package of 60 coins with bonus 6 would total 66.
     */
    private int coinBonus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getCoinBonus() {
        return coinBonus;
    }

    public void setCoinBonus(int coinBonus) {
        this.coinBonus = coinBonus;
    }
}
