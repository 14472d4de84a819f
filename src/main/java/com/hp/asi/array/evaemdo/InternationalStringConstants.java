/*
 * Holds message keys for the EVA access code as string fields, and every value is spelled the same
 * as its field name, so code can name a key through a field that the compiler checks instead of a
 * loose literal.
 */
package com.hp.asi.array.evaemdo;

public class InternationalStringConstants
{
  public static String EVAArrayAccessImpl_PortWWNError = "EVAArrayAccessImpl_PortWWNError";
  public static String EVAArrayAccessImpl_PasswordDecryptionError = "EVAArrayAccessImpl_PasswordDecryptionError";
  public static String EVAArrayAccessImpl_FailedToCommunicateError = "EVAArrayAccessImpl_FailedToCommunicateError";
  public static String EVAArrayAccessImpl_EMDOWrapperLoadError = "EVAArrayAccessImpl_EMDOWrapperLoadError";
  /**
   * The longer keys are split over two lines only for width, and each value still matches its
   * field name exactly.
   */
  public static String EVAArrayAccessImpl_EMDOWrapperInvalidResultLengthError = 
      "EVAArrayAccessImpl_EMDOWrapperInvalidResultLengthError";
  public static String EVAArrayAccessImpl_EMDOWrapperDiskIDError = 
      "EVAArrayAccessImpl_EMDOWrapperDiskIDError";
  public static String EVAArrayAccessImpl_EMDOWrapperAttributeError = 
      "EVAArrayAccessImpl_EMDOWrapperAttributeError";
  public static String EVAArrayAccessImpl_EMDOWrapperArrayDiskAttributeError = 
      "EVAArrayAccessImpl_EMDOWrapperArrayDiskAttributeError";
  /**
   * Separate keys are kept for the description and the title of the same empty storage pools
   * error.
   */
  public static String EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorDescription = 
      "EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorDescription";
  public static String EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorTitle = 
      "EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorTitle";
  public static String EVAArrayAccessImpl_EMDOMismatchedAttributesError = 
      "EVAArrayAccessImpl_EMDOMismatchedAttributesError";
}
