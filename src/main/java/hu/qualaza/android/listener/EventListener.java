package hu.qualaza.android.listener;

/**
 * Marks the object on whose behalf a synchronous JsonProcessor call runs.
 */
public interface EventListener {
}
