/*
 * Holds one barrage entry as three public strings, barName, imageUrl and barContent, each also
 * reachable through a plain getter and setter; unset fields read as null.
 */
package yuyu.live.model;

public class BarrageData {

    public String barName;
    public String imageUrl;
    public String barContent;

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBarContent() {
        return barContent;
    }

    public void setBarContent(String barContent) {
        this.barContent = barContent;
    }

}
