/*
 * Mirrors BarrageType's shape, an int type plus a nested BarData, but this BarData carries two
 * ints, bubbleNumber and bubbleColor, instead of strings.
 */
package yuyu.live.model;

public class PriseType {

    public int type;
    public BarData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * Distinct from BarrageType.BarData despite the shared name; unset bubble fields read as 0.
     */
    public static class BarData {

        public int bubbleNumber;
        public int bubbleColor;

        public int getBubbleNumber() {
            return bubbleNumber;
        }

        public void setBubbleNumber(int bubbleNumber) {
            this.bubbleNumber = bubbleNumber;
        }

        public int getBubbleColor() {
            return bubbleColor;
        }

        public void setBubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
        }
    }
}
