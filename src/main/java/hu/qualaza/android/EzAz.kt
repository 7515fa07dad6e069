/*
 * Declares an empty class with no members or behaviour.
 */
package hu.qualaza.android

class EzAz {
}
