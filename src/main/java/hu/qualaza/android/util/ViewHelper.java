/*
 * Computes screen points for anchoring overlays on views: the centre of a view, a point 30dp in
 * from its right edge, and the midpoint between two view centres. Window coordinates are shifted
 * up by the status bar height from UIUtil, and a null view yields the origin instead of throwing.
 */
package hu.qualaza.android.util;

import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class ViewHelper {
	public static Point getViewCenter(View view, FragmentActivity activity) {
		if (view != null) {
			int statusBarHeight = UIUtil.getStatusBarHeight(activity);
			int[] location = new int[2];
			view.getLocationInWindow(location);			    
			// Integer division: a view at (10, 100) of size 50x40 with a 24px bar gives (35, 96).
			return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 - statusBarHeight);
		}
		else {
			return new Point(0, 0);
		}
	}
	
	public static Point getViewRight(View view, FragmentActivity activity) {
		if (view != null) {
			int statusBarHeight = UIUtil.getStatusBarHeight(activity);
			int[] location = new int[2];
			view.getLocationInWindow(location);			    
			// The x coordinate sits 30dp left of the view's right edge, vertically centred.
			return new Point(location[0] + (view.getWidth() - ScreenUtils.convertDpToPixel(30)), location[1] + view.getHeight() / 2 - statusBarHeight);
		}
		else {
			return new Point(0, 0);
		}
	}	
	
	public static Point getTwoViewCenter(View view1, View view2, FragmentActivity activity) {
		if (view1 != null && view2 != null) {
			// Midpoint of the two centres with integer division: centres (100, 200) and (300, 400)
			// give (200, 300).
			return new Point(getViewCenter(view1, activity).x + (getViewCenter(view2, activity).x - getViewCenter(view1, activity).x) / 2, 
					getViewCenter(view1, activity).y + (getViewCenter(view2, activity).y - getViewCenter(view1, activity).y) / 2);
		}
		else {
			return new Point(0, 0);
		}
	}
}
