package com.hp.asi.array.evaemdo.jni;

/**
 * Every member is a static native method, so no instance is needed and none holds state. JNI binds
 * each method by package, class and method name, so renaming or moving the class or any method
 * must be matched in the native library. Calls fail with UnsatisfiedLinkError until that library
 * is loaded into the JVM.
 */
public class EMDOLayerWrapper {

	/**
	 * No method here is overloaded, so JNI short names suffice; adding an overload of any name
	 * requires the native symbol to carry the argument signature as well.
	 */
	public native static String[] initializeEMDOWrapper(String[] jLibPath)
			throws EMDOLayerWrapperException;

	/**
	 * A Java String cannot be changed in place, so array parameters such as sessionIdBuffer are
	 * the only way native code can hand values back besides the return value.
	 * CommandViewConnectionException and CommandViewPassiveMgmtException both extend
	 * EMDOLayerWrapperException, so their catch blocks must precede the base type's or the
	 * compiler rejects them as unreachable.
	 */
	public native static void openConnection(String mgmtHost, String arrayId,
			String[] cvUser, String[] cvPass, String[] sessionIdBuffer)
			throws EMDOLayerWrapperException, CommandViewConnectionException,
			CommandViewPassiveMgmtException;

	/**
	 * The session ID and management host are passed as two separate strings, so the caller has to
	 * keep both.
	 */
	public native static void closeConnection(String sessionID, String mgmtHost)
			throws EMDOLayerWrapperException;

	/**
	 * Throws clauses on native methods are not checked against the native code, which can raise
	 * any exception through JNI; these lists only tell callers what to catch.
	 */
	public native static void checkManagementConnection(String EMDOSessionID,
			String MgmtHost, String arrayName) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getManagedArrays(String EMDOSessionID,
			String MgmtHost, String arrayUUID)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * basicVersion, majorVersion and minorVersion are arrays, so native code can fill their
	 * elements alongside the returned String. getMgmtServerVersion is a separate native function
	 * taking an array name instead.
	 */
	public native static String getMgmtServerVer(String EMDOSessionID,
			String MgmtHost, String[] basicVersion, String[] majorVersion,
			String[] minorVersion) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getMgmtServerVersion(String EMDOSessionID,
			String MgmtHost, String arrayName)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * Java checks no relation between the lengths of array arguments; any pairing by index, here
	 * of port WWNs with array UUIDs, rests entirely on the native side.
	 */
	public native static String getArrayIDByPortWWN(String EMDOSessionID,
			String[] portWWNs, String[] arrayUUID, String[] portWWN)
			throws EMDOLayerWrapperException;

	public native static String getArrayIDByPortWWNAndIDs(
			String EMDOSessionID, String[] IDs, String[] portWWNsList,
			String[] arrayUUID, String[] arrayIDPrefix, String[] portWWN)
			throws EMDOLayerWrapperException;

	public native static String[] getArrayAttributes(String EMDOSessionID,
			String arrayName, String[] dLDIFParams, String[] dLDIFEntrys,
			String[] acctID, String[] controlStatus)
			throws EMDOLayerWrapperException;

	public native static String getDisplayName(String EMDOSessionID,
			String arrayName, String[] arrayGuid, String[] displayName,
			String[] model) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayPortWWNs(String EMDOSessionID,
			String arrayName, String[] portWWNsArray, String[] controlStatus,
			String[] acctIDArray) throws EMDOLayerWrapperException;

	/**
	 * The native side receives diskGuid and diskGuidLength as separate values; the long is
	 * whatever the caller passes and is not derived from the String.
	 */
	public native static String getArrayDiskIdentifier(String EMDOSessionID,
			String arrayName, String[] dLDIFParams, String[] dLDIFValues,
			String[] attributeName, String diskGuid, long diskGuidLength,
			String returnName) throws EMDOLayerWrapperException;

	public native static String[] getArrayDiskIDsByDiskNames(
			String EMDOSessionID, String arrayName, String[] CVLDAPParam,
			String[] CVDAPValue, String[] diskNames, String[] diskGuidList)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayDiskAttributes(String EMDOSessionID,
			String arrayName, String[] guid, String[] attributename,
			String[] dLDIFParam, String[] dLDIFValue, String[] attributeValue)
			throws EMDOLayerWrapperException;

	/**
	 * Sizes come back as long[] so values above 2,147,483,647 (2^31 - 1) fit; getCopyProgress
	 * returns int[].
	 */
	public native static long[] getDiskSize(String EMDOSessionId,
			String[] mgmtServerArrayIDArray) throws EMDOLayerWrapperException;

	public native static int[] getCopyProgress(String EMDOSessionID,
			String[] diskUUIDArray) throws EMDOLayerWrapperException;

	public native static String[] checkPair(String EMDOSessionID,
			String[] diskUUIDArray, String[] pairStrings)
			throws EMDOLayerWrapperException;

	/**
	 * EMDOLayerWrapperWarning extends EMDOLayerWrapperException, so a catch of the base type also
	 * takes warnings; catch the warning first to treat it apart from a failure.
	 */
	public native static void snapshotOnDemandCheck(String EMDOSessionID,
			String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] newVirtualDiskSizes,
			String[] numberOfCopies, String existingDisksFlag)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Declares the same three exceptions as snapshotOnDemandCheck, but takes a mode string where
	 * the check takes existingDisksFlag.
	 */
	public native static void cleanupSnapshotOnDemandCheck(
			String EMDOSessionID, String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] newVirtualDiskSizes,
			String[] numberOfCopies, String mode)
			throws EMDOLayerWrapperException, CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * createThinDisks has an identical parameter list; the two differ only in which native
	 * function runs.
	 */
	public native static String[] createDisks(String EMDOSessionID,
			String arrayUUID, String[] diskUUIDsList,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] newVdiskLUNList,
			String[] newVirtualDiskSizes, String[] thinProvisionedArray,
			String[] newVirtualDiskGuid)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] expandDisks(String EMDOSessionID,
			String diskGUID, String[] diskGUIDList,
			String[] newVirtualDiskSizeList, String[] thinProvisionedArray,
			String[] newVirtualDiskGuid, String[] newVirtualDiskName)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] createContainer(String EMDOSessionID,
			String arrayGuid, String[] diskUUIDsList,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String remoteArrayUUID,
			String[] newVdiskLUNList, String[] vRaid,
			String[] remoteContainerNames, String[] destinationDiskGroup)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void cleanupCreateContainer(String EMDOSessionID,
			String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] vRaid, String replicationType)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * createMultiSnap, cleanupCreateMultiSnap and postCreateMultiSnap share their leading
	 * arguments; only the cleanup and post calls declare EMDOLayerWrapperWarning.
	 */
	public native static String[] createMultiSnap(String EMDOSessionID,
			String arrayUUID, String[] queueEntries,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] vdiskLuns,
			String remoteContainerName) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void cleanupCreateMultiSnap(String EMDOSessionID,
			String arrayUUID, String[] newVirtualDiskGuids,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] vdiskLuns,
			String replicationSetName) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	public native static void postCreateMultiSnap(String EMDOSessionID,
			String arrayUUID, String[] syncDisks, String[] hostGroupNames,
			String[] hostNames, String[] vdiskLUNs, String replicationType)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Reserve amounts travel as Strings, not numbers, here and in cleanupSnapshotFullyAllocated
	 * and postSnapshotFullyAllocated.
	 */
	public native static String[] createSnapshotFullyAllocated(
			String EMDOSessionID, String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] newVdiskLUNList,
			String snapshotReserveAmount)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void cleanupSnapshotFullyAllocated(
			String EMDOSessionID, String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] newVdiskLUNList,
			String reservationAmmount) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	public native static void postSnapshotFullyAllocated(String EMDOSessionID,
			String arrayUUID, String[] newUUIDs, String[] hostGuidNames,
			String[] hostNames, String[] newVirtualDiskNames,
			String noStallSnapshotAmount) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Unlike createSnapshotFullyAllocated, snapshotReserveAmount comes before newVdiskLUNList
	 * here. JNI does not check argument types for short names, so a reorder on either side must be
	 * mirrored on the other.
	 */
	public native static String[] createSnapshotOnDemand(String EMDOSessionID,
			String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String snapshotReserveAmount,
			String[] newVdiskLUNList, String[] snapshotQueueName,
			String[] maxSnapshots) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void cleanupCreateSnapshotOnDemand(
			String EMDOSessionID, String arrayUUID, String[] newUUIDs,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] existingDiskFlags,
			String reservationAmmount) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	public native static void postCreateSnapshotOnDemand(String EMDOSessionID,
			String arrayUUID, String[] newUUIDs, String[] hostGuidNames,
			String[] hostNames, String[] newVirtualDiskNames,
			String noStallSnapshotAmount) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Returns nothing, so its declared failures surface only as EMDOLayerWrapperException.
	 */
	public native static void waitForCloneSync(String EMDOSessionID,
			String[] syncProgressParamsArray) throws EMDOLayerWrapperException;

	/**
	 * resumeClone, like isUnPresenting in performFailover, is a Java boolean and reaches native
	 * code as a jboolean of 1 or 0.
	 */
	public native static String[] suspendClone(String EMDOSessionID,
			String[] diskGroupUUIDsArray, String[] cloneParamsArray,
			String destinationVdiskName, boolean resumeClone)
			throws EMDOLayerWrapperException;

	public native static void doPresent(String EMDOSessionID,
			String sourceArrayName, String[] hostNameArray, String[] hostGUID,
			String[] hostMode, String[] hostRequestedLUNs,
			String[] sourceDiskUUID, String[] sourceDiskName)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void present(String EMDOSessionID,
			String sourceArrayName, String[] hostNameArray, String[] hostGUID,
			String[] hostMode, String[] requestedLunsList,
			long[] detailPresentation, String[] hostPortsList,
			String[] hostPorts) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void doUnPresent(String EMDOSessionID,
			String sourceArrayName, String[] hostNameArray,
			String[] hostGUID, String[] hostMode, String[] sourceDiskUUID,
			String[] sourceDiskName) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * deleteContainer has the identical parameter list; only the native function differs.
	 */
	public native static void deleteVDisk(String EMDOSessionID,
			String sourceArrayName, String[] diskIDs, String[] diskNames,
			String[] acctIDArray, String[] dLVDisksMatchedList)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void deleteContainer(String EMDOSessionID,
			String sourceArrayName, String[] diskIDs, String[] diskNames,
			String[] acctIDArray, String[] dLVDisksMatchedList)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] verifyHostWWNs(String EMDOSessionID ,
			String[] wwnList) throws EMDOLayerWrapperException;
	
	public native static String[] getConfiguredDisks(String EMDOSessionID,
			String[] queueList) throws EMDOLayerWrapperException ;
	
	public native static void splitClone(String EMDOSessionID,
			String[] cloneInfo) throws EMDOLayerWrapperException;
	
	public native static void resyncClone(String EMDOSessionID,
			String[] cloneInfo) throws EMDOLayerWrapperException;

	/**
	 * getCloneDisksAttributes takes exactly the same parameters; only the native function and
	 * result differ.
	 */
	public native static String[] getCloneDisks(String EMDOSessionID,String createdOnArray,
			String[] createdOnDiskIdList, String[] hostGroupNames,
			String[] hostNameList, String snapID)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;
	
	public native static String[] getCloneDisksAttributes(String EMDOSessionID,String createdOnArray,
			String[] createdOnDiskIdList, String[] hostGroupNames,
			String[] hostNameList, String snapID)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getCloneSource(String EMDOSessionID,String createdOnArray,
			String[] createdOnArrayDiskIdList, String[] createdOnArrayDiskNameList,
			String[] createdOnArrayAccountIdList, String cloneId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getCloneArrayName(String EMDOSessionID,String createdOnArray,
			String[] cloneArrayDiskIdList, String[] cloneArrayDiskNameList,
			String[] createdOnArrayAccountIdList, String cloneId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getCloneArrayWWN(String EMDOSessionID,String createdOnArray,
			String[] cloneArrayDiskIdList, String[] cloneArrayDiskNameList,
			String[] createdOnArrayAccountIdList, String diskWWN)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getArrayDiskStatus(String EMDOSessionID,String createdOnArray,
			String[] cloneArrayDiskIdList, String[] cloneArrayDiskNameList,
			String[] createdOnArrayAccountIdList, String diskID)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayPortAttributes(String EMDOSessionID,
			String sourceArrayName, String[] attributeNameList,
			String[] sourLDIFParam, String[] sourLDIFVal,
			String[] attributeValue, String[] dLDIFParamList)
			throws EMDOLayerWrapperException;

	public native static String[] getHostAttributes(String EMDOSessionID,
			String sourceArrayName, String[] cVAttributeName,
			String[] attributeName, String[] sourLDIFParam,
			String[] sourLDIFVal, String[] attributeValue)
			throws EMDOLayerWrapperException;

	public native static String getHostGroup(String EMDOSessionID,
			String sourceArrayName, String hostGroup, String[] hostGroupAttrib,
			String[] hostGroupAttribValue, String[] hostName)
			throws EMDOLayerWrapperException;

	public native static String[] getConfiguredHostPortWWNs(
			String EMDOSessionID, String sourceArrayName, String[] CVLADNParam,
			String[] CVLADNVal, String[] hostGroup)
			throws EMDOLayerWrapperException;

	public native static String[] getArrayControllerIdentifier(
			String EMDOSessionID, String sourceArrayName,
			String[] cVAttributeName, String[] attributeName,
			String[] sourLDIFParam, String[] sourLDIFVal)
			throws EMDOLayerWrapperException;

	public native static String[] getArrayControllerAttributes(
			String EMDOSessionID, String sourceArrayName,
			String[] cVAttributeName, String[] attributeName,
			String[] sourLDIFParam, String[] sourLDIFVal,
			String[] attributeValue) throws EMDOLayerWrapperException;

	/**
	 * hostMode is a single String here, while doPresent and similar calls take String[] hostMode;
	 * lunValue is a primitive long.
	 */
	public native static String isPreferredPath(String EMDOSessionID,
			String sourceArrayName, String[] paramList, String[] valueList,
			String[] returnList, String hostMode, long lunValue,
			String ctrlPortWWN) throws EMDOLayerWrapperException;

	public native static String[] getDiskPresentationAttributes(
			String EMDOSessionID, String sourceArrayName, String[] LDIFParam,
			String[] LDIFValue, String[] hostMode, String[] diskID,
			String[] LUNID) throws EMDOLayerWrapperException;

	public native static String[] getHostPresentations(String EMDOSessionID,
			String sourceArrayName, String[] HostParam, String[] HostValue,
			String[] HostPort, String[] hostMode)
			throws EMDOLayerWrapperException;

	public native static String[] getDiskPresentations(String EMDOSessionID,
			String sourceArrayName, String[] guid,
			String[] hostOSType, String[] hostLunID, String[] hostPorts)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;
 
	public native static String[] getDskGrpAttributesByDskGrpName(
			String EMDOSessionID, String arrayName, String[] CVLDAPParam,
			String[] CVLDAPValue, String[] namePredicate, String[] guid,
			String[] name) throws EMDOLayerWrapperException;

	public native static String[] getArrayDiskIdentifiersForPool(
			String EMDOSessionID, String arrayUUID, String poolUUID,
			String[] diskUUIDsList, String[] diskVolumeNameList,
			String[] diskSize) throws EMDOLayerWrapperException;

	public native static String[] getArrayDiskIdentifiersForArray(
			String EMDOSessionID, String arrayUUID, String[] diskNamesList,
			String[] diskUUIDsList, String[] diskVolumeNameList)
			throws EMDOLayerWrapperException;

	/**
	 * modifyHostGroup and deleteHostGroup share these first six parameters; only createHostGroup
	 * returns a value.
	 */
	public native static String createHostGroup(String EMDOSessionID,
			String arrayUUID, String[] hostGroupUUIDsArray,
			String[] hostPortUUID, String[] hostUUIDArray, String hostMode,
			String hostGroupName, String replicationGroupID,
			String[] hostPortList, String storagePool)
			throws EMDOLayerWrapperException;

	public native static void modifyHostGroup(String EMDOSessionID,
			String arrayUUID, String[] hostGroupUUIDsArray,
			String[] hostPortUUID, String[] hostUUIDArray, String hostMode,
			String[] addHostPortList, String[] delHostPortList,
			String hostGroupName, String replicationGroupUUID)
			throws EMDOLayerWrapperException;

	public native static void deleteHostGroup(String EMDOSessionID,
			String arrayUUID, String[] hostGroupUUIDsArray,
			String[] hostPortUUID, String[] hostUUIDArray, String hostMode)
			throws EMDOLayerWrapperException;

	public native static String[] getHostAttributesByID(String EMDOSessionID,
			String arrayUUID, String[] CVLIDesc, String[] attributeName,
			String[] hostPortUUIDsList, String sourceLDIFIDDesc,
			String[] hostUUIDsList) throws EMDOLayerWrapperException;

	public native static String[] getHostGroupIdForArray(String EMDOSessionID,
			String arrayUUID, String[] LDIFParam, String[] LDIFValue,
			String[] arrayReturnengine) throws EMDOLayerWrapperException;

	public native static void refreshResource(String EMDOSessionID,
			String arrayUUID, String[] arrayUUIDsArray, String[] PollAll,
			String[] PollRetry) throws EMDOLayerWrapperException;

	public native static String[] createThinDisks(String EMDOSessionID,
			String arrayUUID, String[] diskUUIDsList,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] newVdiskLUNList,
			String[] newVirtualDiskSizes, String[] thinProvisionedArray,
			String[] newVirtualDiskGuid)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getReplicationGroupIdentifiers(
			String EMDOSessionID, String arrayUUID, String[] diskUUIDsList,
			String[] replicationGroupIDsList, String[] sourceAttributeName)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getReplicationGroupAttributes(
			String EMDOSessionID, String sourcerArrayName, String arrayUUID,
			String[] arrayUUIDsList, String[] attributeName,
			String[] sourceLDIFParamList, String[] sourceLDIFValList)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	public native static String[] getArrayDiskReplica(String EMDOSessionID,
			String arrayUUID, String replicationGroupUUID,
			String[] diskUUIDList, String[] sourceAttributeNameList,
			String[] sourceLDIFList) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayDiskReplicaAttributes(
			String EMDOSessionID, String arrayUUID,
			String replicationGroupName, String[] diskUUIDList,
			String[] attributeName, String[] attributeParam,
			String[] attributeVal, String[] attributeValList)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	public native static void performFailover(String EMDOSessionID,
			String arrayUUID, String remoteArrayUUID,
			String[] replicationGroupIDsArray, String[] hostGroupIDsArray,
			String[] hostIDsArray, boolean isUnPresenting)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Same arguments as performFailover minus isUnPresenting; resumeReplicationGroup matches it
	 * exactly.
	 */
	public native static void suspendReplicationGroup(String EMDOSessionID,
			String arrayUUID, String remoteArrayUUID,
			String[] replicationGroupIDsArray, String[] hostGroupIDsArray,
			String[] hostIDsArray) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void resumeReplicationGroup(String EMDOSessionID,
			String arrayUUID, String remoteArrayUUID,
			String[] replicationGroupIDsArray, String[] hostGroupIDsArray,
			String[] hostIDsArray) throws EMDOLayerWrapperException,
			CommandViewConnectionException;
	
	public native static String[] getArrayDiskAttributesByUUID(
			String EMDOSessionID, String sourceArray,
			String[] sourceWWNsList, String[] paramList, String[] valueList, String[] attributeName,
			String[] attributeValue) throws EMDOLayerWrapperException, CommandViewConnectionException;

	public native static void activeManageArray(String EMDOSessionID,
			String arrayIDFromCVMS, String arrayIPAddress,
			String arrayManamgenetIP, String arrayWWPN)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	public native static void restoreFromReplica(String EMDOSessionID,
			String sourceArray, String destinationArray, String requestPriority,
			String[] cvmsReplicationGroupID, String[] noStall,
			String[] removeOldReplica) throws EMDOLayerWrapperException,
			CommandViewConnectionException;
	
	public native static void modifyReplicaGroup(String EMDOSessionID,
			String arrayUUID, String[] replicaPairIDsArray,
			String[] sourceSiteArrayUUID, String[] sourceSiteManagementURL, 
			String destinationArrayWWN, String[] newName, String[] newUseSync) 
					throws EMDOLayerWrapperException;
	
	/**
	 * Shares sourceSiteManagementURL, destinationArrayWWN and newName with modifyReplicaGroup,
	 * taking newLun where that takes newUseSync.
	 */
	public native static void modifyDisk(String EMDOSessionID,
			String arrayUUID, String[] diskIDsArray,
			String[] replicaPairIDsArray, String[] sourceSiteManagementURL, 
			String destinationArrayWWN, String[] newName, String[] newLun) 
					throws EMDOLayerWrapperException;
}
