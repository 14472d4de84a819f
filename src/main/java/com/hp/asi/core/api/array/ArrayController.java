package com.hp.asi.core.api.array;

/** A controller (processor) of an array, by identifier and name. */
public class ArrayController
{
  private final String id;

  private final String name;

  public ArrayController(String id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public String getID()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }
}
