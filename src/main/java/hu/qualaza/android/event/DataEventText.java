/*
 * Immutable event payload holding the display texts for the start and end of a time range, set
 * once in the constructor and read back unchanged.
 */
package hu.qualaza.android.event;

/**
 * Event payload carrying a selected time range as the texts shown for its two ends.
 */
public class DataEventText {

    private final String from;
    private final String to;

    public DataEventText(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
