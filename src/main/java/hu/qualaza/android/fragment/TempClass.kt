/*
 * Declares an empty class with no members or behaviour.
 */
package hu.qualaza.android.fragment

class TempClass{
}
