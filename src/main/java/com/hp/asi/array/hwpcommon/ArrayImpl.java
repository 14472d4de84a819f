package com.hp.asi.array.hwpcommon;

import com.hp.asi.core.api.array.Array;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayController;
import com.hp.asi.core.api.array.attributes.ArrayControllerAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An array, by identifier, over the access object of its type.
 */
public class ArrayImpl implements Array
{
  private final String identifier;

  private final ArrayAccess access;

  /**
   * @param identifier the array identifier.
   * @param access the access object of the array's type.
   */
  public ArrayImpl(String identifier, ArrayAccess access)
  {
    this.identifier = identifier;
    this.access = access;
  }

  /**
   * @return the array identifier, which its callers use as the array's name.
   */
  @Override
  public String getName()
  {
    return identifier;
  }

  /**
   * @return a controller for each processor identifier of the array, with its NAME.
   */
  @Override
  public List<ArrayController> getArrayControllers() throws ArrayCommunicationException
  {
    List<ArrayController> result = new ArrayList<ArrayController>();
    for (String id : access.getProcessorIdentifiers(identifier))
    {
      Map<ArrayControllerAttribute, List<String>> attributes = access.getArrayControllerAttributes(identifier, id,
          Collections.singletonList(ArrayControllerAttribute.NAME));
      result.add(new ArrayController(id, HelperMethods.getAttributeValue(attributes, ArrayControllerAttribute.NAME)));
    }
    return result;
  }
}
