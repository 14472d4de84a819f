package com.hp.asi.array.evaemdo;

import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.ArrayFactoryImpl;
import com.hp.asi.array.hwpcommon.ArrayImpl;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.array.hwpcommon.trace.ArrayAccessTrace;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.LicenseValidationException;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.WWN;

public class EVAArrayFactoryImpl extends ArrayFactoryImpl
{
  /** Holds singleton instance of EVAArrayFactoryImpl. 
   * @see #getInstance() */
  private static EVAArrayFactoryImpl singleton;
  
  /**
   * This field is static and set by the private constructor, so all callers share the one wrapped
   * access object.
   */
  private static ArrayAccess arrayAccess;
  
  /**
   * Singleton accessor for EVAArrayFactoryImpl.
   *
   * @return the singleton factory instance. 
   */
  public static synchronized EVAArrayFactoryImpl getInstance()
  {
    if (singleton == null)
    {
      singleton = new EVAArrayFactoryImpl();
    }
    
    return singleton;
  }

  private EVAArrayFactoryImpl()
  {
    arrayAccess = EVAArrayAccessImpl.getInstance();
    
    // wrap the access object for tracing when enabled
    if (HelperMethods.isTraceEnabled(arrayAccess.getSupportedArrayTypes()))
    { 
      // Whether tracing wraps the access object is decided once, when the singleton is built.
      arrayAccess = new ArrayAccessTrace(arrayAccess);
    }
  }

  protected ArrayAccess getArrayAccess()
  {
    return arrayAccess;
  }
  
  /**
   * Obtain the specified array based on the array identifier.
   * 
   * @param arrayIdentifier
   *            the unique identifier of the array.
   * @return the array.
   * @throws ArrayCommunicationException
   *             if issues communicating with the array.
   * @throws LicenseValidationException
   *             if problems validate the license for the array.
   */
  @Override
  public ArrayImpl getArray(String arrayIdentifier)
      throws ArrayCommunicationException, LicenseValidationException
  {
    // The identifier must parse with WWN.parse. The base lookup receives its toString form.
    return super.getArray(WWN.parse(arrayIdentifier).toString());
  }

  /**
   * This method determines if the management servers for the array type are
   * required to be dedicated to the array they are managing.
   * 
   * @param arrayType
   *          the type of array we are working with
   * @return true if dedicated to the array, false otherwise.
   */
  public boolean isDedicatedManagementServers(ArrayType arrayType)
  {
    // Returns false for every array type.
    return false;
  }
}
