/*
 * Groups four HsCard lists, each stored and returned as the same reference it was given, and null
 * until set. The accessors and the fields use different names, so a maintainer renaming fields for
 * serialization must keep both sides in mind.
 */
package tv.milatro.comic.basecore.models;

import java.util.List;

public class HomeOperations {

    private List<HsCard> recommendation;
    private List<HsCard> operations;
    private List<HsCard> ageClass;
    private List<HsCard> contentClass;

    /**
     * Accessor names differ from the fields they wrap: ages reads ageClass, contents reads
     * contentClass, and recommendations reads recommendation.
     */
    public List<HsCard> getAges() {
        return ageClass;
    }

    public List<HsCard> getContents() {
        return contentClass;
    }

    public List<HsCard> getOperations() {
        return operations;
    }

    public List<HsCard> getRecommendations() {
        return recommendation;
    }

    public void setAges(List<HsCard> ageClass) {
        this.ageClass = ageClass;
    }

    public void setContents(List<HsCard> contentClass) {
        this.contentClass = contentClass;
    }

    public void setOperations(List<HsCard> operations) {
        this.operations = operations;
    }

    public void setRecommendations(List<HsCard> recommendation) {
        this.recommendation = recommendation;
    }
}
