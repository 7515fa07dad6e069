package hu.qualaza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import hu.qualaza.android.R;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Typefaces;

/**
 * Checkbox with XML-driven font, caps and dictionary-key text, plus extra gap before the label.
 */
public class CheckBoxPlus extends CheckBox {

	// Private variables
	private static final String LOG_TAG = "widget.CheckBoxPlus";
	private boolean allCaps;
	private String  key;

	/**
	 * Constructor
	 */
	public CheckBoxPlus (Context context) {
		// This constructor reads no attributes, so allCaps is false and key is null.
		super (context);
	}

	/**
	 * Constructor
	 */
	public CheckBoxPlus (Context context, AttributeSet attributeSet) {
		super (context, attributeSet);
		// Check the font style
		TypedArray attributeArray 	= context.obtainStyledAttributes(attributeSet, R.styleable.CheckBoxPlus);
		// Indices follow the CheckBoxPlus styleable order: 0 caps, 1 font, 2 key.
		String fontName 			= attributeArray.getString(1);
		allCaps 					= attributeArray.getBoolean(0, false);
		key 						= attributeArray.getString(2);
		setTextByDictionaryKey();
		// The font lookup is skipped in the layout editor; the text is already set by then.
		if (isInEditMode()) return;
		// Set fontName
		if (fontName != null) {
			super.setTypeface(Typefaces.get(getContext(), fontName));
		}
	}

	/**
	 * This function gives a possibility, for change typeface during runtime!
	 */
	public void setTypeFace (String fontName) {
		// Only the empty string is skipped; any other name, including null, goes to the font
		// lookup.
		if (!"".equals(fontName))
			super.setTypeface(Typefaces.get(getContext(), fontName));
	}

	/**
	 * This function sets the text with the key in the xml
	 */
	public void setTextByDictionaryKey () {
		if (key != null) {
			setTextByDictionaryKey(key);
		}
	}

	/**
	 * This function gives a possibility to set text by dictionary key!
	 */
	public void setTextByDictionaryKey (String dictionaryKey) {
		if (dictionaryKey != null) {
			String mText = DictionaryUtil.getDictionaryEntry(dictionaryKey);
			super.setText(allCaps ? mText.toUpperCase() : mText);
		}
	}

	/**
	 * This function returns a compound edited padding (of the checkbox)
	 * @return padding
	 */
	@Override
	public int getCompoundPaddingLeft() {
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 10dp to pixels with rounding, e.g. density 1.5 gives 15.5, cast to 15 px.
		int left = (int) (scale * 10 + 0.5f); // extra 10dp padding between the checkbox and the text
		return super.getCompoundPaddingLeft() + left;
	}

}
