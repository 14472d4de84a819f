/*
 * Immutable record of one alarm: its type, when it happened, the array it was raised on and the
 * object within that array it concerns. The constructor stores each argument as given, and each
 * getter returns its field, with no checks, so any field may be null.
 */
package com.hp.asi.core.api.array;

import java.util.Date;

import com.hp.asi.core.api.array.enums.ArrayAlarmType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.array.enums.ObjectType;

/** An alarm raised for an array or one of its objects. */
public class ArrayAlarm
{
  private final ArrayAlarmType alarmType;

  private final Date date;

  private final String arrayIdentifier;

  private final ArrayType arrayType;

  /**
   * Name and identifier of the object the alarm refers to; objectType gives its kind.
   */
  private final String objectName;

  private final String objectIdentifier;

  private final ObjectType objectType;

  public ArrayAlarm(ArrayAlarmType alarmType, Date date, String arrayIdentifier,
      ArrayType arrayType, String objectName, String objectIdentifier, ObjectType objectType)
  {
    this.alarmType = alarmType;
    // The caller's Date is stored as the same mutable instance and getDate returns it as is, so a
    // change made through either side shows up here.
    this.date = date;
    this.arrayIdentifier = arrayIdentifier;
    this.arrayType = arrayType;
    this.objectName = objectName;
    this.objectIdentifier = objectIdentifier;
    this.objectType = objectType;
  }

  public ArrayAlarmType getAlarmType()
  {
    return alarmType;
  }

  public Date getDate()
  {
    return date;
  }

  public String getArrayIdentifier()
  {
    return arrayIdentifier;
  }

  public ArrayType getArrayType()
  {
    return arrayType;
  }

  public String getObjectName()
  {
    return objectName;
  }

  public String getObjectIdentifier()
  {
    return objectIdentifier;
  }

  public ObjectType getObjectType()
  {
    return objectType;
  }
}
