/*
 * Keeps a stack of back-press handlers and offers each back press to them newest first, stopping
 * at the first that returns true.
 */
package io.dalralor.skeleton.util.navigation;

import java.util.Stack;

public class NavigationController {

    private Stack<BackPressHandler> backPressHandlers;

    public NavigationController() {
        backPressHandlers = new Stack<>();
    }

    public BackPressHandler addBackPressHandler(BackPressHandler backPressHandler) {
        return backPressHandlers.push(backPressHandler);
    }

    public void popBackPressHandler(BackPressHandler backPressHandler) {
        // Stack.remove(Object) drops the first match from the bottom, so a handler pushed twice
        // keeps its newer copy.
        if (backPressHandlers.contains(backPressHandler)) {
            backPressHandlers.remove(backPressHandler);
        }
    }

    public boolean backPressHandled() {
        for (int i = backPressHandlers.size() - 1; i >= 0; i--) {
            if (backPressHandlers.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
