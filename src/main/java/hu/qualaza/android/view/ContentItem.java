/*
 * A labelled row view that shows either a text value or a checkbox. The constructor inflates its
 * layout into itself and binds the child views through ButterKnife. It then reads the ContentItem
 * XML attributes to set the label, the header background, lower-casing and whether the checkbox is
 * shown. Checkbox changes are passed on to an optional CheckboxChangeListener, while
 * setValue(boolean) changes the box without notifying it.
 */
package hu.qualaza.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmezo.fontreplacer.FontReplacer;

import hu.qualaza.android.R;

public class ContentItem extends LinearLayout {
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.value)
    TextView value;
    @BindView(R.id.checkbox)
    AppCompatCheckBox checkbox;
    private CheckboxChangeListener checkboxChangeListener;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Set from XML in the constructor and applied to the label and to setValue(String), but not to
     * setValue(int).
     */
    private boolean lowerCase = false;

    public ContentItem(Context context) {
        this(context, null);
    }

    public ContentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_content_item, this);
        // Binding must follow the inflate call, because the bound fields are looked up among the
        // inflated children and are used right below.
        ButterKnife.bind(this, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentItem);
        int labelResId = 0;
        boolean redHeader = false;
        int headerBackgroundId;
        boolean showCheckbox = false;
        try {
            // Attributes are read by index, and a label id of 0 means none was given, so the label
            // is left unchanged below.
            labelResId = a.getResourceId(3, labelResId);
            redHeader = a.getBoolean(2, redHeader);
            lowerCase = a.getBoolean(4, lowerCase);
            // Defaults to the normal header drawable, so a background is set even without this
            // attribute unless redHeader replaces it.
            headerBackgroundId = a.getResourceId(0, R.drawable.content_item_header);
            showCheckbox = a.getBoolean(1, showCheckbox);
        } finally {
            a.recycle();
        }

        if (labelResId > 0) {
            label.setText(lowerCase ? context.getString(labelResId).toLowerCase() : context.getString(labelResId));
        }

        if (redHeader) {
            root.setBackgroundResource(R.drawable.content_item_header_red);
        } else if (headerBackgroundId > 0) {
            root.setBackgroundResource(headerBackgroundId);
        }

        checkbox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        if (showCheckbox) {
            // The listener is kept in a field so setValue(boolean) can detach and reattach it, and
            // when the checkbox is hidden the field stays null.
            onCheckedChangeListener = (compoundButton, b) -> {
                if (checkboxChangeListener != null) {
                    checkboxChangeListener.onCheckChange(b);
                }
            };
            checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
            // Tapping anywhere on the row toggles the checkbox, which in turn fires the change
            // listener.
            root.setOnClickListener(view -> checkbox.setChecked(!checkbox.isChecked()));
        }
        label.setTypeface(FontReplacer.getBoldFont());
    }

    public void setValue(String text) {
        value.setText(lowerCase ? text.toLowerCase() : text);
    }

    public String getValue() {
        return value.getText().toString();
    }

    public void setValue(boolean value) {
        // Detaching first stops a programmatic change from reaching checkboxChangeListener, and
        // reattaching afterwards restores notifications for user taps.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(value);
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setValue(@StringRes int text) {
        value.setText(getContext().getString(text));
    }

    public void setCheckboxChangeListener(CheckboxChangeListener checkboxChangeListener) {
        this.checkboxChangeListener = checkboxChangeListener;
    }

    public interface CheckboxChangeListener {
        void onCheckChange(boolean checked);
    }
}
