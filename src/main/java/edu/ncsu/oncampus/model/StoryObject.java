/*
 * Holds one feed story's parsed fields alongside raw JSON objects for its media, description and
 * title. toString renders the parsed fields on separate lines.
 */
package edu.ncsu.oncampus.model;

import org.json.JSONObject;

/**
 * The object for holding RSS items
 */
public class StoryObject {
    public String title;
    public String description;
    public String author;
    public String link;
    public String thumbnail;
    public int storyId;
    public int pubDate;
    public String content;
    public String contentImage;

    //Raw JSON items
    public JSONObject mediaDict;
    public JSONObject descDict;
    public JSONObject titleDict;

    @Override
    public String toString() {

        // Lists each parsed field on its own line inside brackets; the raw JSON fields are not
        // printed.
        return "StoryObject [\n" +
                "storyId: " + storyId +
                "\ntitle: " + title +
                "\ndescription: " + description +
                "\ncontent: " + content +
                "\nauthor: " + author +
                "\npubDate: " + pubDate +
                "\nthumbnail: " + thumbnail +
                "\ncontentImage: " + contentImage +
                "\nlink: " + link +
                "\n]";
    }
}
