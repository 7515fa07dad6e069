/*
 * Holder for the driver change response; the getters only expose what was read. When Gson decodes
 * it, as GsonHelper.fromJson does, fields are matched by name, so renaming a field changes which
 * JSON key it reads.
 */
package hu.qualaza.android.v2;

import java.util.List;

/**
 * What a driver change asks for: whether extra data is needed at all, the extra form fields, the
 * terms text, the allowed number of injury photos and the photos of earlier injuries.
 */
public class DriverChangeParameters {

    /**
     * When keys are absent, the boolean stays false and the counts stay 0, so such a response asks
     * for no extra data and allows no images.
     */
    private boolean need_extra_data;
    private List<ExtraField> extra_fields;
    private String terms;
    private int min_image_count;
    private int max_image_count;
    private List<String> images_of_previous_injury;

    public boolean getNeed_extra_data() {
        return need_extra_data;
    }

    public List<ExtraField> getExtra_fields() {
        return extra_fields;
    }

    public String getTerms() {
        return terms;
    }

    public int getMin_image_count() {
        return min_image_count;
    }

    public int getMax_image_count() {
        return max_image_count;
    }

    /**
     * Image urls; null when the server sends none.
     */
    public List<String> getImages_of_previous_injury() {
        return images_of_previous_injury;
    }

    /**
     * One extra form field; its value is submitted under its id. A selector field offers options.
     */
    public static class ExtraField {
        private String id;
        private String label;
        private boolean required;
        private ExtraFieldType type;
        /**
         * Stays null when the server sends no options, so callers must check before use.
         */
        private List<String> options;

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public boolean getRequired() {
            return required;
        }

        public ExtraFieldType getType() {
            return type;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
