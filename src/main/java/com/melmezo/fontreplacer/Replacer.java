/*
 * Interface with eight setters that each take a font file path for one text style, and an
 * applyFont method that takes no arguments.
 */
package com.melmezo.fontreplacer;

public interface Replacer {
	public abstract void setDefaultFont(String fontPath);

	public abstract void setLightFont(String fontPath);

	public abstract void setMediumFont(String fontPath);

	public abstract void setThinFont(String fontPath);

	public abstract void setBoldFont(String fontPath);

	public abstract void setBoldItalicFont(String fontPath);

	public abstract void setItalicFont(String fontPath);

	public abstract void setCondensedFont(String fontPath);

	public abstract void applyFont();
}
