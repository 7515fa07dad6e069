/*
 * Declares an empty class with no fields or methods.
 */
package hu.qualaza.android.util;

public class FileManagerUti {
}
