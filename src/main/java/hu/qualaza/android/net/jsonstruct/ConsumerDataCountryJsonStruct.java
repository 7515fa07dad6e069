package hu.qualaza.android.net.jsonstruct;

/**
 * The country part of the consumer data. No field of it is read anywhere, so none is mapped.
 */
public class ConsumerDataCountryJsonStruct {
}
