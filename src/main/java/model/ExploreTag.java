package model;

public class ExploreTag {
    public String tag;
    /**
     * Videos whose description has this hashtag.
     */
    public int count;
}
