/*
 * Decorates another ArrayAccess. Each method logs its arguments through
 * LoggingHelper.logTraceMethodEntry and forwards the same arguments, unchanged, to the wrapped
 * object. It then passes the result and the arguments again to logTraceMethodExit before returning
 * that same result. There is no try/finally, so when the wrapped call throws, the exception
 * propagates untouched and no exit record is written; an entry without a matching exit marks a
 * failed call. Void methods log null as the result, primitives are boxed, and the wrapper holds no
 * state besides the wrapped object.
 */
package com.hp.asi.array.hwpcommon.trace;

import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.CloneStepRequirement;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayControllerAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.attributes.ArrayPortAttribute;
import com.hp.asi.core.api.array.attributes.ArrayReplicaGroupAttribute;
import com.hp.asi.core.api.array.attributes.ArrayStoragePoolAttribute;
import com.hp.asi.core.api.array.attributes.ManagedArrayAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.util.LoggingHelper;
import java.util.List;
import java.util.Map;

/**
 * Wraps an ArrayAccess and traces the entry and exit of every call through LoggingHelper.
 */
public class ArrayAccessTrace implements ArrayAccess
{
  /**
   * Set once by the constructor and never replaced, so every call made through one wrapper reaches
   * the same provider.
   */
  private final ArrayAccess arrayAccess;

  /**
   * Stores the reference without checking it, so a null is first noticed when a traced method
   * delegates, after its entry record is written. A wrapper may itself wrap another
   * ArrayAccessTrace, in which case each call produces two entry and two exit records.
   */
  public ArrayAccessTrace(ArrayAccess arrayAccess)
  {
    this.arrayAccess = arrayAccess;
  }

  /**
   * Takes no arguments, so an empty Object array is logged on both sides. When
   * HelperMethods.getManagedArrays is given this wrapper, this pair comes first, followed by one
   * getManagedArrays pair per configured server.
   */
  public List<ArrayType> getSupportedArrayTypes()
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {});
    List<ArrayType> result = arrayAccess.getSupportedArrayTypes();
    LoggingHelper.logTraceMethodExit(result, new Object[] {});
    return result;
  }

  /**
   * The declared exception is unchecked. If the delegate throws it, the caller gets that same
   * exception object and the trace holds only the entry.
   */
  public List<Map<DiskPropertyType,List<String>>> getSupportedProperties(String array, List<String> targetDisks, ArrayReplicationType type) throws UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {array, targetDisks, type});
    List<Map<DiskPropertyType,List<String>>> result = arrayAccess.getSupportedProperties(array, targetDisks, type);
    LoggingHelper.logTraceMethodExit(result, new Object[] {array, targetDisks, type});
    return result;
  }

  /**
   * Also declares the checked ArrayCommunicationException, which passes straight through from the
   * delegate because nothing here catches it.
   */
  public List<CloneStepRequirement> getCloneStepRequirements(String array, List<String> targetDisks, ArrayReplicationType type) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {array, targetDisks, type});
    List<CloneStepRequirement> result = arrayAccess.getCloneStepRequirements(array, targetDisks, type);
    LoggingHelper.logTraceMethodExit(result, new Object[] {array, targetDisks, type});
    return result;
  }

  /**
   * The boolean result is autoboxed to Boolean only for the exit log call; the primitive value
   * itself is returned.
   */
  public boolean isCloneResyncSupported(String array, ArrayReplicationType type)
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {array, type});
    boolean result = arrayAccess.isCloneResyncSupported(array, type);
    LoggingHelper.logTraceMethodExit(result, new Object[] {array, type});
    return result;
  }

  /**
   * Takes the same arguments as isCloneResyncSupported but is traced separately, so a caller
   * checking both writes two entry/exit pairs.
   */
  public boolean isCloneSplitSupported(String array, ArrayReplicationType type)
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {array, type});
    boolean result = arrayAccess.isCloneSplitSupported(array, type);
    LoggingHelper.logTraceMethodExit(result, new Object[] {array, type});
    return result;
  }

  /**
   * The arguments go into the logged arrays in the same order as they are passed to the delegate,
   * so the trace mirrors the real call.
   */
  public boolean isCloneSupported(String arrayIdentifier, ArrayReplicationType volumeType)
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, volumeType});
    boolean result = arrayAccess.isCloneSupported(arrayIdentifier, volumeType);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, volumeType});
    return result;
  }

  /**
   * No conversion happens here; the WWN object itself is placed in both argument arrays and
   * forwarded.
   */
  public String getArrayIdentifier(WWN portID) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {portID});
    String result = arrayAccess.getArrayIdentifier(portID);
    LoggingHelper.logTraceMethodExit(result, new Object[] {portID});
    return result;
  }

  /**
   * portWWNs and arrayPortAttributes are the caller's own lists, placed in the arrays by
   * reference; nothing is copied before delegating.
   */
  public List<Map<ArrayPortAttribute, List<String>>> getArrayPortAttributes(String arrayIdentifier, List<WWN> portWWNs, List<ArrayPortAttribute> arrayPortAttributes) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, portWWNs, arrayPortAttributes});
    List<Map<ArrayPortAttribute, List<String>>> result = arrayAccess.getArrayPortAttributes(arrayIdentifier, portWWNs, arrayPortAttributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, portWWNs, arrayPortAttributes});
    return result;
  }

  /**
   * ArrayImpl.getArrayControllers calls this once, then getArrayControllerAttributes once per
   * identifier. With three processors that makes four delegated calls and eight trace records.
   */
  public List<String> getProcessorIdentifiers(String arrayIdentifier) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier});
    List<String> result = arrayAccess.getProcessorIdentifiers(arrayIdentifier);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier});
    return result;
  }

  /**
   * The map logged on exit is the very object returned to the caller; no copy is taken.
   */
  public Map<ArrayAttribute, List<String>> getArrayAttributes(String arrayIdentifier, List<ArrayAttribute> selectedAttributes) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, selectedAttributes});
    Map<ArrayAttribute, List<String>> result = arrayAccess.getArrayAttributes(arrayIdentifier, selectedAttributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, selectedAttributes});
    return result;
  }

  /**
   * ArrayImpl calls this once per processor identifier with a one-element list holding NAME. The
   * controllerId in each entry record is what tells those lookups apart.
   */
  public Map<ArrayControllerAttribute, List<String>> getArrayControllerAttributes(String arrayIdentifier, String controllerId, List<ArrayControllerAttribute> selectedControllerAttributes) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, controllerId, selectedControllerAttributes});
    Map<ArrayControllerAttribute, List<String>> result = arrayAccess.getArrayControllerAttributes(arrayIdentifier, controllerId, selectedControllerAttributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, controllerId, selectedControllerAttributes});
    return result;
  }

  /**
   * An empty identifyingWwns list is forwarded as is; the wrapper never short-circuits a call.
   */
  public List<String> getArrayControllerIdentifiers(String arrayIdentifier, List<WWN> identifyingWwns) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, identifyingWwns});
    List<String> result = arrayAccess.getArrayControllerIdentifiers(arrayIdentifier, identifyingWwns);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, identifyingWwns});
    return result;
  }

  /**
   * lun is a boxed Long and can be null. A null is logged as an ordinary element of the argument
   * array and forwarded unchanged.
   */
  public String getArrayDiskIdentifier(String oid, WWN wwn, Long lun, WWN hbaWWN) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {oid, wwn, lun, hbaWWN});
    String result = arrayAccess.getArrayDiskIdentifier(oid, wwn, lun, hbaWWN);
    LoggingHelper.logTraceMethodExit(result, new Object[] {oid, wwn, lun, hbaWWN});
    return result;
  }

  /**
   * Forwards to the List overload because diskNames is declared List<String>. Changing this
   * parameter's declared type would make the call resolve to a different overload.
   */
  public List<String> getArrayDiskIdentifiers(String oid, List<String> diskNames) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {oid, diskNames});
    List<String> result = arrayAccess.getArrayDiskIdentifiers(oid, diskNames);
    LoggingHelper.logTraceMethodExit(result, new Object[] {oid, diskNames});
    return result;
  }

  /**
   * Reaches the single-disk overload because diskIdentifier is declared String; the list-based
   * form is traced by its own method below.
   */
  public Map<ArrayDiskAttribute, List<String>> getArrayDiskAttributes(String oid, String diskIdentifier, List<ArrayDiskAttribute> requestedAttributes) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {oid, diskIdentifier, requestedAttributes});
    Map<ArrayDiskAttribute, List<String>> result = arrayAccess.getArrayDiskAttributes(oid, diskIdentifier, requestedAttributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {oid, diskIdentifier, requestedAttributes});
    return result;
  }

  /**
   * Five arguments, two WWNs and a boxed Long among them, fill each argument array in declaration
   * order.
   */
  public Map<ArrayDiskPresentationPathAttribute, List<String>> getPresentationPathAttributes(String arrayId, WWN arrayPortId, Long lunNumber, WWN hostPortId, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, arrayPortId, lunNumber, hostPortId, attributeList});
    Map<ArrayDiskPresentationPathAttribute, List<String>> result = arrayAccess.getPresentationPathAttributes(arrayId, arrayPortId, lunNumber, hostPortId, attributeList);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, arrayPortId, lunNumber, hostPortId, attributeList});
    return result;
  }

  /**
   * Returns one map, unlike getReplicaTargets, which returns one per target. A null from the
   * delegate is logged and returned like any other value.
   */
  public Map<ArrayDiskReplicaAttribute, List<String>> getReplicaSource(String arrayId, String replicaVolumeId, List<ArrayDiskReplicaAttribute> replicaAttributeList) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, replicaVolumeId, replicaAttributeList});
    Map<ArrayDiskReplicaAttribute, List<String>> result = arrayAccess.getReplicaSource(arrayId, replicaVolumeId, replicaAttributeList);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, replicaVolumeId, replicaAttributeList});
    return result;
  }

  /**
   * The result is a list of maps, one per path the delegate reports; an empty list is logged and
   * returned as it is.
   */
  public List<Map<ArrayDiskPresentationPathAttribute, List<String>>> getArrayDiskPresentationPathAttributes(String arrayId, String diskId, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, diskId, attributeList});
    List<Map<ArrayDiskPresentationPathAttribute, List<String>>> result = arrayAccess.getArrayDiskPresentationPathAttributes(arrayId, diskId, attributeList);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, diskId, attributeList});
    return result;
  }

  /**
   * Takes a list of host port WWNs, in contrast to getPresentationPathAttributes, which takes one
   * host port, one array port and one LUN.
   */
  public List<Map<ArrayDiskPresentationPathAttribute, List<String>>> getHostPresentationPathAttributes(String arrayId, List<WWN> hostPortWWNs, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, hostPortWWNs, attributeList});
    List<Map<ArrayDiskPresentationPathAttribute, List<String>>> result = arrayAccess.getHostPresentationPathAttributes(arrayId, hostPortWWNs, attributeList);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, hostPortWWNs, attributeList});
    return result;
  }

  /**
   * The wrapper neither adds nor removes attributes, so the delegate sees exactly the
   * attributesToFetch list the caller built.
   */
  public List<Map<ArrayDiskReplicaAttribute, List<String>>> getReplicaTargets(String arrayAccessId, String diskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayAccessId, diskIdentifier, attributesToFetch});
    List<Map<ArrayDiskReplicaAttribute, List<String>>> result = arrayAccess.getReplicaTargets(arrayAccessId, diskIdentifier, attributesToFetch);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayAccessId, diskIdentifier, attributesToFetch});
    return result;
  }

  /**
   * Four identifiers plus the attribute list make a five-element argument array, logged
   * identically before and after the call.
   */
  public Map<ArrayDiskReplicaAttribute, List<String>> getRemoteReplicaAttributes(String sourceArrayId, String sourceArrayDiskIdentifier, String remoteArrayId, String remoteArrayDiskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {sourceArrayId, sourceArrayDiskIdentifier, remoteArrayId, remoteArrayDiskIdentifier, attributesToFetch});
    Map<ArrayDiskReplicaAttribute, List<String>> result = arrayAccess.getRemoteReplicaAttributes(sourceArrayId, sourceArrayDiskIdentifier, remoteArrayId, remoteArrayDiskIdentifier, attributesToFetch);
    LoggingHelper.logTraceMethodExit(result, new Object[] {sourceArrayId, sourceArrayDiskIdentifier, remoteArrayId, remoteArrayDiskIdentifier, attributesToFetch});
    return result;
  }

  /**
   * Resolves to the String-based getReplicaAttributes overload because all four identifiers are
   * declared String here.
   */
  public Map<ArrayDiskReplicaAttribute, List<String>> getReplicaAttributes(String sourceArrayId, String sourceArrayDiskIdentifier, String arrayId, String arrayDiskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {sourceArrayId, sourceArrayDiskIdentifier, arrayId, arrayDiskIdentifier, attributesToFetch});
    Map<ArrayDiskReplicaAttribute, List<String>> result = arrayAccess.getReplicaAttributes(sourceArrayId, sourceArrayDiskIdentifier, arrayId, arrayDiskIdentifier, attributesToFetch);
    LoggingHelper.logTraceMethodExit(result, new Object[] {sourceArrayId, sourceArrayDiskIdentifier, arrayId, arrayDiskIdentifier, attributesToFetch});
    return result;
  }

  /**
   * No arguments; the returned list is the delegate's own object, handed back after logging.
   */
  public List<ArrayDiskReplicaAttribute> getSupportedArrayDiskReplicaAttributes()
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {});
    List<ArrayDiskReplicaAttribute> result = arrayAccess.getSupportedArrayDiskReplicaAttributes();
    LoggingHelper.logTraceMethodExit(result, new Object[] {});
    return result;
  }

  /**
   * Like the other argument-less queries, logs an empty argument array on entry and exit.
   */
  public List<ArrayReplicationType> getCloneSupportedProperties()
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {});
    List<ArrayReplicationType> result = arrayAccess.getCloneSupportedProperties();
    LoggingHelper.logTraceMethodExit(result, new Object[] {});
    return result;
  }

  /**
   * createCloneProperties holds one map per clone and is logged by reference, so the exit log is
   * given the same list object the delegate received.
   */
  public List<String> createClone(String arrayIdentifier, List<String> sourceDiskIdentifiers, ArrayReplicationType replicationType, List<Map<DiskPropertyType, String>> createCloneProperties) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, sourceDiskIdentifiers, replicationType, createCloneProperties});
    List<String> result = arrayAccess.createClone(arrayIdentifier, sourceDiskIdentifiers, replicationType, createCloneProperties);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, sourceDiskIdentifiers, replicationType, createCloneProperties});
    return result;
  }

  /**
   * The returned identifier list is the delegate's object; it is logged and returned without
   * copying.
   */
  public List<String> createDisks(String arrayIdentifier, List<Map<DiskPropertyType, String>> diskProperties) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, diskProperties});
    List<String> result = arrayAccess.createDisks(arrayIdentifier, diskProperties);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, diskProperties});
    return result;
  }

  /**
   * diskIdentifiers and diskSizes are forwarded side by side exactly as received; the wrapper
   * compares neither their lengths nor their contents.
   */
  public List<String> expandDisks(String arrayIdentifier, List<String> diskIdentifiers, List<Long> diskSizes) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, diskIdentifiers, diskSizes});
    List<String> result = arrayAccess.expandDisks(arrayIdentifier, diskIdentifiers, diskSizes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, diskIdentifiers, diskSizes});
    return result;
  }

  /**
   * Resolves to the list-based getArrayDiskAttributes because diskIdentifiers is declared
   * List<String>. The single-disk form is traced above.
   */
  public List<Map<ArrayDiskAttribute, List<String>>> getArrayDiskAttributes(String arrayIdentifier, List<String> diskIdentifiers, List<ArrayDiskAttribute> attributes) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, diskIdentifiers, attributes});
    List<Map<ArrayDiskAttribute, List<String>>> result = arrayAccess.getArrayDiskAttributes(arrayIdentifier, diskIdentifiers, attributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, diskIdentifiers, attributes});
    return result;
  }

  /**
   * Single-argument overload; the one with a pool name below is traced separately, so each records
   * only its own arguments.
   */
  public List<String> getArrayDiskIdentifiers(String arrayIdentifier) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier});
    List<String> result = arrayAccess.getArrayDiskIdentifiers(arrayIdentifier);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier});
    return result;
  }

  /**
   * poolName is a String, so this call reaches the pool overload and not the List<String> overload
   * of the same name.
   */
  public List<String> getArrayDiskIdentifiers(String arrayIdentifier, String poolName) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, poolName});
    List<String> result = arrayAccess.getArrayDiskIdentifiers(arrayIdentifier, poolName);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, poolName});
    return result;
  }

  /**
   * The three middle lists are declared List<String>, so this reaches the list-based
   * getReplicaAttributes overload and logs five elements per record.
   */
  public List<Map<ArrayDiskReplicaAttribute, List<String>>> getReplicaAttributes(String arrayIdentifier, List<String> sourceDiskIds, List<String> targetDiskIds, List<String> targetArrayIdentifiers, List<ArrayDiskReplicaAttribute> attributes) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, sourceDiskIds, targetDiskIds, targetArrayIdentifiers, attributes});
    List<Map<ArrayDiskReplicaAttribute, List<String>>> result = arrayAccess.getReplicaAttributes(arrayIdentifier, sourceDiskIds, targetDiskIds, targetArrayIdentifiers, attributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, sourceDiskIds, targetDiskIds, targetArrayIdentifiers, attributes});
    return result;
  }

  /**
   * Argument-less query traced with an empty argument array on both sides.
   */
  public List<ArrayStoragePoolAttribute> getSupportedStoragePoolAttributes()
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {});
    List<ArrayStoragePoolAttribute> result = arrayAccess.getSupportedStoragePoolAttributes();
    LoggingHelper.logTraceMethodExit(result, new Object[] {});
    return result;
  }

  /**
   * storagePoolNames and requestedAttributes are forwarded in their original order and logged by
   * reference.
   */
  public List<Map<ArrayStoragePoolAttribute, List<String>>> getStoragePoolAttributes(String arrayIdentifier, List<String> storagePoolNames, List<ArrayStoragePoolAttribute> requestedAttributes) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, storagePoolNames, requestedAttributes});
    List<Map<ArrayStoragePoolAttribute, List<String>>> result = arrayAccess.getStoragePoolAttributes(arrayIdentifier, storagePoolNames, requestedAttributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, storagePoolNames, requestedAttributes});
    return result;
  }

  /**
   * A delegate that finds no pools returns whatever list it builds, and that same object is logged
   * and returned.
   */
  public List<String> getStoragePools(String arrayIdentifier) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier});
    List<String> result = arrayAccess.getStoragePools(arrayIdentifier);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier});
    return result;
  }

  /**
   * diskNames is forwarded unchanged; the returned list is the delegate's object.
   */
  public List<String> getStoragePoolNames(String arrayIdentifier, List<String> diskNames) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, diskNames});
    List<String> result = arrayAccess.getStoragePoolNames(arrayIdentifier, diskNames);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, diskNames});
    return result;
  }

  /**
   * Declares no checked exception, so an unchecked failure from the delegate leaves only the entry
   * record.
   */
  public Map<DiskPropertyType, List<String>> getSupportedCreateProperties(String arrayIdentifier)
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier});
    Map<DiskPropertyType, List<String>> result = arrayAccess.getSupportedCreateProperties(arrayIdentifier);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier});
    return result;
  }

  /**
   * Returns nothing, so null is logged as the result; the exit record then only confirms that the
   * delegate returned.
   */
  public void postSplitClone(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, arrayDiskNames, repType});
    arrayAccess.postSplitClone(arrayIdentifier, arrayDiskNames, repType);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayIdentifier, arrayDiskNames, repType});
  }

  /**
   * Void like the other clone steps; its argument arrays carry four elements, sourceDisks
   * included.
   */
  public void preResyncClone(String arrayIdentifier, List<String> arrayDiskNames, List<String> sourceDisks, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, arrayDiskNames, sourceDisks, repType});
    arrayAccess.preResyncClone(arrayIdentifier, arrayDiskNames, sourceDisks, repType);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayIdentifier, arrayDiskNames, sourceDisks, repType});
  }

  /**
   * Null result logged on exit; the repType argument is logged alongside the disk names.
   */
  public void preSplitClone(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, arrayDiskNames, repType});
    arrayAccess.preSplitClone(arrayIdentifier, arrayDiskNames, repType);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayIdentifier, arrayDiskNames, repType});
  }

  /**
   * An exit record here means the delegate's splitClone returned without throwing; nothing more is
   * checked.
   */
  public void splitClone(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, arrayDiskNames, repType});
    arrayAccess.splitClone(arrayIdentifier, arrayDiskNames, repType);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayIdentifier, arrayDiskNames, repType});
  }

  /**
   * The exit record is written only once the delegate's call has returned, so its timing shows
   * when that call came back.
   */
  public void waitForSuspendSync(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, arrayDiskNames, repType});
    arrayAccess.waitForSuspendSync(arrayIdentifier, arrayDiskNames, repType);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayIdentifier, arrayDiskNames, repType});
  }

  /**
   * The int result is boxed to Integer for the exit log; a returned 0 is logged as Integer 0,
   * while the primitive is returned.
   */
  public int getMaxDiskName(String arrayIdentifier) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier});
    int result = arrayAccess.getMaxDiskName(arrayIdentifier);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier});
    return result;
  }

  /**
   * disks is a list of attribute maps, logged by reference on both sides and forwarded unchanged.
   */
  public List<String> createArrayDisks(String arrayIdentifier, List<Map<ArrayDiskAttribute, List<String>>> disks) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayIdentifier, disks});
    List<String> result = arrayAccess.createArrayDisks(arrayIdentifier, disks);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayIdentifier, disks});
    return result;
  }

  /**
   * The attributes map goes to the delegate as the same object that is logged; the returned map is
   * a separate object from the delegate.
   */
  public Map<ArrayHostGroupAttribute, List<String>> modifyHostGroup(String arrayId, String groupId, Map<ArrayHostGroupAttribute, List<String>> attributes) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, groupId, attributes});
    Map<ArrayHostGroupAttribute, List<String>> result = arrayAccess.modifyHostGroup(arrayId, groupId, attributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, groupId, attributes});
    return result;
  }

  /**
   * Declares no checked exception, so it cannot report ArrayCommunicationException; null is logged
   * as the result.
   */
  public void refresh(List<String> mgmntServerIds)
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {mgmntServerIds});
    arrayAccess.refresh(mgmntServerIds);
    LoggingHelper.logTraceMethodExit(null, new Object[] {mgmntServerIds});
  }

  /**
   * ArrayIds and mgmntServerIds are both forwarded in their original order; null is logged as the
   * result.
   */
  public void activeManageArrays(List<String> ArrayIds, List<String> mgmntServerIds) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {ArrayIds, mgmntServerIds});
    arrayAccess.activeManageArrays(ArrayIds, mgmntServerIds);
    LoggingHelper.logTraceMethodExit(null, new Object[] {ArrayIds, mgmntServerIds});
  }

  /**
   * The primitive direction flag is autoboxed into the argument array; the delegate receives the
   * primitive.
   */
  public void changeReplicationDirection(String arrayId, List<String> groupId, boolean direction) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, groupId, direction});
    arrayAccess.changeReplicationDirection(arrayId, groupId, direction);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayId, groupId, direction});
  }

  /**
   * Void; groupId is a list and is forwarded as the same object.
   */
  public void suspendReplication(String arrayId, List<String> groupId) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, groupId});
    arrayAccess.suspendReplication(arrayId, groupId);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayId, groupId});
  }

  /**
   * Null result on exit; arguments are logged in the same order as they are passed.
   */
  public void resumeReplication(String arrayId, List<String> groupId) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, groupId});
    arrayAccess.resumeReplication(arrayId, groupId);
    LoggingHelper.logTraceMethodExit(null, new Object[] {arrayId, groupId});
  }

  /**
   * Both the attributes map passed in and the map returned are logged, the latter as the exit
   * result.
   */
  public Map<ArrayReplicaGroupAttribute, List<String>> modifyReplicaGroup(String arrayId, String replicaGroupId, Map<ArrayReplicaGroupAttribute, List<String>> attributes) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, replicaGroupId, attributes});
    Map<ArrayReplicaGroupAttribute, List<String>> result = arrayAccess.modifyReplicaGroup(arrayId, replicaGroupId, attributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, replicaGroupId, attributes});
    return result;
  }

  /**
   * Two-argument overload without group identifiers, so the trace shows only arrayId and the
   * attribute list.
   */
  public List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId, List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, attributes});
    List<Map<ArrayReplicaGroupAttribute, List<String>>> result = arrayAccess.getReplicaGroupAttributes(arrayId, attributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, attributes});
    return result;
  }

  /**
   * Three-argument overload; the extra replicaGroupids list appears as the middle element of each
   * argument array.
   */
  public List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId, List<String> replicaGroupids, List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {arrayId, replicaGroupids, attributes});
    List<Map<ArrayReplicaGroupAttribute, List<String>>> result = arrayAccess.getReplicaGroupAttributes(arrayId, replicaGroupids, attributes);
    LoggingHelper.logTraceMethodExit(result, new Object[] {arrayId, replicaGroupids, attributes});
    return result;
  }

  /**
   * HelperMethods.getManagedArrays calls this once per configured server of each supported type.
   * Two types with two servers each give four traced calls after the one getSupportedArrayTypes
   * call.
   */
  public List<Map<ManagedArrayAttribute, List<String>>> getManagedArrays(String managementServerName, String username, String encryptedPassword) throws ArrayCommunicationException
  {
    LoggingHelper.logTraceMethodEntry(new Object[] {managementServerName, username, encryptedPassword});
    List<Map<ManagedArrayAttribute, List<String>>> result = arrayAccess.getManagedArrays(managementServerName, username, encryptedPassword);
    LoggingHelper.logTraceMethodExit(result, new Object[] {managementServerName, username, encryptedPassword});
    return result;
  }
}
