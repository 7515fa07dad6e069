/*
 * Lets a component claim a back press by returning true to mark it consumed.
 */
package io.dalralor.skeleton.util.navigation;

public interface BackPressHandler {
    boolean onBackPressed();
}
