/*
 * Declares the Java side of a JNI bridge: every method is a static native with no Java body, so
 * each call hands its arguments straight to a native library and returns whatever that library
 * produces. The class keeps no Java state and has no fields. Methods come in two calling styles:
 * some take an EMDO session ID string, while most take an array id and name plus host name, login
 * name and password arrays on every call. Failures arrive as EMDOLayerWrapperException or one of
 * its subclasses for connection, passive-server and warning cases, so a catch of the base type
 * also catches all of those.
 */
package com.hp.asi.array.evaemdo.jni;

/**
 * Because every method is static, the native functions receive the class rather than an instance.
 * No method name is overloaded, so the JVM binds each one by its short JNI symbol, built from
 * package, class and method name; renaming the class, its package or a method, or adding an
 * overload, must be matched in the native library. Until a library exporting these symbols is
 * loaded, any call throws UnsatisfiedLinkError.
 */
public class EMDOLayerWrapper {

	/**
	 * Both the argument and the result are String arrays whose length and element order are set by
	 * native code, not by this declaration, which also does not rule out a null return.
	 */
	public native static String[] initializeEMDOWrapper(String[] registryPath)
			throws EMDOLayerWrapperException;

	/**
	 * Returns void, so any result reaches the caller only through elements that native code writes
	 * into the array arguments. A Java String is immutable, which is why sessionIdBuffer is an
	 * array rather than a String. CommandViewPassiveMgmtException is declared only here, but other
	 * methods can still raise it, because it is a subclass of the EMDOLayerWrapperException they
	 * declare.
	 */
	public native static void openConnection(String mgmtHost, String arrayId,
			String[] cvUser, String[] cvPass, String[] sessionIdBuffer)
			throws EMDOLayerWrapperException, CommandViewConnectionException,
			CommandViewPassiveMgmtException;

	/**
	 * The array identifier and array name are passed as two separate strings, so the caller has to
	 * keep both.
	 */
	public native static void closeConnection(String arrayId, String arrayName)
			throws EMDOLayerWrapperException;

	/**
	 * Returns nothing, so success is signalled only by a normal return, and a rejected server or
	 * login arrives as CommandViewConnectionException.
	 */
	public native static void checkManagementConnection(String managementServerName,
			String loginName, String password) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Uses the same server, login and password style as checkManagementConnection and
	 * getMgmtServerVersion, so it needs neither a session ID nor an array id.
	 */
	public native static String[] getManagedArrays(String managementServerName,
			String loginName, String password)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * basicVersion, majorVersion and minorVersion are arrays, so native code can fill their
	 * elements alongside the returned String. getMgmtServerVersion is a separate native function
	 * taking a login name and password instead.
	 */
	public native static String getMgmtServerVer(String EMDOSessionID,
			String MgmtHost, String[] basicVersion, String[] majorVersion,
			String[] minorVersion) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getMgmtServerVersion(String managementServerName,
			String loginName, String password)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * Session-style lookup: besides the returned String, arrayUUID and portWWN are arrays, so
	 * native code can fill their elements as extra outputs, in the same way as sessionIdBuffer.
	 */
	public native static String getArrayIDByPortWWN(String EMDOSessionID,
			String[] portWWNs, String[] arrayUUID, String[] portWWN)
			throws EMDOLayerWrapperException;

	/**
	 * Takes a single port WWN against separate arrays of array ids, names, hosts, logins and
	 * passwords. Java checks none of their lengths, so mismatched arrays reach native code
	 * unchanged.
	 */
	public native static String getArrayIDByPortWWNAndIDs(
			String portWwn, String[] arrayIds, String[] arrayNames,
			String[] hostNames, String[] loginNames, String[] passwords)
			throws EMDOLayerWrapperException;

	/**
	 * How the returned values line up with attributeNames, in count and order, is decided by
	 * native code.
	 */
	public native static String[] getArrayAttributes(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] attributeNames)
			throws EMDOLayerWrapperException;

	public native static String getDisplayName(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayPortWWNs(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException;

	/**
	 * The native side receives wwn and lun as separate values; the long is
	 * whatever the caller passes and is not derived from the String.
	 */
	public native static String getArrayDiskIdentifier(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String wwn, long lun,
			String hbaWwn) throws EMDOLayerWrapperException;

	public native static String[] getArrayDiskIDsByDiskNames(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String[] diskNames)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Takes both a list of disks and a list of attribute names but returns one flat String array;
	 * how values for each disk and attribute are laid out in it is set natively.
	 */
	public native static String[] getArrayDiskAttributes(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] diskIds, String[] attributeNames)
			throws EMDOLayerWrapperException;

	/**
	 * Returns primitive longs, so no element can be null. Sizes come back as numbers here, while
	 * createDisks and expandDisks take sizes as Strings.
	 */
	public native static long[] getDiskSize(String EMDOSessionId,
			String[] mgmtServerArrayIDArray) throws EMDOLayerWrapperException;

	/**
	 * Returns primitive ints, unlike most methods here, which return Strings, and takes no host or
	 * login arrays.
	 */
	public native static int[] getCopyProgress(String arrayOrDiskId,
			String[] diskIds) throws EMDOLayerWrapperException;

	public native static String[] checkPair(String EMDOSessionID,
			String[] diskUUIDArray, String[] pairStrings)
			throws EMDOLayerWrapperException;

	/**
	 * Declares EMDOLayerWrapperWarning, which extends EMDOLayerWrapperException. If a catch for
	 * the base type is placed first, it also swallows warnings, so catch the warning first to tell
	 * a tolerated outcome from a failure.
	 */
	public native static void snapshotOnDemandCheck(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String replicationType)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Declares the same three exceptions as snapshotOnDemandCheck.
	 */
	public native static void cleanupSnapshotOnDemandCheck(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String replicationType)
			throws EMDOLayerWrapperException, CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Disk names, sizes, RAID types, groups and comments travel as five separate arrays, and Java
	 * checks no lengths. Sizes are Strings, so nothing validates them as numbers before the native
	 * call.
	 */
	public native static String[] createDisks(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskNames, String[] diskSizes,
			String[] raidTypes, String[] diskGroups,
			String[] comments)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Pairs diskIds with sizes given as Strings; as with createDisks, sizes are not parsed in
	 * Java.
	 */
	public native static String[] expandDisks(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String[] diskSizes)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * replicationType is one String for the whole call, while names, RAID types, groups and
	 * comments are per-item arrays.
	 */
	public native static String[] createContainer(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String replicationType,
			String[] diskNames, String[] raidTypes,
			String[] diskGroups, String[] comments)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Takes targetIds, a String array of the same type createContainer returns, alongside the
	 * source diskIds. Like every cleanup and post method here, it returns void, so its only
	 * outcome is the exception it may throw.
	 */
	public native static void cleanupCreateContainer(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String[] targetIds, String replicationType)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Takes targetIds as input and also returns a String array, so the caller must keep the two
	 * distinct.
	 */
	public native static String[] createMultiSnap(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String[] targetIds,
			String replicationType) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void cleanupCreateMultiSnap(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String[] targetIds,
			String replicationType) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	public native static void postCreateMultiSnap(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] diskIds, String replicationType)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Reserve amounts travel as Strings, not numbers, in cleanupSnapshotFullyAllocated
	 * and postSnapshotFullyAllocated.
	 */
	public native static String[] createSnapshotFullyAllocated(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String[] containerNames,
			String replicationType)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Session-style, unlike createSnapshotFullyAllocated, which is array-id style: this call needs
	 * an EMDO session ID and an array UUID that the create call never took.
	 */
	public native static void cleanupSnapshotFullyAllocated(
			String EMDOSessionID, String arrayUUID, String[] diskUUIDsArray,
			String[] newVirtualDiskNames, String[] hostGuidNames,
			String[] hostNames, String[] newVdiskLUNList,
			String reservationAmount) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Also session-style. It takes newUUIDs and newVirtualDiskNames as separate arrays whose
	 * lengths Java does not compare.
	 */
	public native static void postSnapshotFullyAllocated(String EMDOSessionID,
			String arrayUUID, String[] newUUIDs, String[] hostGuidNames,
			String[] hostNames, String[] newVirtualDiskNames,
			String noStallSnapshotAmount) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Unlike createSnapshotFullyAllocated, replicationType comes right after diskIds
	 * here. JNI does not check argument types for short names, so a reorder on either side must be
	 * mirrored on the other.
	 */
	public native static String[] createSnapshotOnDemand(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String replicationType,
			String[] diskNames, String[] raidTypes,
			String[] comments) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void cleanupCreateSnapshotOnDemand(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskIds, String[] targetIds,
			String replicationType) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	public native static void postCreateSnapshotOnDemand(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] diskIds,
			String replicationType) throws EMDOLayerWrapperException,
			CommandViewConnectionException, EMDOLayerWrapperWarning;

	/**
	 * Takes no timeout argument, so nothing on the Java side bounds how long the call runs.
	 */
	public native static void waitForCloneSync(String arrayId,
			String[] cloneDisks) throws EMDOLayerWrapperException;

	/**
	 * resumeClone is a primitive boolean, passed to native code as a jboolean, so this one method
	 * covers two modes chosen by the flag.
	 */
	public native static String[] suspendClone(String EMDOSessionID,
			String[] diskGroupUUIDsArray, String[] cloneParamsArray,
			String destinationVdiskName, boolean resumeClone)
			throws EMDOLayerWrapperException;

	/**
	 * Session-style counterpart of present: host modes and requested LUNs are String arrays here,
	 * while present takes LUNs as primitive longs.
	 */
	public native static void doPresent(String EMDOSessionID,
			String sourceArrayName, String[] hostNameArray, String[] hostGUID,
			String[] hostMode, String[] hostRequestedLUNs,
			String[] sourceDiskUUID, String[] sourceDiskName)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * luns is a long array, so each LUN is a number and cannot be null. No Java code compares its
	 * length with diskIds or hostPortWwns.
	 */
	public native static void present(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] diskIds,
			long[] luns, String[] hostPortWwns,
			String[] hostAccess) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Despite the do prefix, it is array-id style like present, not session style like doPresent.
	 */
	public native static void doUnPresent(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String[] diskIds,
			String[] hostPortWwns) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * deleteVDisk and deleteContainer have identical parameters, so calling the wrong one still
	 * compiles; only the native function reached decides what is removed.
	 */
	public native static void deleteVDisk(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] diskIds)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void deleteContainer(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] diskIds)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] verifyHostWWNs(String EMDOSessionID ,
			String[] wwnList) throws EMDOLayerWrapperException;
	
	public native static String[] getConfiguredDisks(String EMDOSessionID,
			String[] queueList) throws EMDOLayerWrapperException ;
	
	/**
	 * splitClone and resyncClone share one signature and return void, so success is signalled only
	 * by the absence of an exception.
	 */
	public native static void splitClone(String EMDOSessionID,
			String[] cloneInfo) throws EMDOLayerWrapperException;
	
	public native static void resyncClone(String EMDOSessionID,
			String[] cloneInfo) throws EMDOLayerWrapperException;

	public native static String[] getCloneDisks(String arrayId,String arrayName,
			String[] hostNames, String[] loginNames,
			String[] passwords, String diskId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;
	
	public native static String[] getCloneDisksAttributes(String arrayId,String arrayName,
			String[] hostNames, String[] loginNames,
			String[] passwords, String diskId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getCloneSource(String arrayId,String arrayName,
			String[] hostNames, String[] loginNames,
			String[] passwords, String cloneId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getCloneArrayName(String EMDOSessionID,String createdOnArray,
			String[] cloneArrayDiskIdList, String[] cloneArrayDiskNameList,
			String[] createdOnArrayAccountIdList, String cloneId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String getCloneArrayWWN(String arrayId,String arrayName,
			String[] hostNames, String[] loginNames,
			String[] passwords, String diskId)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * Has exactly the parameter list of getCloneArrayName, with diskID in the last slot where that
	 * method takes cloneId.
	 */
	public native static String getArrayDiskStatus(String EMDOSessionID,String createdOnArray,
			String[] cloneArrayDiskIdList, String[] cloneArrayDiskNameList,
			String[] createdOnArrayAccountIdList, String diskID)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayPortAttributes(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] portWwns, String[] attributeNames)
			throws EMDOLayerWrapperException;

	/**
	 * Same parameter shape as getArrayPortAttributes, with host port WWNs in place of array port
	 * WWNs; both are plain String arrays, so passing the wrong list compiles.
	 */
	public native static String[] getHostAttributes(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] hostPortWwns, String[] attributeNames)
			throws EMDOLayerWrapperException;

	public native static String getHostGroup(String EMDOSessionID,
			String sourceArrayName, String hostGroup, String[] hostGroupAttrib,
			String[] hostGroupAttribValue, String[] hostName)
			throws EMDOLayerWrapperException;

	public native static String[] getConfiguredHostPortWWNs(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords)
			throws EMDOLayerWrapperException;

	public native static String[] getArrayControllerIdentifier(
			String arrayId, String arrayName,
			String[] hostNames, String[] loginNames,
			String[] passwords, String[] portWwns)
			throws EMDOLayerWrapperException;

	/**
	 * controllerIds has the same type as the result of getArrayControllerIdentifier.
	 */
	public native static String[] getArrayControllerAttributes(
			String arrayId, String arrayName,
			String[] hostNames, String[] loginNames,
			String[] passwords, String[] controllerIds,
			String[] attributeNames) throws EMDOLayerWrapperException;

	/**
	 * hostPortWwn is a single String here, while present and doUnPresent take String[] hostPortWwns;
	 * lunValue is a primitive long.
	 */
	public native static String isPreferredPath(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String hostPortWwn, long lunValue,
			String controllerId) throws EMDOLayerWrapperException;

	/**
	 * Takes hostIds with attribute names; as with the other attribute getters, how results are
	 * arranged is set by native code.
	 */
	public native static String[] getDiskPresentationAttributes(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String[] hostIds,
			String[] attributeNames) throws EMDOLayerWrapperException;

	public native static String[] getHostPresentations(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String[] hostPortWwns)
			throws EMDOLayerWrapperException;

	public native static String[] getDiskPresentations(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String[] diskIds)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;
 
	public native static String[] getDskGrpAttributesByDskGrpName(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String[] diskGroupNames,
			String[] attributeNames) throws EMDOLayerWrapperException;

	/**
	 * poolName comes before hostNames here, unlike most array-id methods, where the host arrays
	 * follow arrayName directly.
	 */
	public native static String[] getArrayDiskIdentifiersForPool(
			String arrayId, String arrayName, String poolName,
			String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException;

	public native static String[] getArrayDiskIdentifiersForArray(
			String EMDOSessionID, String arrayUUID, String[] diskNamesList,
			String[] diskUUIDsList, String[] diskVolumeNameList)
			throws EMDOLayerWrapperException;

	/**
	 * modifyHostGroup and deleteHostGroup share these first five parameters; only createHostGroup
	 * returns a value.
	 */
	public native static String createHostGroup(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String hostGroupName,
			String hostGroupId, String hostMode,
			String[] hostPortWwns, String comment)
			throws EMDOLayerWrapperException;

	/**
	 * Add and delete lists are separate, so one call can both add and remove host ports; hostMode
	 * and comments are single Strings for the whole group.
	 */
	public native static void modifyHostGroup(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String hostGroupId,
			String[] addHostPortWwns, String[] deleteHostPortWwns,
			String hostMode, String comments)
			throws EMDOLayerWrapperException;

	/**
	 * Needs only hostGroupId beyond the common five parameters. That id is a String, the same type
	 * that createHostGroup returns.
	 */
	public native static void deleteHostGroup(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, String hostGroupId)
			throws EMDOLayerWrapperException;

	public native static String[] getHostAttributesByID(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords, String hostGroupId,
			String[] attributeNames) throws EMDOLayerWrapperException;

	public native static String[] getHostGroupIdForArray(String arrayId,
			String arrayName, String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException;

	/**
	 * PollAll and PollRetry are String arrays, not booleans or numbers, so any flag or count they
	 * carry is parsed natively.
	 */
	public native static void refreshResource(String EMDOSessionID,
			String arrayUUID, String[] arrayUUIDsArray, String[] PollAll,
			String[] PollRetry) throws EMDOLayerWrapperException;

	/**
	 * Same parameters as createDisks, so the two are interchangeable at compile time; only the
	 * native function reached differs.
	 */
	public native static String[] createThinDisks(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords,
			String[] diskNames, String[] diskSizes,
			String[] raidTypes, String[] diskGroups,
			String[] comments)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getReplicationGroupIdentifiers(
			String arrayId, String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	/**
	 * replicationGroupId comes third, straight after arrayName, here and in performFailover,
	 * suspendReplicationGroup and resumeReplicationGroup. Since all are positional Strings, a
	 * misplaced id still compiles.
	 */
	public native static String[] getReplicationGroupAttributes(
			String arrayId, String arrayName, String replicationGroupId,
			String[] hostNames, String[] loginNames,
			String[] passwords, String[] attributeNames)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	public native static String[] getArrayDiskReplica(String arrayId,
			String arrayName, String sourceDiskId,
			String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static String[] getArrayDiskReplicaAttributes(
			String EMDOSessionID, String arrayUUID,
			String replicationGroupName, String[] diskUUIDList,
			String[] attributeName, String[] attributeParam,
			String[] attributeVal, String[] attributeValList)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * isUnPresenting is a primitive boolean, so the caller must always choose a value; there is no
	 * null default.
	 */
	public native static void performFailover(String arrayId,
			String arrayName, String replicationGroupId,
			String[] hostNames, String[] loginNames,
			String[] passwords, boolean isUnPresenting)
			throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void suspendReplicationGroup(String arrayId,
			String arrayName, String replicationGroupId,
			String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException,
			CommandViewConnectionException;

	public native static void resumeReplicationGroup(String arrayId,
			String arrayName, String replicationGroupId,
			String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException,
			CommandViewConnectionException;
	
	public native static String[] getArrayDiskAttributesByUUID(
			String arrayId, String arrayName,
			String[] hostNames, String[] loginNames, String[] passwords, String[] diskReplicaUuids,
			String[] attributeNames) throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * Takes a single management server, login name and password rather than arrays, unlike the
	 * other array-id methods.
	 */
	public native static void activeManageArray(String arrayId,
			String comment, String managementServer,
			String loginName, String password)
			throws EMDOLayerWrapperException, CommandViewConnectionException;

	/**
	 * replicaDiskId comes before sourceDiskId. Both are Strings, so swapping them compiles, and
	 * only native code can reject the mix-up.
	 */
	public native static void restoreFromReplica(String arrayId,
			String arrayName, String replicaDiskId, String sourceDiskId,
			String[] hostNames, String[] loginNames,
			String[] passwords) throws EMDOLayerWrapperException,
			CommandViewConnectionException;
	
	/**
	 * attributeNames and attributeValues are separate arrays whose lengths Java does not compare.
	 */
	public native static void modifyReplicaGroup(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, 
			String replicationGroupId, String[] attributeNames, String[] attributeValues) 
					throws EMDOLayerWrapperException;
	
	/**
	 * Shares the first five parameters, attributeNames and attributeValues with modifyReplicaGroup,
	 * taking diskId where that takes replicationGroupId.
	 */
	public native static void modifyDisk(String arrayId,
			String arrayName, String[] hostNames,
			String[] loginNames, String[] passwords, 
			String diskId, String[] attributeNames, String[] attributeValues) 
					throws EMDOLayerWrapperException;
}
