/*
 * Holds one app listing's text fields, id and images; each nested image record repeats its app's
 * appId beside its own imageId.
 */
package edu.ncsu.oncampus.model;

public class AppsObject {
    public String description;
    public AppsImagesObject[] images;
    public String name;
    public String type;
    public String url;
    public int appId;
    public String creator;

    public class AppsImagesObject {
        public String type;
        public String url;
        public int appId;
        public int imageId;
    }
}
