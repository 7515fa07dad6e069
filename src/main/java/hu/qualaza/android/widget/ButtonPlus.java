package hu.qualaza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import hu.qualaza.android.R;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Typefaces;

/**
 * Button whose font, caps and text come from XML attributes, with the text looked up by dictionary
 * key.
 */
public class ButtonPlus extends Button {
	// Private variables
	private static final String LOG_TAG = "widget.ButtonPlus";
	private boolean allCaps;
	private String  key;

	/**
	 * Constructor
	 */
	public ButtonPlus (Context context, AttributeSet attributeSet) {
		super (context, attributeSet);
		TypedArray attributeArray 	= context.obtainStyledAttributes(attributeSet, R.styleable.ButtonPlus);
		// Indices follow the ButtonPlus styleable order: 0 caps, 1 font, 2 key.
		String fontName 			= attributeArray.getString(1);
		allCaps 					= attributeArray.getBoolean(0, false);
		key 						= attributeArray.getString(2);
		// Text is set even in the layout editor, but the font is not, since the editor returns
		// first.
		setTextByDictionaryKey();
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
		// An empty name is ignored; null is passed through to the font lookup.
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
			// The dictionary entry is upper-cased only when allCaps was set in XML.
			super.setText(allCaps ? mText.toUpperCase() : mText);
		}
	}

}
