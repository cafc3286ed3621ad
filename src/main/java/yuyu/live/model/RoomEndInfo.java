/*
 * Holds end-of-room figures as public fields with getters and setters: startTime, endTime and fans
 * are long, while heat, totalView and income are int.
 */
package yuyu.live.model;

public class RoomEndInfo {
    /**
     * No duration is stored; endTime minus startTime yields one as a long in whatever unit both
     * were set in, and both default to 0.
     */
    public long startTime;
    public long endTime;
    public int heat;
    public long fans;
    public int totalView;
    public int income;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFans() {
        return fans;
    }

    public void setFans(long fans) {
        this.fans = fans;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTotalView() {
        return totalView;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }
}
