/*
 * Turns a string-resource XML asset into a key-to-text map. getFromAssets walks the XML with a
 * pull parser, gathers the text of each string element, and passes it through unescape when the
 * element closes. Any read or parse failure makes the whole result null, and that includes a
 * malformed unicode escape. The asset stream is always closed on the way out.
 */
package hu.qualaza.android.util;

import android.util.Log;
import android.util.Xml;

import hu.qualaza.android.MyApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads a dictionary file of the assets. The files use the Android string resource format,
 * <resources><string name="KEY">text</string></resources>, with its backslash escapes (\n, \t,
 * \', \", \\, \\uXXXX).
 */
public class DictionaryParser {

    private static final String LOG_TAG = "util.DictionaryParser";

    /**
     * The entries of the asset file by key; null if the file can't be read.
     */
    public static HashMap<String, String> getFromAssets(String assetPath) {
        // Declared outside the try so that the finally block can close the stream even when
        // opening the parser or parsing throws.
        InputStream in = null;
        try {
            in = MyApplication.getContext().getAssets().open(assetPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");

            HashMap<String, String> dictionary = new HashMap<String, String>();
            // key holds the name of the string element being read and is null between elements, so
            // text outside a string element is ignored. An element without a name attribute is
            // stored under a null key.
            String key = null;
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    key = parser.getAttributeValue(null, "name");
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT && key != null) {
                    // One string's text can arrive in more than one TEXT event, so the pieces are
                    // appended rather than replaced.
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && "string".equals(parser.getName())) {
                    // A later element with the same name replaces the text of the earlier one.
                    dictionary.put(key, unescape(text.toString()));
                    key = null;
                }
                event = parser.next();
            }
            return dictionary;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not read " + assetPath, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A backslash followed by n or t becomes a newline or a tab. A backslash, then u, then four
     * hex digits becomes that char. Any other escaped character stands for itself, so a backslash
     * before a quote gives the quote and two backslashes give one. A single backslash at the very
     * end is kept.
     */
    private static String unescape(String text) {
        // Text with no backslash is returned without copying.
        if (text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                result.append(c);
                continue;
            }
            char next = text.charAt(++i);
            if (next == 'n') {
                result.append('\n');
            } else if (next == 't') {
                result.append('\t');
            } else if (next == 'u' && i + 4 < text.length()) {
                result.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                // Skips the four hex digits; the loop's i++ then moves past the last one.
                i += 4;
            } else {
                result.append(next);
            }
        }
        return result.toString();
    }
}
