package com.hp.asi.core.api.array;

import java.util.List;

/** Gives the arrays of one array type. */
public interface ArrayFactory
{
  Array getArray(String arrayIdentifier)
      throws ArrayCommunicationException, LicenseValidationException;

  /** Lists the arrays of a management server; the password is passed encrypted. */
  List<ManagedArray> getManagedArrays(String host, String user, String encryptedPassword)
      throws ArrayCommunicationException;
}
