/*
 * Builds a regex from the two limits and checks every edit against the full text the field would
 * hold afterwards.
 */
package hu.qualaza.android.util.text;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets through only edits that leave a (possibly signed) decimal number with at most the given
 * digits before and after the point, e.g. with (1, 2): "2", "-", "2.", "2.15" pass, "12" and
 * "2.155" are refused. Deletions always pass.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // Both parts allow zero digits, so "", "-", "." and "-." also match. With 0 digits after
        // the point, "2." still passes.
        pattern = Pattern.compile("-?[0-9]{0," + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The would-be text is the old text with the range dstart to dend replaced by the typed
        // range. For a deletion the source is empty, so the "" returned on a mismatch is the
        // deletion itself.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit as typed, "" drops the inserted text.
        return pattern.matcher(result).matches() ? null : "";
    }
}
