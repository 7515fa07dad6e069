package hu.qualaza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import hu.qualaza.android.R;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Typefaces;

/**
 * TextView whose font, caps and text come from XML, with the text looked up by dictionary key.
 */
public class TextViewPlus extends TextView {

	// Private variables
	private static final String LOG_TAG = "widget.TextViewPlus";
	private boolean allCaps;
	private String  key;

	/**
	 * Constructor
	 */
	public TextViewPlus (Context context) {
		// Code-built instances read no attributes, so the key stays null and no dictionary text is
		// set.
		super (context);
	}

	/**
	 * Constructor
	 */
	public TextViewPlus (Context context, AttributeSet attributeSet) {
		super (context, attributeSet);
		// Indices follow the TextViewPlus styleable order: 0 caps, 1 font, 2 key.
		TypedArray attributeArray 	= context.obtainStyledAttributes(attributeSet, R.styleable.TextViewPlus);
		String fontName 			= attributeArray.getString(1);
		allCaps						= attributeArray.getBoolean(0, false);
		key = attributeArray.getString(2);
		setTextByDictionaryKey();
		// Text is resolved even in the layout editor; the font lookup is skipped there.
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
		// An empty name keeps the current typeface.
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

}
