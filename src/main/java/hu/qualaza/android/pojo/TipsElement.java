/*
 * Describes one on-screen tip: a shape, a screen point and a message given either as a string
 * resource id or as a dictionary key. The constructors differ in how they choose the point: half
 * the stored screen size, the centre of a view found by id, or a point passed in. Each constructor
 * sets only one message form, so messageResId stays -1 or dictionaryKey stays null when the other
 * form is used.
 */
package hu.qualaza.android.pojo;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;

import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.ViewHelper;
import io.dalralor.skeleton.util.view.ViewUtil;

public class TipsElement implements Parcelable {
  public enum TYPE {CIRCLE, SQUARE}

  private TYPE type;
  private int x, y;
  private String dictionaryKey;
  /**
   * A value of -1 marks that no resource id was given, as in the dictionary-key constructors.
   */
  private int messageResId = -1;

  public TipsElement(TYPE type, @StringRes int messageResId) {
    // Halves the stored screen size with integer division. With the defaults passed to
    // AppConf.getInt, 480 and 800, this gives the point (240, 400).
    x = AppConf.getInt("AppConf_ScreenWidth", 480) / 2;
    y = AppConf.getInt("AppConf_ScreenHeight", 800) / 2;
    this.type = type;
    this.messageResId = messageResId;
  }

  public TipsElement(FragmentActivity activity, int viewId, TYPE type, @StringRes int messageResId) {
    // The view is looked up in the activity's layout, and ViewHelper computes its centre.
    View view = ButterKnife.findById(activity, viewId);
    Point coord = ViewHelper.getViewCenter(view, activity);
    x = coord.x;
    y = coord.y;
    this.type = type;
    this.messageResId = messageResId;
  }

  public TipsElement(FragmentActivity activity, View view, int viewId, TYPE type, @StringRes int messageResId) {
    View itemView = ButterKnife.findById(view, viewId);
    Point coord = ViewHelper.getViewCenter(itemView, activity);
    x = coord.x;
    // Adds the status bar height to y, which the activity-based constructor does not do. For
    // example, a centre y of 300 with a 24-pixel status bar gives 324.
    y = coord.y + ViewUtil.getStatusBarHeight(activity.getApplicationContext());
    this.type = type;
    this.messageResId = messageResId;
  }

  public TipsElement(Point coord, TYPE type, @StringRes int messageResId) {
    x = coord.x;
    y = coord.y;
    this.type = type;
    this.messageResId = messageResId;
  }

  public TipsElement(TYPE type, String dicKey) {
    x = AppConf.getInt("AppConf_ScreenWidth", 480) / 2;
    y = AppConf.getInt("AppConf_ScreenHeight", 800) / 2;
    this.type = type;
    dictionaryKey = dicKey;
  }

  public TipsElement(FragmentActivity activity, int viewId, TYPE type, String dicKey) {
    View view = ButterKnife.findById(activity, viewId);
    Point coord = ViewHelper.getViewCenter(view, activity);
    x = coord.x;
    y = coord.y;
    this.type = type;
    dictionaryKey = dicKey;
  }

  public TipsElement(Point coord, TYPE type, String dicKey) {
    x = coord.x;
    y = coord.y;
    this.type = type;
    dictionaryKey = dicKey;
  }

  /**
   * Returns a new Point on each call, so changing the returned object does not move the tip.
   */
  public Point getCoord() {
    return new Point(x, y);
  }

  public String getDictionaryKey() {
    return dictionaryKey;
  }

  public int getMessageResId() {
    return messageResId;
  }

  public TYPE getType() {
    return type;
  }

  //region Parcelable
  public static final Creator<TipsElement> CREATOR = new Creator<TipsElement>() {
    @Override
    public TipsElement createFromParcel(Parcel source) {
      return new TipsElement(source);
    }

    @Override
    public TipsElement[] newArray(int size) {
      return new TipsElement[size];
    }
  };

  /**
   * Reads x, y, type, key and resource id in the same order writeToParcel writes them; a null key
   * or a -1 id round-trips unchanged.
   */
  protected TipsElement(Parcel in) {
    x = in.readInt();
    y = in.readInt();
    type = (TYPE) in.readValue(TYPE.class.getClassLoader());
    dictionaryKey = in.readString();
    messageResId = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(x);
    dest.writeInt(y);
    dest.writeValue(type);
    dest.writeString(dictionaryKey);
    dest.writeInt(messageResId);
  }
  //endregion
}
