/*
 * Groups three lists of HsCard under featured, hottest and newest. Each list is stored and
 * returned as the same reference it was given, and stays null until its setter runs.
 */
package tv.milatro.comic.basecore.models;

import java.util.List;

public class HomeMores {

    private List<HsCard> featured;
    private List<HsCard> hottest;
    private List<HsCard> newest;

    public List<HsCard> getFeatured() {
        return featured;
    }

    public List<HsCard> getHottest() {
        return hottest;
    }

    public List<HsCard> getNewest() {
        return newest;
    }

    public void setFeatured(List<HsCard> featured) {
        this.featured = featured;
    }

    public void setHottest(List<HsCard> hottest) {
        this.hottest = hottest;
    }

    public void setNewest(List<HsCard> newest) {
        this.newest = newest;
    }
}
