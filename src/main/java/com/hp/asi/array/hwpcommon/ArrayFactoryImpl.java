package com.hp.asi.array.hwpcommon;

import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayFactory;
import com.hp.asi.core.api.array.LicenseValidationException;
import com.hp.asi.core.api.array.ManagedArray;
import com.hp.asi.core.api.array.attributes.ManagedArrayAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the array factories: builds arrays and managed arrays over the subclass's access
 * object.
 */
public abstract class ArrayFactoryImpl implements ArrayFactory
{
  /**
   * @return the access object of the array type.
   */
  protected abstract ArrayAccess getArrayAccess();

  /**
   * @return the array with that identifier.
   */
  @Override
  public ArrayImpl getArray(String id) throws ArrayCommunicationException, LicenseValidationException
  {
    return new ArrayImpl(id, getArrayAccess());
  }

  /**
   * Lists the arrays of a management server. An array is actively managed when its
   * ACTIVELY_MANAGED value is "ACTIVE".
   */
  @Override
  public List<ManagedArray> getManagedArrays(String host, String user, String encryptedPassword)
      throws ArrayCommunicationException
  {
    List<ManagedArray> result = new ArrayList<ManagedArray>();
    for (Map<ManagedArrayAttribute, List<String>> array : getArrayAccess().getManagedArrays(host, user,
        encryptedPassword))
    {
      result.add(new ManagedArray(
          HelperMethods.getAttributeValue(array, ManagedArrayAttribute.ARRAY_IDENTIFIER),
          HelperMethods.getAttributeValue(array, ManagedArrayAttribute.ARRAY_NAME),
          "ACTIVE".equals(HelperMethods.getAttributeValue(array, ManagedArrayAttribute.ACTIVELY_MANAGED)),
          HelperMethods.getAttributeValue(array, ManagedArrayAttribute.ARRAY_MODEL),
          array.get(ManagedArrayAttribute.ARRAY_STORAGE_POOL_IDS)));
    }
    return result;
  }
}
