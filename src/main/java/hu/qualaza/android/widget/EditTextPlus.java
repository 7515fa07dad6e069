package hu.qualaza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import hu.qualaza.android.R;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Typefaces;

/**
 * EditText whose font, caps and hint come from XML, with the hint looked up by dictionary key.
 */
public class EditTextPlus extends EditText {

	// Private variables
	private static final String LOG_TAG = "widget.EditTextPlus";
	private boolean allCaps;
	private String  hint;

	/**
	 * Constructor
	 */
	public EditTextPlus (Context context) {
		// No attributes here, so allCaps stays false and no hint key is set.
		super (context);
	}

	/**
	 * Constructor
	 */
	public EditTextPlus (Context context, AttributeSet attributeSet) {
		super (context, attributeSet);
		TypedArray attributeArray 	= context.obtainStyledAttributes(attributeSet, R.styleable.EditTextPlus);
		// Indices follow the EditTextPlus styleable order: 0 caps, 1 font, 2 hint key.
		String fontName 			= attributeArray.getString(1);
		allCaps 					= attributeArray.getBoolean(0, false);
		hint 						= attributeArray.getString(2);
		if (hint != null) {
			setHintByDictionaryKey();
		}
		// In the layout editor the hint is set but the font is not.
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
		// An empty name leaves the current typeface unchanged.
		if (!"".equals(fontName))
			super.setTypeface(Typefaces.get(getContext(), fontName));
	}

	/**
	 * This function sets the hint with the key in the xml
	 */
	public void setHintByDictionaryKey () {
		if (hint != null) {
			setHintByDictionaryKey(hint);
		}
	}

	/**
	 * This function gives a possibility to set hint by dictionary key!
	 */
	public void setHintByDictionaryKey (String dictionaryKey) {
		if (dictionaryKey != null) {
			String mText = DictionaryUtil.getDictionaryEntry(dictionaryKey);
			// Only the hint is resolved and cased; typed text is never changed.
			super.setHint(allCaps ? mText.toUpperCase() : mText);
		}
	}

}
