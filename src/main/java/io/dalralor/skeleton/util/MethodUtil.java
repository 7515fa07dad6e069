/*
 * Reports whether a public method, looked up by name and parameter types, counts as overridden
 * relative to SkeletonFragment.
 */
package io.dalralor.skeleton.util;

import io.dalralor.skeleton.fragment.SkeletonFragment;

public class MethodUtil {
    public static boolean isMethodOverrided(Class<?> clazz, String methodName, Class... parameterTypes){
        boolean isOverrided = false;
        try {
            Class<?> declaredClass = clazz.getMethod(methodName,parameterTypes).getDeclaringClass();
            // False only when the method is inherited unchanged from SkeletonFragment; a failed
            // lookup, including for non-public methods, also leaves false.
            if(!clazz.equals(declaredClass) && declaredClass.equals(SkeletonFragment.class))
                isOverrided = false;
            else
                isOverrided = true;

        } catch (NoSuchMethodException e) {
            // no such method, so it cannot be overridden
        }
        return isOverrided;
    }
}
