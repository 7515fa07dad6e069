/*
 * Callback contract: edit receives a URL string, and refresh takes no arguments.
 */
package hu.qualaza.android.inter;

public interface HCInterface {

	void edit(String url);

	void refresh();
}
