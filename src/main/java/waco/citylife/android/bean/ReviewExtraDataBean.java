package waco.citylife.android.bean;

/**
 * Holds values as strings; nothing here parses or fills it.
 */
public class ReviewExtraDataBean {
    public String  DynamicID ;
    public String  ReviewID ;
    public String  ToReviewID ;
    public String  ToReviewMsg ;

}
