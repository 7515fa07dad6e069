/*
 * Gson reads and writes these constants as the lowercase names in their SerializedName
 * annotations.
 */
package hu.qualaza.android.v2;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of an extra driver change field: free text, a number, or a choice from its options.
 */
public enum ExtraFieldType {
    @SerializedName("text")
    TEXT,
    @SerializedName("number")
    NUMBER,
    @SerializedName("selector")
    SELECTOR
}
