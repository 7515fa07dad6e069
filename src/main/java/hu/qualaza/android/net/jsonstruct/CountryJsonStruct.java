package hu.qualaza.android.net.jsonstruct;

/**
 * The country of a subscription. No field of it is read anywhere, so none is mapped.
 */
public class CountryJsonStruct {
}
