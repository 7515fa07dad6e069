/*
 * Maps category keys to RoutesCategory entries. It returns the map itself, not a copy.
 */
package hu.qualaza.android.net.jsonstruct;

import java.util.HashMap;

public class RoutesDataJsonStruct {
    private HashMap<String, RoutesCategory> categories;

    public HashMap<String, RoutesCategory> getCategories() {
        return categories;
    }
}
