/*
 * Holds one menu entry: a category number, a fragment source tag, an icon resource and a title.
 * All four are set in the constructor and are only read through getters afterwards.
 */
package hu.qualaza.android.list;

public class MenuItem {

    private int category;
    private String fragmentSourceTag;
    private int iconResource;
    private String title;

    public MenuItem(int category, String fragmentSourceTag, int iconResource, String title) {
        this.category = category;
        this.fragmentSourceTag = fragmentSourceTag;
        this.iconResource = iconResource;
        this.title = title;
    }

    public int getCategory() {
        return category;
    }

    public String getFragmentSourceTag() {
        return fragmentSourceTag;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

}
