/*
 * Small static helpers that read EditText content as a String and replace a null or empty string
 * with a fallback.
 */
package hu.qualaza.android.util.text;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

public class TextUtil {
    public static String getText(@NonNull EditText editText) {
        return editText.getText().toString();
    }

    public static String getTextDef(String editText) {
        return getTextDef(editText, "");
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so getTextDef(null, "x") and getTextDef("", "x")
     * both return "x".
     */
    public static String getTextDef(String editText, String defaultValue) {
        return TextUtils.isEmpty(editText) ? defaultValue : editText;
    }
}
