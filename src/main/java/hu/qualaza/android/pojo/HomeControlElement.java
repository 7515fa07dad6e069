/*
 * An immutable row value: all four fields are final, set once by a constructor and read through
 * getters. The three-argument constructor delegates with a null jarmuIgenyId, so getJarmuIgenyId
 * returns null for rows built without it.
 */
package hu.qualaza.android.pojo;

/**
 * One selectable row of the selector lists: a name, a second line (shown under the name; for a
 * home control element it is the url to call) and an id. A vehicle row may also carry the id of
 * the vehicle request it belongs to.
 */
public class HomeControlElement {

    private final String name;
    private final String url;
    private final String id;
    private final String jarmuIgenyId;

    public HomeControlElement(String name, String url, String id) {
        this(name, url, id, null);
    }

    public HomeControlElement(String name, String url, String id, String jarmuIgenyId) {
        this.name = name;
        this.url = url;
        this.id = id;
        this.jarmuIgenyId = jarmuIgenyId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getJarmuIgenyId() {
        return jarmuIgenyId;
    }
}
