/*
 * A row view that pairs a category text with a value text. The constructor inflates its layout
 * into itself and binds both text views. After that, each text can be set from a string resource
 * id or from a plain string.
 */
package hu.qualaza.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;

public class ParkopediaDetailItem extends LinearLayout {
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.value)
    TextView value;

    public ParkopediaDetailItem(Context context) {
        this(context, null);
    }

    public ParkopediaDetailItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkopediaDetailItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_parkopedia_detail_item, this);
        // Must run after inflate so that the bound views exist when the setters are called.
        ButterKnife.bind(this, this);
    }

    /**
     * The int overload goes to TextView.setText(int), which treats the number as a string resource
     * id, not as text to show.
     */
    public void setCategory(@StringRes int category) {
        this.category.setText(category);
    }

    public void setCategory(String category) {
        this.category.setText(category);
    }

    public void setValue(@StringRes int value) {
        this.value.setText(value);
    }

    public void setValue(String value) {
        this.value.setText(value);
    }
}
