/*
 * Lists the outcomes an Event can report, from success through several error kinds.
 */
package hu.qualaza.android.event;

public enum EventResultTypeEnum {
    OK,
    FAILURE,
    ERROR_NETWORK,
    ERROR_JSONSYNTAX,
    ERROR_IO,
    ERROR,
    BACKGROUND,
    ACTION;

}
