package edu.ncsu.oncampus.model;

import android.graphics.Bitmap;

/**
 * The object for a news story: its text as the site sends it (decoded when shown), its link and
 * its picture
 */
public class NewsObject {
    public String header;
    public String description;
    public String pubDate;
    public String link;
    /**
     * The featured-media record's URL, or "" when the post has none.
     */
    public String imageURL;
    /**
     * Null when no picture could be fetched, so the default picture is shown.
     */
    public Bitmap bitmap;
}
