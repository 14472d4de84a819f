/*
 * Names an array and lists its controllers; listing may throw ArrayCommunicationException.
 */
package com.hp.asi.core.api.array;

import java.util.List;

/** A storage array. */
public interface Array
{
  String getName();

  List<ArrayController> getArrayControllers() throws ArrayCommunicationException;
}
