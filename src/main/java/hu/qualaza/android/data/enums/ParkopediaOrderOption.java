/*
 * Lists sort orders that each carry a string resource id for their label. getTexts resolves the
 * labels in declaration order, so array position i lines up with the index that getIndex returns
 * for a constant's name().
 */
package hu.qualaza.android.data.enums;

import android.content.Context;

import hu.qualaza.android.R;

public enum ParkopediaOrderOption {

    DISTANCE(R.string.parkopedia_distance),
    PRICE(R.string.parkopedia_price),
    NAME(R.string.parkopedia_name);

    /**
     * This is a resource id, which becomes text only when getText receives a Context.
     */
    private final int text;

    ParkopediaOrderOption(int text) {
        this.text = text;
    }

    public String getText(Context context) {
        return context.getString(text);
    }

    public static String[] getTexts(Context context) {
        ParkopediaOrderOption[] values = values();
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = values[i].getText(context);
        }
        return texts;
    }

    public static int getIndex(String orderOption) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].name().equals(orderOption)) {
                return i;
            }
        }
        // Null or unknown names fall back to 0, the position of DISTANCE.
        return 0;
    }
}
