/*
 * Stand-in for the native library array_evaemdo_wrapper (the management server's client library,
 * which can't be had here). Each JNI function forwards its arguments, long and boolean boxed, to
 * the static method stub.EmdoServer.call(name, args), the stand-in management server, and returns
 * its result; an exception thrown there reaches the Java caller as it is.
 */
#include <jni.h>

static jobject call(JNIEnv *env, const char *name, int n, jobject *args)
{
  jobjectArray array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
  for (int i = 0; i < n; i++)
    (*env)->SetObjectArrayElement(env, array, i, args[i]);
  jclass server = (*env)->FindClass(env, "stub/EmdoServer");
  if (server == NULL)
    return NULL;
  jmethodID method = (*env)->GetStaticMethodID(env, server, "call",
      "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
  return (*env)->CallStaticObjectMethod(env, server, method, (*env)->NewStringUTF(env, name), array);
}

static jobject boxLong(JNIEnv *env, jlong value)
{
  jclass type = (*env)->FindClass(env, "java/lang/Long");
  return (*env)->CallStaticObjectMethod(env, type,
      (*env)->GetStaticMethodID(env, type, "valueOf", "(J)Ljava/lang/Long;"), value);
}

static jobject boxBoolean(JNIEnv *env, jboolean value)
{
  jclass type = (*env)->FindClass(env, "java/lang/Boolean");
  return (*env)->CallStaticObjectMethod(env, type,
      (*env)->GetStaticMethodID(env, type, "valueOf", "(Z)Ljava/lang/Boolean;"), value);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_initializeEMDOWrapper(JNIEnv *env, jclass type,
    jobjectArray jLibPath)
{
  jobject args[] = {jLibPath};
  return (jobjectArray) call(env, "initializeEMDOWrapper", 1, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_closeConnection(JNIEnv *env, jclass type,
    jstring sessionID, jstring mgmtHost)
{
  jobject args[] = {sessionID, mgmtHost};
  call(env, "closeConnection", 2, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_checkManagementConnection(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring MgmtHost, jstring arrayName)
{
  jobject args[] = {EMDOSessionID, MgmtHost, arrayName};
  call(env, "checkManagementConnection", 3, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getManagedArrays(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring MgmtHost, jstring arrayUUID)
{
  jobject args[] = {EMDOSessionID, MgmtHost, arrayUUID};
  return (jobjectArray) call(env, "getManagedArrays", 3, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getMgmtServerVersion(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring MgmtHost, jstring arrayName)
{
  jobject args[] = {EMDOSessionID, MgmtHost, arrayName};
  return (jstring) call(env, "getMgmtServerVersion", 3, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayIDByPortWWNAndIDs(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jobjectArray IDs, jobjectArray portWWNsList, jobjectArray arrayUUID, jobjectArray arrayIDPrefix, jobjectArray portWWN)
{
  jobject args[] = {EMDOSessionID, IDs, portWWNsList, arrayUUID, arrayIDPrefix, portWWN};
  return (jstring) call(env, "getArrayIDByPortWWNAndIDs", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray dLDIFParams, jobjectArray dLDIFEntrys, jobjectArray acctID, jobjectArray controlStatus)
{
  jobject args[] = {EMDOSessionID, arrayName, dLDIFParams, dLDIFEntrys, acctID, controlStatus};
  return (jobjectArray) call(env, "getArrayAttributes", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDisplayName(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray arrayGuid, jobjectArray displayName, jobjectArray model)
{
  jobject args[] = {EMDOSessionID, arrayName, arrayGuid, displayName, model};
  return (jstring) call(env, "getDisplayName", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayPortWWNs(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray portWWNsArray, jobjectArray controlStatus, jobjectArray acctIDArray)
{
  jobject args[] = {EMDOSessionID, arrayName, portWWNsArray, controlStatus, acctIDArray};
  return (jobjectArray) call(env, "getArrayPortWWNs", 5, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskIdentifier(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray dLDIFParams, jobjectArray dLDIFValues, jobjectArray attributeName, jstring diskGuid, jlong diskGuidLength, jstring returnName)
{
  jobject args[] = {EMDOSessionID, arrayName, dLDIFParams, dLDIFValues, attributeName, diskGuid, boxLong(env, diskGuidLength), returnName};
  return (jstring) call(env, "getArrayDiskIdentifier", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskIDsByDiskNames(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray CVLDAPParam, jobjectArray CVDAPValue, jobjectArray diskNames, jobjectArray diskGuidList)
{
  jobject args[] = {EMDOSessionID, arrayName, CVLDAPParam, CVDAPValue, diskNames, diskGuidList};
  return (jobjectArray) call(env, "getArrayDiskIDsByDiskNames", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray guid, jobjectArray attributename, jobjectArray dLDIFParam, jobjectArray dLDIFValue, jobjectArray attributeValue)
{
  jobject args[] = {EMDOSessionID, arrayName, guid, attributename, dLDIFParam, dLDIFValue, attributeValue};
  return (jobjectArray) call(env, "getArrayDiskAttributes", 7, args);
}

JNIEXPORT jintArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCopyProgress(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jobjectArray diskUUIDArray)
{
  jobject args[] = {EMDOSessionID, diskUUIDArray};
  return (jintArray) call(env, "getCopyProgress", 2, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_snapshotOnDemandCheck(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsArray, jobjectArray newVirtualDiskNames, jobjectArray newVirtualDiskSizes, jobjectArray numberOfCopies, jstring existingDisksFlag)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsArray, newVirtualDiskNames, newVirtualDiskSizes, numberOfCopies, existingDisksFlag};
  call(env, "snapshotOnDemandCheck", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupSnapshotOnDemandCheck(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsArray, jobjectArray newVirtualDiskNames, jobjectArray newVirtualDiskSizes, jobjectArray numberOfCopies, jstring mode)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsArray, newVirtualDiskNames, newVirtualDiskSizes, numberOfCopies, mode};
  call(env, "cleanupSnapshotOnDemandCheck", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createDisks(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsList, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray newVdiskLUNList, jobjectArray newVirtualDiskSizes, jobjectArray thinProvisionedArray, jobjectArray newVirtualDiskGuid)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsList, newVirtualDiskNames, hostGuidNames, hostNames, newVdiskLUNList, newVirtualDiskSizes, thinProvisionedArray, newVirtualDiskGuid};
  return (jobjectArray) call(env, "createDisks", 10, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_expandDisks(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring diskGUID, jobjectArray diskGUIDList, jobjectArray newVirtualDiskSizeList, jobjectArray thinProvisionedArray, jobjectArray newVirtualDiskGuid, jobjectArray newVirtualDiskName)
{
  jobject args[] = {EMDOSessionID, diskGUID, diskGUIDList, newVirtualDiskSizeList, thinProvisionedArray, newVirtualDiskGuid, newVirtualDiskName};
  return (jobjectArray) call(env, "expandDisks", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createContainer(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayGuid, jobjectArray diskUUIDsList, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jstring remoteArrayUUID, jobjectArray newVdiskLUNList, jobjectArray vRaid, jobjectArray remoteContainerNames, jobjectArray destinationDiskGroup)
{
  jobject args[] = {EMDOSessionID, arrayGuid, diskUUIDsList, newVirtualDiskNames, hostGuidNames, hostNames, remoteArrayUUID, newVdiskLUNList, vRaid, remoteContainerNames, destinationDiskGroup};
  return (jobjectArray) call(env, "createContainer", 11, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupCreateContainer(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsArray, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray vRaid, jstring replicationType)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsArray, newVirtualDiskNames, hostGuidNames, hostNames, vRaid, replicationType};
  call(env, "cleanupCreateContainer", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createMultiSnap(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray queueEntries, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray vdiskLuns, jstring remoteContainerName)
{
  jobject args[] = {EMDOSessionID, arrayUUID, queueEntries, newVirtualDiskNames, hostGuidNames, hostNames, vdiskLuns, remoteContainerName};
  return (jobjectArray) call(env, "createMultiSnap", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupCreateMultiSnap(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray newVirtualDiskGuids, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray vdiskLuns, jstring replicationSetName)
{
  jobject args[] = {EMDOSessionID, arrayUUID, newVirtualDiskGuids, newVirtualDiskNames, hostGuidNames, hostNames, vdiskLuns, replicationSetName};
  call(env, "cleanupCreateMultiSnap", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_postCreateMultiSnap(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray syncDisks, jobjectArray hostGroupNames, jobjectArray hostNames, jobjectArray vdiskLUNs, jstring replicationType)
{
  jobject args[] = {EMDOSessionID, arrayUUID, syncDisks, hostGroupNames, hostNames, vdiskLUNs, replicationType};
  call(env, "postCreateMultiSnap", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createSnapshotFullyAllocated(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsArray, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray newVdiskLUNList, jstring snapshotReserveAmount)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsArray, newVirtualDiskNames, hostGuidNames, hostNames, newVdiskLUNList, snapshotReserveAmount};
  return (jobjectArray) call(env, "createSnapshotFullyAllocated", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createSnapshotOnDemand(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsArray, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jstring snapshotReserveAmount, jobjectArray newVdiskLUNList, jobjectArray snapshotQueueName, jobjectArray maxSnapshots)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsArray, newVirtualDiskNames, hostGuidNames, hostNames, snapshotReserveAmount, newVdiskLUNList, snapshotQueueName, maxSnapshots};
  return (jobjectArray) call(env, "createSnapshotOnDemand", 10, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupCreateSnapshotOnDemand(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray newUUIDs, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray existingDiskFlags, jstring reservationAmmount)
{
  jobject args[] = {EMDOSessionID, arrayUUID, newUUIDs, newVirtualDiskNames, hostGuidNames, hostNames, existingDiskFlags, reservationAmmount};
  call(env, "cleanupCreateSnapshotOnDemand", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_postCreateSnapshotOnDemand(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray newUUIDs, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray newVirtualDiskNames, jstring noStallSnapshotAmount)
{
  jobject args[] = {EMDOSessionID, arrayUUID, newUUIDs, hostGuidNames, hostNames, newVirtualDiskNames, noStallSnapshotAmount};
  call(env, "postCreateSnapshotOnDemand", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_waitForCloneSync(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jobjectArray syncProgressParamsArray)
{
  jobject args[] = {EMDOSessionID, syncProgressParamsArray};
  call(env, "waitForCloneSync", 2, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_present(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray hostNameArray, jobjectArray hostGUID, jobjectArray hostMode, jobjectArray requestedLunsList, jlongArray detailPresentation, jobjectArray hostPortsList, jobjectArray hostPorts)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, hostNameArray, hostGUID, hostMode, requestedLunsList, detailPresentation, hostPortsList, hostPorts};
  call(env, "present", 9, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_doUnPresent(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray hostNameArray, jobjectArray hostGUID, jobjectArray hostMode, jobjectArray sourceDiskUUID, jobjectArray sourceDiskName)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, hostNameArray, hostGUID, hostMode, sourceDiskUUID, sourceDiskName};
  call(env, "doUnPresent", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_deleteVDisk(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray diskIDs, jobjectArray diskNames, jobjectArray acctIDArray, jobjectArray dLVDisksMatchedList)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, diskIDs, diskNames, acctIDArray, dLVDisksMatchedList};
  call(env, "deleteVDisk", 6, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_deleteContainer(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray diskIDs, jobjectArray diskNames, jobjectArray acctIDArray, jobjectArray dLVDisksMatchedList)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, diskIDs, diskNames, acctIDArray, dLVDisksMatchedList};
  call(env, "deleteContainer", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneDisks(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring createdOnArray, jobjectArray createdOnDiskIdList, jobjectArray hostGroupNames, jobjectArray hostNameList, jstring snapID)
{
  jobject args[] = {EMDOSessionID, createdOnArray, createdOnDiskIdList, hostGroupNames, hostNameList, snapID};
  return (jobjectArray) call(env, "getCloneDisks", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneDisksAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring createdOnArray, jobjectArray createdOnDiskIdList, jobjectArray hostGroupNames, jobjectArray hostNameList, jstring snapID)
{
  jobject args[] = {EMDOSessionID, createdOnArray, createdOnDiskIdList, hostGroupNames, hostNameList, snapID};
  return (jobjectArray) call(env, "getCloneDisksAttributes", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneSource(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring createdOnArray, jobjectArray createdOnArrayDiskIdList, jobjectArray createdOnArrayDiskNameList, jobjectArray createdOnArrayAccountIdList, jstring cloneId)
{
  jobject args[] = {EMDOSessionID, createdOnArray, createdOnArrayDiskIdList, createdOnArrayDiskNameList, createdOnArrayAccountIdList, cloneId};
  return (jstring) call(env, "getCloneSource", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneArrayWWN(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring createdOnArray, jobjectArray cloneArrayDiskIdList, jobjectArray cloneArrayDiskNameList, jobjectArray createdOnArrayAccountIdList, jstring diskWWN)
{
  jobject args[] = {EMDOSessionID, createdOnArray, cloneArrayDiskIdList, cloneArrayDiskNameList, createdOnArrayAccountIdList, diskWWN};
  return (jstring) call(env, "getCloneArrayWWN", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayPortAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray attributeNameList, jobjectArray sourLDIFParam, jobjectArray sourLDIFVal, jobjectArray attributeValue, jobjectArray dLDIFParamList)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, attributeNameList, sourLDIFParam, sourLDIFVal, attributeValue, dLDIFParamList};
  return (jobjectArray) call(env, "getArrayPortAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray cVAttributeName, jobjectArray attributeName, jobjectArray sourLDIFParam, jobjectArray sourLDIFVal, jobjectArray attributeValue)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, cVAttributeName, attributeName, sourLDIFParam, sourLDIFVal, attributeValue};
  return (jobjectArray) call(env, "getHostAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getConfiguredHostPortWWNs(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray CVLADNParam, jobjectArray CVLADNVal, jobjectArray hostGroup)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, CVLADNParam, CVLADNVal, hostGroup};
  return (jobjectArray) call(env, "getConfiguredHostPortWWNs", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayControllerIdentifier(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray cVAttributeName, jobjectArray attributeName, jobjectArray sourLDIFParam, jobjectArray sourLDIFVal)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, cVAttributeName, attributeName, sourLDIFParam, sourLDIFVal};
  return (jobjectArray) call(env, "getArrayControllerIdentifier", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayControllerAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray cVAttributeName, jobjectArray attributeName, jobjectArray sourLDIFParam, jobjectArray sourLDIFVal, jobjectArray attributeValue)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, cVAttributeName, attributeName, sourLDIFParam, sourLDIFVal, attributeValue};
  return (jobjectArray) call(env, "getArrayControllerAttributes", 7, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_isPreferredPath(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray paramList, jobjectArray valueList, jobjectArray returnList, jstring hostMode, jlong lunValue, jstring ctrlPortWWN)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, paramList, valueList, returnList, hostMode, boxLong(env, lunValue), ctrlPortWWN};
  return (jstring) call(env, "isPreferredPath", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDiskPresentationAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray LDIFParam, jobjectArray LDIFValue, jobjectArray hostMode, jobjectArray diskID, jobjectArray LUNID)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, LDIFParam, LDIFValue, hostMode, diskID, LUNID};
  return (jobjectArray) call(env, "getDiskPresentationAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostPresentations(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray HostParam, jobjectArray HostValue, jobjectArray HostPort, jobjectArray hostMode)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, HostParam, HostValue, HostPort, hostMode};
  return (jobjectArray) call(env, "getHostPresentations", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDiskPresentations(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArrayName, jobjectArray guid, jobjectArray hostOSType, jobjectArray hostLunID, jobjectArray hostPorts)
{
  jobject args[] = {EMDOSessionID, sourceArrayName, guid, hostOSType, hostLunID, hostPorts};
  return (jobjectArray) call(env, "getDiskPresentations", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDskGrpAttributesByDskGrpName(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayName, jobjectArray CVLDAPParam, jobjectArray CVLDAPValue, jobjectArray namePredicate, jobjectArray guid, jobjectArray name)
{
  jobject args[] = {EMDOSessionID, arrayName, CVLDAPParam, CVLDAPValue, namePredicate, guid, name};
  return (jobjectArray) call(env, "getDskGrpAttributesByDskGrpName", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskIdentifiersForPool(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jstring poolUUID, jobjectArray diskUUIDsList, jobjectArray diskVolumeNameList, jobjectArray diskSize)
{
  jobject args[] = {EMDOSessionID, arrayUUID, poolUUID, diskUUIDsList, diskVolumeNameList, diskSize};
  return (jobjectArray) call(env, "getArrayDiskIdentifiersForPool", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createHostGroup(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray hostGroupUUIDsArray, jobjectArray hostPortUUID, jobjectArray hostUUIDArray, jstring hostMode, jstring hostGroupName, jstring replicationGroupID, jobjectArray hostPortList, jstring storagePool)
{
  jobject args[] = {EMDOSessionID, arrayUUID, hostGroupUUIDsArray, hostPortUUID, hostUUIDArray, hostMode, hostGroupName, replicationGroupID, hostPortList, storagePool};
  return (jstring) call(env, "createHostGroup", 10, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_modifyHostGroup(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray hostGroupUUIDsArray, jobjectArray hostPortUUID, jobjectArray hostUUIDArray, jstring hostMode, jobjectArray addHostPortList, jobjectArray delHostPortList, jstring hostGroupName, jstring replicationGroupUUID)
{
  jobject args[] = {EMDOSessionID, arrayUUID, hostGroupUUIDsArray, hostPortUUID, hostUUIDArray, hostMode, addHostPortList, delHostPortList, hostGroupName, replicationGroupUUID};
  call(env, "modifyHostGroup", 10, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_deleteHostGroup(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray hostGroupUUIDsArray, jobjectArray hostPortUUID, jobjectArray hostUUIDArray, jstring hostMode)
{
  jobject args[] = {EMDOSessionID, arrayUUID, hostGroupUUIDsArray, hostPortUUID, hostUUIDArray, hostMode};
  call(env, "deleteHostGroup", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostAttributesByID(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray CVLIDesc, jobjectArray attributeName, jobjectArray hostPortUUIDsList, jstring sourceLDIFIDDesc, jobjectArray hostUUIDsList)
{
  jobject args[] = {EMDOSessionID, arrayUUID, CVLIDesc, attributeName, hostPortUUIDsList, sourceLDIFIDDesc, hostUUIDsList};
  return (jobjectArray) call(env, "getHostAttributesByID", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostGroupIdForArray(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray LDIFParam, jobjectArray LDIFValue, jobjectArray arrayReturnengine)
{
  jobject args[] = {EMDOSessionID, arrayUUID, LDIFParam, LDIFValue, arrayReturnengine};
  return (jobjectArray) call(env, "getHostGroupIdForArray", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createThinDisks(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsList, jobjectArray newVirtualDiskNames, jobjectArray hostGuidNames, jobjectArray hostNames, jobjectArray newVdiskLUNList, jobjectArray newVirtualDiskSizes, jobjectArray thinProvisionedArray, jobjectArray newVirtualDiskGuid)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsList, newVirtualDiskNames, hostGuidNames, hostNames, newVdiskLUNList, newVirtualDiskSizes, thinProvisionedArray, newVirtualDiskGuid};
  return (jobjectArray) call(env, "createThinDisks", 10, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getReplicationGroupIdentifiers(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskUUIDsList, jobjectArray replicationGroupIDsList, jobjectArray sourceAttributeName)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskUUIDsList, replicationGroupIDsList, sourceAttributeName};
  return (jobjectArray) call(env, "getReplicationGroupIdentifiers", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getReplicationGroupAttributes(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourcerArrayName, jstring arrayUUID, jobjectArray arrayUUIDsList, jobjectArray attributeName, jobjectArray sourceLDIFParamList, jobjectArray sourceLDIFValList)
{
  jobject args[] = {EMDOSessionID, sourcerArrayName, arrayUUID, arrayUUIDsList, attributeName, sourceLDIFParamList, sourceLDIFValList};
  return (jobjectArray) call(env, "getReplicationGroupAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskReplica(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jstring replicationGroupUUID, jobjectArray diskUUIDList, jobjectArray sourceAttributeNameList, jobjectArray sourceLDIFList)
{
  jobject args[] = {EMDOSessionID, arrayUUID, replicationGroupUUID, diskUUIDList, sourceAttributeNameList, sourceLDIFList};
  return (jobjectArray) call(env, "getArrayDiskReplica", 6, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_performFailover(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jstring remoteArrayUUID, jobjectArray replicationGroupIDsArray, jobjectArray hostGroupIDsArray, jobjectArray hostIDsArray, jboolean isUnPresenting)
{
  jobject args[] = {EMDOSessionID, arrayUUID, remoteArrayUUID, replicationGroupIDsArray, hostGroupIDsArray, hostIDsArray, boxBoolean(env, isUnPresenting)};
  call(env, "performFailover", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_suspendReplicationGroup(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jstring remoteArrayUUID, jobjectArray replicationGroupIDsArray, jobjectArray hostGroupIDsArray, jobjectArray hostIDsArray)
{
  jobject args[] = {EMDOSessionID, arrayUUID, remoteArrayUUID, replicationGroupIDsArray, hostGroupIDsArray, hostIDsArray};
  call(env, "suspendReplicationGroup", 6, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_resumeReplicationGroup(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jstring remoteArrayUUID, jobjectArray replicationGroupIDsArray, jobjectArray hostGroupIDsArray, jobjectArray hostIDsArray)
{
  jobject args[] = {EMDOSessionID, arrayUUID, remoteArrayUUID, replicationGroupIDsArray, hostGroupIDsArray, hostIDsArray};
  call(env, "resumeReplicationGroup", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskAttributesByUUID(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArray, jobjectArray sourceWWNsList, jobjectArray paramList, jobjectArray valueList, jobjectArray attributeName, jobjectArray attributeValue)
{
  jobject args[] = {EMDOSessionID, sourceArray, sourceWWNsList, paramList, valueList, attributeName, attributeValue};
  return (jobjectArray) call(env, "getArrayDiskAttributesByUUID", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_activeManageArray(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayIDFromCVMS, jstring arrayIPAddress, jstring arrayManamgenetIP, jstring arrayWWPN)
{
  jobject args[] = {EMDOSessionID, arrayIDFromCVMS, arrayIPAddress, arrayManamgenetIP, arrayWWPN};
  call(env, "activeManageArray", 5, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_restoreFromReplica(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring sourceArray, jstring destinationArray, jstring requestPriority, jobjectArray cvmsReplicationGroupID, jobjectArray noStall, jobjectArray removeOldReplica)
{
  jobject args[] = {EMDOSessionID, sourceArray, destinationArray, requestPriority, cvmsReplicationGroupID, noStall, removeOldReplica};
  call(env, "restoreFromReplica", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_modifyReplicaGroup(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray replicaPairIDsArray, jobjectArray sourceSiteArrayUUID, jobjectArray sourceSiteManagementURL, jstring destinationArrayWWN, jobjectArray newName, jobjectArray newUseSync)
{
  jobject args[] = {EMDOSessionID, arrayUUID, replicaPairIDsArray, sourceSiteArrayUUID, sourceSiteManagementURL, destinationArrayWWN, newName, newUseSync};
  call(env, "modifyReplicaGroup", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_modifyDisk(JNIEnv *env, jclass type,
    jstring EMDOSessionID, jstring arrayUUID, jobjectArray diskIDsArray, jobjectArray replicaPairIDsArray, jobjectArray sourceSiteManagementURL, jstring destinationArrayWWN, jobjectArray newName, jobjectArray newLun)
{
  jobject args[] = {EMDOSessionID, arrayUUID, diskIDsArray, replicaPairIDsArray, sourceSiteManagementURL, destinationArrayWWN, newName, newLun};
  call(env, "modifyDisk", 8, args);
}
