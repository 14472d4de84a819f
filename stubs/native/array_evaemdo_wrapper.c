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
    jobjectArray registryPath)
{
  jobject args[] = {registryPath};
  return (jobjectArray) call(env, "initializeEMDOWrapper", 1, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_closeConnection(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName)
{
  jobject args[] = {arrayId, arrayName};
  call(env, "closeConnection", 2, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_checkManagementConnection(JNIEnv *env, jclass type,
    jstring managementServerName, jstring loginName, jstring password)
{
  jobject args[] = {managementServerName, loginName, password};
  call(env, "checkManagementConnection", 3, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getManagedArrays(JNIEnv *env, jclass type,
    jstring managementServerName, jstring loginName, jstring password)
{
  jobject args[] = {managementServerName, loginName, password};
  return (jobjectArray) call(env, "getManagedArrays", 3, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getMgmtServerVersion(JNIEnv *env, jclass type,
    jstring managementServerName, jstring loginName, jstring password)
{
  jobject args[] = {managementServerName, loginName, password};
  return (jstring) call(env, "getMgmtServerVersion", 3, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayIDByPortWWNAndIDs(JNIEnv *env, jclass type,
    jstring portWwn, jobjectArray arrayIds, jobjectArray arrayNames, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {portWwn, arrayIds, arrayNames, hostNames, loginNames, passwords};
  return (jstring) call(env, "getArrayIDByPortWWNAndIDs", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, attributeNames};
  return (jobjectArray) call(env, "getArrayAttributes", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDisplayName(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords};
  return (jstring) call(env, "getDisplayName", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayPortWWNs(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords};
  return (jobjectArray) call(env, "getArrayPortWWNs", 5, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskIdentifier(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring wwn, jlong lun, jstring hbaWwn)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, wwn, boxLong(env, lun), hbaWwn};
  return (jstring) call(env, "getArrayDiskIdentifier", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskIDsByDiskNames(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskNames};
  return (jobjectArray) call(env, "getArrayDiskIDsByDiskNames", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, attributeNames};
  return (jobjectArray) call(env, "getArrayDiskAttributes", 7, args);
}

JNIEXPORT jintArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCopyProgress(JNIEnv *env, jclass type,
    jstring arrayOrDiskId, jobjectArray diskIds)
{
  jobject args[] = {arrayOrDiskId, diskIds};
  return (jintArray) call(env, "getCopyProgress", 2, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_snapshotOnDemandCheck(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, replicationType};
  call(env, "snapshotOnDemandCheck", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupSnapshotOnDemandCheck(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, replicationType};
  call(env, "cleanupSnapshotOnDemandCheck", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createDisks(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskNames, jobjectArray diskSizes, jobjectArray raidTypes, jobjectArray diskGroups, jobjectArray comments)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskNames, diskSizes, raidTypes, diskGroups, comments};
  return (jobjectArray) call(env, "createDisks", 10, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_expandDisks(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray diskSizes)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, diskSizes};
  return (jobjectArray) call(env, "expandDisks", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createContainer(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jstring replicationType, jobjectArray diskNames, jobjectArray raidTypes, jobjectArray diskGroups, jobjectArray comments)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, replicationType, diskNames, raidTypes, diskGroups, comments};
  return (jobjectArray) call(env, "createContainer", 11, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupCreateContainer(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray targetIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, targetIds, replicationType};
  call(env, "cleanupCreateContainer", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createMultiSnap(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray targetIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, targetIds, replicationType};
  return (jobjectArray) call(env, "createMultiSnap", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupCreateMultiSnap(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray targetIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, targetIds, replicationType};
  call(env, "cleanupCreateMultiSnap", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_postCreateMultiSnap(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, replicationType};
  call(env, "postCreateMultiSnap", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createSnapshotFullyAllocated(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray containerNames, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, containerNames, replicationType};
  return (jobjectArray) call(env, "createSnapshotFullyAllocated", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createSnapshotOnDemand(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jstring replicationType, jobjectArray diskNames, jobjectArray raidTypes, jobjectArray comments)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, replicationType, diskNames, raidTypes, comments};
  return (jobjectArray) call(env, "createSnapshotOnDemand", 10, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_cleanupCreateSnapshotOnDemand(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray targetIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, targetIds, replicationType};
  call(env, "cleanupCreateSnapshotOnDemand", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_postCreateSnapshotOnDemand(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jstring replicationType)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, replicationType};
  call(env, "postCreateSnapshotOnDemand", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_waitForCloneSync(JNIEnv *env, jclass type,
    jstring arrayId, jobjectArray cloneDisks)
{
  jobject args[] = {arrayId, cloneDisks};
  call(env, "waitForCloneSync", 2, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_present(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jlongArray luns, jobjectArray hostPortWwns, jobjectArray hostAccess)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, luns, hostPortWwns, hostAccess};
  call(env, "present", 9, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_doUnPresent(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds, jobjectArray hostPortWwns)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds, hostPortWwns};
  call(env, "doUnPresent", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_deleteVDisk(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds};
  call(env, "deleteVDisk", 6, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_deleteContainer(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds};
  call(env, "deleteContainer", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneDisks(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring diskId)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskId};
  return (jobjectArray) call(env, "getCloneDisks", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneDisksAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring diskId)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskId};
  return (jobjectArray) call(env, "getCloneDisksAttributes", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneSource(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring cloneId)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, cloneId};
  return (jstring) call(env, "getCloneSource", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getCloneArrayWWN(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring diskId)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskId};
  return (jstring) call(env, "getCloneArrayWWN", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayPortAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray portWwns, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, portWwns, attributeNames};
  return (jobjectArray) call(env, "getArrayPortAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray hostPortWwns, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostPortWwns, attributeNames};
  return (jobjectArray) call(env, "getHostAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getConfiguredHostPortWWNs(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords};
  return (jobjectArray) call(env, "getConfiguredHostPortWWNs", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayControllerIdentifier(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray portWwns)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, portWwns};
  return (jobjectArray) call(env, "getArrayControllerIdentifier", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayControllerAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray controllerIds, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, controllerIds, attributeNames};
  return (jobjectArray) call(env, "getArrayControllerAttributes", 7, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_isPreferredPath(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring hostPortWwn, jlong lunValue, jstring controllerId)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostPortWwn, boxLong(env, lunValue), controllerId};
  return (jstring) call(env, "isPreferredPath", 8, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDiskPresentationAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray hostIds, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostIds, attributeNames};
  return (jobjectArray) call(env, "getDiskPresentationAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostPresentations(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray hostPortWwns)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostPortWwns};
  return (jobjectArray) call(env, "getHostPresentations", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDiskPresentations(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskIds)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskIds};
  return (jobjectArray) call(env, "getDiskPresentations", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getDskGrpAttributesByDskGrpName(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskGroupNames, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskGroupNames, attributeNames};
  return (jobjectArray) call(env, "getDskGrpAttributesByDskGrpName", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskIdentifiersForPool(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring poolName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, poolName, hostNames, loginNames, passwords};
  return (jobjectArray) call(env, "getArrayDiskIdentifiersForPool", 6, args);
}

JNIEXPORT jstring JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createHostGroup(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring hostGroupName, jstring hostGroupId, jstring hostMode, jobjectArray hostPortWwns, jstring comment)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostGroupName, hostGroupId, hostMode, hostPortWwns, comment};
  return (jstring) call(env, "createHostGroup", 10, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_modifyHostGroup(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring hostGroupId, jobjectArray addHostPortWwns, jobjectArray deleteHostPortWwns, jstring hostMode, jstring comments)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostGroupId, addHostPortWwns, deleteHostPortWwns, hostMode, comments};
  call(env, "modifyHostGroup", 10, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_deleteHostGroup(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring hostGroupId)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostGroupId};
  call(env, "deleteHostGroup", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostAttributesByID(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring hostGroupId, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, hostGroupId, attributeNames};
  return (jobjectArray) call(env, "getHostAttributesByID", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getHostGroupIdForArray(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords};
  return (jobjectArray) call(env, "getHostGroupIdForArray", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_createThinDisks(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskNames, jobjectArray diskSizes, jobjectArray raidTypes, jobjectArray diskGroups, jobjectArray comments)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskNames, diskSizes, raidTypes, diskGroups, comments};
  return (jobjectArray) call(env, "createThinDisks", 10, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getReplicationGroupIdentifiers(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords};
  return (jobjectArray) call(env, "getReplicationGroupIdentifiers", 5, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getReplicationGroupAttributes(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring replicationGroupId, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, replicationGroupId, hostNames, loginNames, passwords, attributeNames};
  return (jobjectArray) call(env, "getReplicationGroupAttributes", 7, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskReplica(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring sourceDiskId, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, sourceDiskId, hostNames, loginNames, passwords};
  return (jobjectArray) call(env, "getArrayDiskReplica", 6, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_performFailover(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring replicationGroupId, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jboolean isUnPresenting)
{
  jobject args[] = {arrayId, arrayName, replicationGroupId, hostNames, loginNames, passwords, boxBoolean(env, isUnPresenting)};
  call(env, "performFailover", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_suspendReplicationGroup(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring replicationGroupId, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, replicationGroupId, hostNames, loginNames, passwords};
  call(env, "suspendReplicationGroup", 6, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_resumeReplicationGroup(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring replicationGroupId, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, replicationGroupId, hostNames, loginNames, passwords};
  call(env, "resumeReplicationGroup", 6, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_getArrayDiskAttributesByUUID(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jobjectArray diskReplicaUuids, jobjectArray attributeNames)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskReplicaUuids, attributeNames};
  return (jobjectArray) call(env, "getArrayDiskAttributesByUUID", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_activeManageArray(JNIEnv *env, jclass type,
    jstring arrayId, jstring comment, jstring managementServer, jstring loginName, jstring password)
{
  jobject args[] = {arrayId, comment, managementServer, loginName, password};
  call(env, "activeManageArray", 5, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_restoreFromReplica(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jstring replicaDiskId, jstring sourceDiskId, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords)
{
  jobject args[] = {arrayId, arrayName, replicaDiskId, sourceDiskId, hostNames, loginNames, passwords};
  call(env, "restoreFromReplica", 7, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_modifyReplicaGroup(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring replicationGroupId, jobjectArray attributeNames, jobjectArray attributeValues)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, replicationGroupId, attributeNames, attributeValues};
  call(env, "modifyReplicaGroup", 8, args);
}

JNIEXPORT void JNICALL Java_com_hp_asi_array_evaemdo_jni_EMDOLayerWrapper_modifyDisk(JNIEnv *env, jclass type,
    jstring arrayId, jstring arrayName, jobjectArray hostNames, jobjectArray loginNames, jobjectArray passwords, jstring diskId, jobjectArray attributeNames, jobjectArray attributeValues)
{
  jobject args[] = {arrayId, arrayName, hostNames, loginNames, passwords, diskId, attributeNames, attributeValues};
  call(env, "modifyDisk", 8, args);
}
