/*
 * Describes a map marker by title, latitude, longitude and drawable resource id. It can be written
 * to and rebuilt from a Parcel field by field.
 */
package hu.qualaza.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import hu.qualaza.android.R;

public class MyMarker implements Parcelable {
  private String title;
  private double latitude;
  private double longitude;
  /**
   * Both constructors overwrite this default, so the red marker only applies if a caller passes it
   * in.
   */
  private int marker = R.drawable.marker_red;

  public MyMarker(String title, double latitude, double longitude, int marker) {
    this.title = title;
    this.latitude = latitude;
    this.longitude = longitude;
    this.marker = marker;
  }

  public String getTitle() {
    return title;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public int getMarker() {
    return marker;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.title);
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeInt(this.marker);
  }

  /**
   * Reads title, latitude, longitude and marker in the exact order writeToParcel writes them;
   * change both methods together.
   */
  protected MyMarker(Parcel in) {
    this.title = in.readString();
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.marker = in.readInt();
  }

  public static final Creator<MyMarker> CREATOR = new Creator<MyMarker>() {
    @Override
    public MyMarker createFromParcel(Parcel source) {
      return new MyMarker(source);
    }

    @Override
    public MyMarker[] newArray(int size) {
      return new MyMarker[size];
    }
  };
}
