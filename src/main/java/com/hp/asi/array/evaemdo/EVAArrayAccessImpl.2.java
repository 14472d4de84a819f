package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.LUNWWN;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Java implementation of the <code>EVAArrayAccess</code>
 * </p>
 *
 */
public class EVAArrayAccessImpl implements ArrayAccess {

	/**
	 * Holds the disk ids between calls. preSuspendClone adds them and leaves them held on success.
	 * cleanupPreSuspendClone, cleanupSuspendClone and postSuspendClone release them. suspendClone
	 * and preSuspendClone release them only on their failure paths.
	 */
	private final Set<String> lockedDisks = Collections.synchronizedSet(new HashSet<String>());

	
	/**
	 * Locks the disks and, for the fully allocated and snapclone types, creates containers and
	 * returns their names. SNAPSHOT_ON_DEMAND only runs a check and returns null, as does a
	 * tolerated warning.
	 */
	public synchronized List<String> preSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds,
			ArrayReplicationType type, List<Map<DiskPropertyType, String>> props)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		List<String> output = null;
		String[] disks;
		String[] snapshotNames;
		String[] suggestedDiskNames;
		String[] suggestedRAIDLevels;
		String[] suggestedDiskGroups;
		String[] suggestedDiskComments;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		// Set up for disk locking
		HelperMethods.lockDisks(diskIds, lockedDisks);
		disks = HelperMethods.toArray(diskIds);
		suggestedDiskNames = HelperMethods.getSuggestedNames(props);
		suggestedRAIDLevels = HelperMethods.getRAIDTypes(props);
		suggestedDiskGroups = HelperMethods.getDiskGroups(props);
		suggestedDiskComments = HelperMethods.getPropertyArrayNoNull(props, DiskPropertyType.SUGGESTED_COMMENTS);
		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		// The "Host Name", "Login Name" and "Password" lists are read as parallel: entry i of each
		// belongs to the same management server. The arrays are sized from the host list.
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		// Incremented only after the server details are gathered, so it is always paired with the
		// decrement in the finally block.
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.snapshotOnDemandCheck(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {

				snapshotNames = EMDOLayerWrapper.createContainer(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase(), suggestedDiskNames, suggestedRAIDLevels, suggestedDiskGroups,
						suggestedDiskComments);
				output = HelperMethods.toList(snapshotNames);
			} else {
				// Released here because no finally block in this method unlocks the disks.
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw new UnsupportedOperationException();
			}
		} catch (EMDOLayerWrapperException e) {
			// A warning is swallowed, so the disks stay locked and the method returns null. Any
			// other wrapper error unlocks the disks before it is rethrown.
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props)) {
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw handleEMDOLayerWrapperException(e, FunctionName.PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props);
			}
		} finally {
			decFunctionLockedMap(arrayId);
		}

		LoggingHelper.logTraceMethodExit(output, new Object[] { arrayId, diskIds, targetIds });
		return output;
	}

	
	public synchronized void cleanupPreSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds, ArrayReplicationType type)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		String[] targets;

		disks = HelperMethods.toArray(diskIds);
		targets = HelperMethods.toArray(targetIds);

		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.cleanupSnapshotOnDemandCheck(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				EMDOLayerWrapper.cleanupCreateContainer(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
			} else {
				throw new UnsupportedOperationException();
			}
		} catch (EMDOLayerWrapperException e) {
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.CLEANUP_PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type)) {
				throw handleEMDOLayerWrapperException(e, FunctionName.CLEANUP_PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type);
			}
		} finally {
			decFunctionLockedMap(arrayId);
			// Runs on every path, including unsupported types and errors, so the locks taken by
			// preSuspendClone are always released here.
			HelperMethods.unlockDisks(diskIds, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, diskIds, targetIds });
	}

	
	/**
	 * Does not lock disks itself but releases them on every failure path. On success the locks
	 * from preSuspendClone stay held for the cleanup or post step.
	 */
	public synchronized List<String> suspendClone(String arrayId, List<String> diskIds, List<String> targetIds,
			ArrayReplicationType type, List<Map<DiskPropertyType, String>> props)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		String[] targets;
		String[] snapshotNames = null;
		String[] returnedNames;
		String[] suggestedDiskNames;
		String[] suggestedRAIDLevels;
		String[] suggestedDiskComments;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		// Initialize string arrays
		disks = HelperMethods.toArray(diskIds);
		targets = HelperMethods.toArray(targetIds);
		suggestedDiskNames = HelperMethods.getSuggestedNames(props);
		suggestedRAIDLevels = HelperMethods.getRAIDTypes(props);
		suggestedDiskComments = HelperMethods.getPropertyArrayNoNull(props, DiskPropertyType.SUGGESTED_COMMENTS);

		// Initialize objects for array server information
		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				returnedNames = EMDOLayerWrapper.createSnapshotOnDemand(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase(), suggestedDiskNames, suggestedRAIDLevels, suggestedDiskComments);
				snapshotNames = returnedNames;
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				// multi-snap only when every source disk is distinct
				if ((new HashSet<String>(diskIds)).size() == diskIds.size()) {
					// Example: ["A","B"] has 2 distinct of 2 and takes this branch. ["A","A"] has
					// 1 distinct of 2 and goes to createSnapshotFullyAllocated.
					returnedNames = EMDOLayerWrapper.createMultiSnap(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
					snapshotNames = returnedNames;
				} else {
					returnedNames = EMDOLayerWrapper.createSnapshotFullyAllocated(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
					snapshotNames = returnedNames;
				}
			} else {
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw new UnsupportedOperationException();
			}
		} catch (EMDOLayerWrapperException e) {
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props)) {
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw handleEMDOLayerWrapperException(e, FunctionName.SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props);
			}
		} catch (RuntimeException e) {
			// Runtime failures and errors from the native layer are logged and surfaced as
			// ArrayCommunicationException after the disks are unlocked.
			HelperMethods.unlockDisks(diskIds, lockedDisks);
			LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, targetIds });
			throw new ArrayCommunicationException();
		} catch (Error e) {
			HelperMethods.unlockDisks(diskIds, lockedDisks);
			LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, targetIds });
			throw new ArrayCommunicationException();
		} finally {
			decFunctionLockedMap(arrayId);
		}

		// Each name is parsed as a LUNWWN only to log its normalized form. Parsing happens outside
		// the try block, so a parse exception propagates unchanged.
		returnedNames = new String[snapshotNames.length];

		for (int index = 0; index < snapshotNames.length; ++index) {
			LUNWWN lun = LUNWWN.parse(snapshotNames[index]);
			returnedNames[index] = lun.toString();
		}

		LoggingHelper.logTraceMethodExit(returnedNames, new Object[] { arrayId, targetIds });

		// Returns the names exactly as the native layer gave them, not the parsed forms.
		return HelperMethods.toList(snapshotNames);
	}

	
	public synchronized void cleanupSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds, ArrayReplicationType type)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		String[] targets;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		// Initialize string arrays
		disks = HelperMethods.toArray(diskIds);
		targets = HelperMethods.toArray(targetIds);

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.cleanupCreateSnapshotOnDemand(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				// Used for both the fully allocated and snapclone types, whichever create call
				// suspendClone made.
				EMDOLayerWrapper.cleanupCreateMultiSnap(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
			} else
				throw new UnsupportedOperationException();
		} catch (EMDOLayerWrapperException e) {
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.CLEANUP_SUSPEND_CLONE, arrayId, diskIds, targetIds, type)) {
				throw handleEMDOLayerWrapperException(e, FunctionName.CLEANUP_SUSPEND_CLONE, arrayId, diskIds, targetIds, type);
			}
		} finally {
			decFunctionLockedMap(arrayId);
			HelperMethods.unlockDisks(diskIds, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, diskIds, targetIds });
	}

	
	/**
	 * Every wrapper exception is treated as a failure here; warnings are not filtered. Types other
	 * than the three handled do nothing but still unlock the disks.
	 */
	public synchronized void postSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds,
			ArrayReplicationType type, List<Map<DiskPropertyType, String>> props)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		disks = HelperMethods.toArray(diskIds);

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.postCreateSnapshotOnDemand(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				EMDOLayerWrapper.postCreateMultiSnap(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			}
		} catch (EMDOLayerWrapperException e) {
			throw handleEMDOLayerWrapperException(e, FunctionName.POST_SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props);
		} finally {
			decFunctionLockedMap(arrayId);
			HelperMethods.unlockDisks(diskIds, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, targetIds });
	}

	
	/**
	 * Has no work to do; postSuspendClone already released the disk locks.
	 */
	public synchronized void cleanupPostSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds, ArrayReplicationType type)
	throws ArrayCommunicationException, UnsupportedOperationException {
		// nothing to clean up
	}

	
	/**
	 * Does not take part in the function counter or disk locking. An empty list deletes nothing,
	 * though the connection is still marked as accessed.
	 */
	public synchronized void deleteDisk(String arrayId, List<String> diskIds)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		disks = HelperMethods.toArray(diskIds);

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);

		// empty disk list array check
		if (diskIds.size() > 0) {
			// names starting with a backslash are deleted as containers
			if (disks[0].startsWith("\\")) {

				// Only the first name is checked for the backslash. The whole list then goes to
				// deleteContainer, and every wrapper error here is a failure.
				try {
					EMDOLayerWrapper.deleteContainer(arrayId, arrayName, hosts, logins, passwords, disks);
				} catch (EMDOLayerWrapperException e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw handleEMDOLayerWrapperException(e, FunctionName.DELETE_DISK, arrayId, diskIds);
				} catch (RuntimeException e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				} catch (Error e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				}

			} else {
				try {
					EMDOLayerWrapper.deleteVDisk(arrayId, arrayName, hosts, logins, passwords, disks);
				} catch (EMDOLayerWrapperException e) {
					// Unlike the container path, a warning from deleteVDisk is tolerated and the
					// method returns normally.
					if (!checkEMDOLayerWrapperWarning(e, FunctionName.DELETE_DISK, arrayId, diskIds)) {
						throw handleEMDOLayerWrapperException(e, FunctionName.DELETE_DISK, arrayId, diskIds);
					}
				} catch (RuntimeException e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				} catch (Error e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				}
			}
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, diskIds });
	}

	/**
	 * Get the current LUNs presented for this disk. If there is no array
	 * presentations for this disk we will return an empty list.
	 *
	 * @param arrayName
	 * @param diskName
	 * @return List<Long> of LUN numbers
	 * @throws ArrayCommunicationException
	 */
	private List<Long> getArrayDiskPresentationLUNNumbers(String arrayName, String diskName) throws ArrayCommunicationException {
		List<ArrayDiskPresentationPathAttribute> getAttributes = new ArrayList<ArrayDiskPresentationPathAttribute>();

		getAttributes.add(ArrayDiskPresentationPathAttribute.LUN_NUMBER);
		List<Map<ArrayDiskPresentationPathAttribute, List<String>>> presentationAttributes = getArrayDiskPresentationPathAttributes(arrayName, diskName,
				getAttributes);

		List<Long> lunNumbers = new ArrayList<Long>();
		for (Map<ArrayDiskPresentationPathAttribute, List<String>> attributes : presentationAttributes) {
			// Long.valueOf throws NumberFormatException if the LUN attribute is not numeric.
			Long lunNumber = Long.valueOf(HelperMethods.getAttributeValue(attributes, ArrayDiskPresentationPathAttribute.LUN_NUMBER));
			lunNumbers.add(lunNumber);
		}

		return lunNumbers;
	}
	
	/**
	 * Get all the LUNs currently presented to all the given host ports. Each
	 * LUN is mapped to the parsed identifiers of the disks presented with it.
	 * 
	 * @param arrayName
	 * @param originalHostIds
	 *            host port WWNs
	 * @return Map<LUN, Set<Disk Name>> that represents all the LUNs presented
	 *         for this set of hosts.
	 * @throws ArrayCommunicationException
	 */
	private Map<Long, Set<String>> getHostPortLUNNumbersUnique(String arrayName, List<WWN> originalHostIds) throws ArrayCommunicationException {
		List<ArrayDiskPresentationPathAttribute> getAttributes = new ArrayList<ArrayDiskPresentationPathAttribute>();

		getAttributes.add(ArrayDiskPresentationPathAttribute.LUN_NUMBER);
		getAttributes.add(ArrayDiskPresentationPathAttribute.DISK_ID);
		List<Map<ArrayDiskPresentationPathAttribute, List<String>>> presentationAttributes = getHostPresentationPathAttributes(arrayName,
				originalHostIds, getAttributes);

		// Maps each LUN to the disks using it on any of the given hosts. A set with more than one
		// entry means the LUN is shared by different disks.
		Map<Long, Set<String>> lunToDisk = new HashMap<Long, Set<String>>();
		for (Map<ArrayDiskPresentationPathAttribute, List<String>> presentationAttribute : presentationAttributes) {
			Long lun = Long.valueOf(HelperMethods.getAttributeValue(presentationAttribute, ArrayDiskPresentationPathAttribute.LUN_NUMBER));
			String diskIdentifier = HelperMethods.getAttributeValue(presentationAttribute, ArrayDiskPresentationPathAttribute.DISK_ID);
			diskIdentifier = parseDiskIdentifier(diskIdentifier);

			Set<String> currentDiskIds = lunToDisk.get(lun);
			if (currentDiskIds == null) {
				currentDiskIds = new HashSet<String>();
			}

			currentDiskIds.add(diskIdentifier);
			// Needed when the set was just created; for an existing set it stores the same object
			// again.
			lunToDisk.put(lun, currentDiskIds);
		}
		return lunToDisk;
	}

	/**
	 * Calculates the LUN numbers by looking at all the LUN numbers presented to
	 * the disks on the given hosts. A LUN already presented for a disk is
	 * reused when that disk is the only one using it on the hosts; otherwise
	 * the lowest free LUN number starting at 1 is assigned.
	 * 
	 * @param arrayName
	 * @param originalDiskIds
	 *            the disks to assign LUN numbers to
	 * @param originalHostIds
	 *            the host port WWNs the disks are presented to
	 * @return The list of LUN numbers that should be presented to the hosts for
	 *         the disks. The list will correspond in index to the
	 *         originalDiskIds.
	 * @throws ArrayCommunicationException
	 */
	private List<Long> assignLUNNumbers(String arrayName, List<String> originalDiskIds, List<WWN> originalHostIds) throws ArrayCommunicationException {
		// A map between host ports and LUN numbers already taken.
		Map<Long, Set<String>> lunTaken = getHostPortLUNNumbersUnique(arrayName, originalHostIds);

		// Now calculate for each disk the best suited LUN number to assign
		List<Long> lunNumbers = new ArrayList<Long>(originalDiskIds.size());
		// The search for a free LUN starts at 1 and is shared by all disks in this call. LUN 0 is
		// never assigned, because 0 marks "no LUN chosen yet".
		Long previouslyAllocatedLUN = 1L;
		for (String diskId : originalDiskIds) {
			List<Long> alreadyAssignedLUNMaps = getArrayDiskPresentationLUNNumbers(arrayName, diskId);
			Set<Long> alreadyAssignedLUNs = new HashSet<Long>(alreadyAssignedLUNMaps);

			// keep track of the lun number to use
			Long useLUN = 0L;

			// check if we have a LUN number that's already assigned
			for (Long alreadyAssignedLUN : alreadyAssignedLUNs) {
				// lun is not in use on these hosts, skip it
				if (!lunTaken.containsKey(alreadyAssignedLUN)) {
					// A LUN this disk has on other hosts but not on these is not reused, even
					// though it is free here; the lowest free LUN is chosen instead.
					continue;
				}

				// get the disks that have this lun number already assigned
				// if this list has already one disk and it's what passed in
				// by parameter, we should just try reuse the same LUN for
				// this disk
				Set<String> lunUsedForDisks = lunTaken.get(alreadyAssignedLUN);
				// An existing LUN is reused only when this disk is its sole user on these hosts.
				// The check uses the upper-cased diskId, so it matches only an identifier stored
				// in upper case. A LUN shared with another disk falls through to the free-LUN
				// search.
				if (lunUsedForDisks.size() == 1 && lunUsedForDisks.contains(diskId.toUpperCase())) {
					useLUN = alreadyAssignedLUN;
					break;
				}
			}

			// if we didn't find another LUN mapping to reuse, pick another
			// available one
			while (useLUN == 0L) {

				// check if we have the current LUN number
				if (!lunTaken.containsKey(previouslyAllocatedLUN)) {
					useLUN = previouslyAllocatedLUN;

					// Recording the new LUN keeps later disks in this call from being given the
					// same number. The set is a singleton holding diskId as passed, and it is only
					// read afterwards.
					Set<String> applyDiskSet = Collections.singleton(diskId);
					lunTaken.put(previouslyAllocatedLUN, applyDiskSet);
				}

				// The candidate advances even after a LUN is taken, so the next disk resumes the
				// search past it. Example: with LUNs 1, 2 and 4 taken and two new disks, the first
				// gets 3 and the second gets 5.
				previouslyAllocatedLUN++;
			}

			lunNumbers.add(useLUN);
		}

		return lunNumbers;
	}
}
