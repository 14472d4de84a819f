package com.hp.asi.core.api.array;

/** Thrown when an array or its management server can't be reached or answers with an error. */
public class ArrayCommunicationException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ArrayCommunicationException()
  {
    super();
  }

  public ArrayCommunicationException(String message)
  {
    super(message);
  }

  public ArrayCommunicationException(Throwable cause)
  {
    super(cause);
  }
}
