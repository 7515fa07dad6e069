/*
 * Decodes server bytes as UTF-8 text or as Gson objects. It also converts multiple-choice form
 * values between a comma-joined string and a list, and the two list methods undo each other for
 * options that contain no comma.
 */
package hu.qualaza.android.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gson shortcuts for server responses, and the form value of multiple-choice form fields: the
 * chosen options joined with commas, so a single option is its own form value.
 */
public class GsonHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String FORM_SEPARATOR = ",";

    public static String convertStringFromBytes(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    /**
     * Decodes a UTF-8 JSON response into an object of the given class.
     */
    public static <T> T fromJson(byte[] bytes, Class<T> type) {
        // Builds a new Gson on every call, so no state is shared between callers. A malformed body
        // throws Gson's parse exception to the caller.
        return new Gson().fromJson(convertStringFromBytes(bytes), type);
    }

    /**
     * Splits a form value into its options; an empty value gives an empty list.
     */
    public static ArrayList<String> getArrayStringListFromStringForm(String value) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            // split drops trailing empty pieces; for example, "a,,b," gives the list a, empty
            // string, b.
            list.addAll(Arrays.asList(value.split(FORM_SEPARATOR)));
        }
        return list;
    }

    public static String getStringFromArrayStringListForm(ArrayList<String> list) {
        return TextUtils.join(FORM_SEPARATOR, list);
    }
}
