/*
 * Declares an empty class with no fields or methods of its own.
 */
package hu.qualaza.android.v2;

public class Blama {
}
