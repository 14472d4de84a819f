/*
 * Declares the operations each array provider supplies. Arrays are addressed by identifier strings
 * or port WWNs, and results come back as attribute maps whose values are lists of strings. The
 * shown callers read these maps through HelperMethods.getAttributeValue, which takes the first
 * list element and treats a missing key or an empty list as null. ArrayImpl lists controllers by
 * pairing getProcessorIdentifiers with getArrayControllerAttributes. ArrayFactoryImpl and
 * HelperMethods.getManagedArrays build managed-array lists from getManagedArrays. ArrayAccessTrace
 * wraps any implementation so that each call is logged.
 */
package com.hp.asi.array.hwpcommon;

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
import java.util.List;
import java.util.Map;

/**
 * The operations of one array type's provider, as the program calls them.
 */
public interface ArrayAccess
{
  /**
   * HelperMethods.getManagedArrays walks this list and queries every configured management server
   * of each type. A type listed twice therefore makes its servers be asked twice, and their arrays
   * appear twice in the combined result.
   */
  List<ArrayType> getSupportedArrayTypes();

  /**
   * UnsupportedOperationException is unchecked, so naming it in the throws clause obliges no
   * caller to catch it; it only marks that an implementation may throw it.
   */
  List<Map<DiskPropertyType,List<String>>> getSupportedProperties(String array, List<String> targetDisks, ArrayReplicationType type) throws UnsupportedOperationException;

  /**
   * Unlike getSupportedProperties, this one also declares the checked ArrayCommunicationException,
   * so every caller must handle or rethrow it.
   */
  List<CloneStepRequirement> getCloneStepRequirements(String array, List<String> targetDisks, ArrayReplicationType type) throws ArrayCommunicationException, UnsupportedOperationException;

  boolean isCloneResyncSupported(String array, ArrayReplicationType type);

  boolean isCloneSplitSupported(String array, ArrayReplicationType type);

  boolean isCloneSupported(String arrayIdentifier, ArrayReplicationType volumeType);

  String getArrayIdentifier(WWN portID) throws ArrayCommunicationException;

  List<Map<ArrayPortAttribute, List<String>>> getArrayPortAttributes(String arrayIdentifier, List<WWN> portWWNs, List<ArrayPortAttribute> arrayPortAttributes) throws ArrayCommunicationException;

  /**
   * ArrayImpl.getArrayControllers calls this first. For each identifier returned, it then asks
   * getArrayControllerAttributes for NAME with that identifier as the controller id. The two
   * methods therefore have to agree on the identifier form.
   */
  List<String> getProcessorIdentifiers(String arrayIdentifier) throws ArrayCommunicationException;

  Map<ArrayAttribute, List<String>> getArrayAttributes(String arrayIdentifier, List<ArrayAttribute> selectedAttributes) throws ArrayCommunicationException, UnsupportedOperationException;

  /**
   * ArrayImpl passes a one-element list holding NAME and reads the first value of that key. A map
   * without NAME, or with an empty list for it, yields a controller whose name is null rather than
   * an error.
   */
  Map<ArrayControllerAttribute, List<String>> getArrayControllerAttributes(String arrayIdentifier, String controllerId, List<ArrayControllerAttribute> selectedControllerAttributes) throws ArrayCommunicationException, UnsupportedOperationException;

  List<String> getArrayControllerIdentifiers(String arrayIdentifier, List<WWN> identifyingWwns) throws ArrayCommunicationException, UnsupportedOperationException;

  String getArrayDiskIdentifier(String oid, WWN wwn, Long lun, WWN hbaWWN) throws ArrayCommunicationException, UnsupportedOperationException;

  /**
   * Overloads getArrayDiskIdentifiers(String, String) below. A call whose second argument is a
   * bare null matches both and does not compile, so such a call needs a cast.
   */
  List<String> getArrayDiskIdentifiers(String oid, List<String> diskNames) throws ArrayCommunicationException, UnsupportedOperationException;

  /**
   * Single-disk form; the overload taking a list of disk identifiers returns one map per disk. A
   * bare null as the middle argument matches both overloads and needs a cast.
   */
  Map<ArrayDiskAttribute, List<String>> getArrayDiskAttributes(String oid, String diskIdentifier, List<ArrayDiskAttribute> requestedAttributes) throws ArrayCommunicationException, UnsupportedOperationException;

  Map<ArrayDiskPresentationPathAttribute, List<String>> getPresentationPathAttributes(String arrayId, WWN arrayPortId, Long lunNumber, WWN hostPortId, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException, UnsupportedOperationException;

  Map<ArrayDiskReplicaAttribute, List<String>> getReplicaSource(String arrayId, String replicaVolumeId, List<ArrayDiskReplicaAttribute> replicaAttributeList) throws ArrayCommunicationException, UnsupportedOperationException;

  List<Map<ArrayDiskPresentationPathAttribute, List<String>>> getArrayDiskPresentationPathAttributes(String arrayId, String diskId, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException;

  List<Map<ArrayDiskPresentationPathAttribute, List<String>>> getHostPresentationPathAttributes(String arrayId, List<WWN> hostPortWWNs, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException;

  List<Map<ArrayDiskReplicaAttribute, List<String>>> getReplicaTargets(String arrayAccessId, String diskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException;

  Map<ArrayDiskReplicaAttribute, List<String>> getRemoteReplicaAttributes(String sourceArrayId, String sourceArrayDiskIdentifier, String remoteArrayId, String remoteArrayDiskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException;

  /**
   * Both getReplicaAttributes overloads take five parameters and differ only in the middle three,
   * String here and List<String> in the other. A call passing null for all three therefore matches
   * both and needs casts.
   */
  Map<ArrayDiskReplicaAttribute, List<String>> getReplicaAttributes(String sourceArrayId, String sourceArrayDiskIdentifier, String arrayId, String arrayDiskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException;

  List<ArrayDiskReplicaAttribute> getSupportedArrayDiskReplicaAttributes();

  List<ArrayReplicationType> getCloneSupportedProperties();

  List<String> createClone(String arrayIdentifier, List<String> sourceDiskIdentifiers, ArrayReplicationType replicationType, List<Map<DiskPropertyType, String>> createCloneProperties) throws ArrayCommunicationException, UnsupportedOperationException;

  List<String> createDisks(String arrayIdentifier, List<Map<DiskPropertyType, String>> diskProperties) throws ArrayCommunicationException, UnsupportedOperationException;

  List<String> expandDisks(String arrayIdentifier, List<String> diskIdentifiers, List<Long> diskSizes) throws ArrayCommunicationException, UnsupportedOperationException;

  List<Map<ArrayDiskAttribute, List<String>>> getArrayDiskAttributes(String arrayIdentifier, List<String> diskIdentifiers, List<ArrayDiskAttribute> attributes) throws ArrayCommunicationException, UnsupportedOperationException;

  List<String> getArrayDiskIdentifiers(String arrayIdentifier) throws ArrayCommunicationException;

  List<String> getArrayDiskIdentifiers(String arrayIdentifier, String poolName) throws ArrayCommunicationException;

  List<Map<ArrayDiskReplicaAttribute, List<String>>> getReplicaAttributes(String arrayIdentifier, List<String> sourceDiskIds, List<String> targetDiskIds, List<String> targetArrayIdentifiers, List<ArrayDiskReplicaAttribute> attributes) throws ArrayCommunicationException;

  List<ArrayStoragePoolAttribute> getSupportedStoragePoolAttributes();

  List<Map<ArrayStoragePoolAttribute, List<String>>> getStoragePoolAttributes(String arrayIdentifier, List<String> storagePoolNames, List<ArrayStoragePoolAttribute> requestedAttributes) throws ArrayCommunicationException, UnsupportedOperationException;

  List<String> getStoragePools(String arrayIdentifier) throws ArrayCommunicationException;

  List<String> getStoragePoolNames(String arrayIdentifier, List<String> diskNames) throws ArrayCommunicationException;

  Map<DiskPropertyType, List<String>> getSupportedCreateProperties(String arrayIdentifier);

  void postSplitClone(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException;

  void preResyncClone(String arrayIdentifier, List<String> arrayDiskNames, List<String> sourceDisks, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException;

  void preSplitClone(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException;

  void splitClone(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException;

  void waitForSuspendSync(String arrayIdentifier, List<String> arrayDiskNames, ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException;

  /**
   * Returns a primitive int, so an implementation cannot report an absent value as null; it must
   * throw or pick a number.
   */
  int getMaxDiskName(String arrayIdentifier) throws ArrayCommunicationException;

  List<String> createArrayDisks(String arrayIdentifier, List<Map<ArrayDiskAttribute, List<String>>> disks) throws ArrayCommunicationException;

  Map<ArrayHostGroupAttribute, List<String>> modifyHostGroup(String arrayId, String groupId, Map<ArrayHostGroupAttribute, List<String>> attributes) throws ArrayCommunicationException;

  /**
   * Declares no checked exception, unlike activeManageArrays, so an implementation's failures here
   * can surface only as unchecked exceptions.
   */
  void refresh(List<String> mgmntServerIds);

  void activeManageArrays(List<String> ArrayIds, List<String> mgmntServerIds) throws ArrayCommunicationException;

  void changeReplicationDirection(String arrayId, List<String> groupId, boolean direction) throws ArrayCommunicationException;

  void suspendReplication(String arrayId, List<String> groupId) throws ArrayCommunicationException;

  void resumeReplication(String arrayId, List<String> groupId) throws ArrayCommunicationException;

  Map<ArrayReplicaGroupAttribute, List<String>> modifyReplicaGroup(String arrayId, String replicaGroupId, Map<ArrayReplicaGroupAttribute, List<String>> attributes) throws ArrayCommunicationException;

  List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId, List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException;

  /**
   * Differs from the previous overload by the extra list of group identifiers, so the parameter
   * counts differ and calls resolve without casts.
   */
  List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId, List<String> replicaGroupids, List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException;

  /**
   * ArrayFactoryImpl reads ARRAY_IDENTIFIER, ARRAY_NAME, ARRAY_MODEL and ACTIVELY_MANAGED by first
   * value, counting an array as actively managed only for exactly "ACTIVE". It passes the
   * ARRAY_STORAGE_POOL_IDS list on as given, which is null when the key is absent.
   * HelperMethods.getManagedArrays supplies the repository's "Host Name", "Login Name" and
   * still-encrypted "Password" values as the three arguments.
   */
  List<Map<ManagedArrayAttribute, List<String>>> getManagedArrays(String managementServerName, String username, String encryptedPassword) throws ArrayCommunicationException;
}
