package hu.qualaza.android.v2

/**
 * The driver change screen's name for the parameters the driver change endpoint returns.
 */
typealias DriverChangeOption = DriverChangeParameters
