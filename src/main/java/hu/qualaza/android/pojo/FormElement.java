/*
 * Pairs a form field's description with the user's current answer and checks whether that answer
 * is acceptable for the field's type. The type is resolved once in the constructor from the
 * struct's type text, and both validation and parcelling use that resolved value. The element can
 * be written to and rebuilt from a Parcel.
 */
package hu.qualaza.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import hu.qualaza.android.data.enums.FormTypeEnum;
import hu.qualaza.android.net.jsonstruct.InsurerFormJsonStruct;

public class FormElement implements Parcelable {

  private final InsurerFormJsonStruct struct;
  private final FormTypeEnum type;

  private String value;

  /**
   * struct must be non-null, because its type is read immediately.
   */
  public FormElement(InsurerFormJsonStruct struct, String value) {
    this.struct = struct;

    type = FormTypeEnum.getType(struct.getType());
    this.value = value;
  }

  public InsurerFormJsonStruct getStruct() {
    return struct;
  }

  public FormTypeEnum getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  private boolean hasValue() {
    return (value != null && !"".equals(value));
  }

  /**
   * Text, date, select and yes/no fields pass when the field is optional or the value is
   * non-empty. Any other type always passes. A null type makes the switch throw
   * NullPointerException.
   */
  public boolean isValid() {
    switch (type) {
      case TYPE_INPUT:
        return (!struct.isMandatory() || hasValue());
      case TYPE_NUMERIC:
        // the value has to be numeric even when the field is optional
        try {
          // Integer.valueOf throws for null, "", "12.5" or values beyond the int range, and the
          // catch returns false. So "42" passes, but an empty value fails even on an optional
          // field. Any value that parses passes.
          Integer number = Integer.valueOf(value);
          return (!struct.isMandatory() || (number != null));
        } catch (Exception ex) {
          return false;
        }
      case TYPE_DATE:
        return (!struct.isMandatory() || hasValue());
      case TYPE_SELECT:
        return (!struct.isMandatory() || hasValue());
      case TYPE_YEAR:
        // Same rule as the numeric case: the value must parse as an int, so "1999" passes and ""
        // fails.
        try {
          Integer number = Integer.valueOf(value);
          return (!struct.isMandatory() || (number != null));
        } catch (Exception ex) {
          return false;
        }
      case TYPE_YESNO:
        return (!struct.isMandatory() || hasValue());
      default:
        return true;
    }
  }


  //region Parcelable
  public static final Creator<FormElement> CREATOR = new Creator<FormElement>() {
    @Override
    public FormElement createFromParcel(Parcel in) {
      return new FormElement(in);
    }

    @Override
    public FormElement[] newArray(int size) {
      return new FormElement[size];
    }
  };

  /**
   * Must read struct, type and value in the same order that writeToParcel writes them.
   */
  protected FormElement(Parcel in) {
    struct = (InsurerFormJsonStruct) in.readValue(InsurerFormJsonStruct.class.getClassLoader());
    type = (FormTypeEnum) in.readValue(FormTypeEnum.class.getClassLoader());
    value = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(struct);
    dest.writeValue(type);
    dest.writeString(value);
  }
  //endregion
}
