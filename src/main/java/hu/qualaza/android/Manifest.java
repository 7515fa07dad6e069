/*
 * Holds the app's custom permission names as string constants, so code can name them without
 * repeating the literals.
 */
package hu.qualaza.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="hu.qualaza.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="hu.qualaza.android.permission.MAPS_RECEIVE";
        public static final String SEND_SMS="hu.qualaza.android.permission.SEND_SMS";
    }
}
