/*
 * Immutable pair of a category label and its description text, set once in the constructor and
 * read back unchanged through the two getters.
 */
package hu.qualaza.android.data.model;

/**
 * One labelled detail line of a parking place, for example a category "Opening hours" and its
 * description.
 */
public class ParkopediaDetailItem {
    private final String category;
    private final String description;

    public ParkopediaDetailItem(String category, String description) {
        this.category = category;
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }
}
