package hu.qualaza.android.data.enums;

/**
 * Class for alert types
 * <p>
 */
public enum AlertTypeEnum {

    /**
     * Categories returned by AlertEnum.getType. SECURITY is the fallback for every ungrouped
     * alert.
     */
    DRIVINGBEHAVIOUR, SAFETY, SECURITY;
}
