package com.hp.asi.array.evaemdo;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.attributes.ArrayStoragePoolAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works with HP EVA arrays through EMDOLayerWrapper. Each EMDO call gets the array's management
 * servers, decrypts their passwords and runs between incFunctionLockedMap and
 * decFunctionLockedMap. Most operations are synchronized on the instance.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

	/**
	 * Source disks of a clone in progress are put here before the EMDO call and taken out in
	 * finally. The set is synchronized because HelperMethods changes it.
	 */
	private final Set<String> lockedDisks = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public List<ArrayDiskReplicaAttribute> getSupportedArrayDiskReplicaAttributes() {
		List<ArrayDiskReplicaAttribute> supportedDiskReplicahAttributes = new ArrayList<ArrayDiskReplicaAttribute>();
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.SOURCE_DISK_ID);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.SOURCE_ARRAY_ID);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.SOURCE_ARRAY_NAME);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.TARGET_DISK_ID);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.TARGET_DISK_NAME);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.TARGET_ARRAY_ID);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.TARGET_ARRAY_NAME);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.REPLICATION_TYPE);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.REPLICATION_STATUS);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.DR_GROUP_NAME);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.SOURCE_DISK_NAME);
		supportedDiskReplicahAttributes.add(ArrayDiskReplicaAttribute.SOURCE_DISK_UUID);
		return supportedDiskReplicahAttributes;
	}

	@Override
	public List<ArrayReplicationType> getCloneSupportedProperties() {
		List<ArrayReplicationType> supportedcreateCloneProperties = new ArrayList<ArrayReplicationType>();
		supportedcreateCloneProperties.add(ArrayReplicationType.SNAPCLONE);
		supportedcreateCloneProperties.add(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED);
		supportedcreateCloneProperties.add(ArrayReplicationType.SNAPSHOT_ON_DEMAND);
		return supportedcreateCloneProperties;
	}

	@Override
	public synchronized List<String> createClone(String arrayIdentifier, List<String> sourceDiskIdentifiers, ArrayReplicationType replicationType,
			List<Map<DiskPropertyType, String>> createCloneProperties) throws ArrayCommunicationException, UnsupportedOperationException {

		LoggingHelper.logTraceMethodEntry(new Object[]{arrayIdentifier, sourceDiskIdentifiers, null, replicationType.toString()});

		// Get EMDO layer attributes
		String emdoIdentifier = getArrayDisplayName(arrayIdentifier);

		//lock disks
		HelperMethods.lockDisks(sourceDiskIdentifiers, lockedDisks);

		// Transform parameters into required arrays
		String[] sourceDiskIdentifiersArray = HelperMethods.toArray(sourceDiskIdentifiers);
		String[] requestedNames = HelperMethods.getSuggestedNames(createCloneProperties);
		String[] requestedRAIDs = HelperMethods.getRAIDTypes(createCloneProperties);
		String[] requestedContainers = HelperMethods.getDiskGroups(createCloneProperties);
		String[] requestedComents = HelperMethods.getPropertyArrayNoNull(createCloneProperties, DiskPropertyType.SUGGESTED_COMMENTS);

		// Get a list of HP EVA management servers
		Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
		int numMgmtServers = managementServers.get("Host Name").size();

		// transform parameters into arrays
		String[] hostNames = new String[numMgmtServers];
		// Host, login and password lists are read as one server per position, so all three arrays
		// are sized from the host-name count.
		managementServers.get("Host Name").toArray(hostNames);
		String[] loginNames = new String[numMgmtServers];
		managementServers.get("Login Name").toArray(loginNames);
		String[] passwords = new String[numMgmtServers];
		managementServers.get("Password").toArray(passwords);

		String[] decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);

		List<String> cloneIds = null;
		// Call EMDO Layer of SP
		connectionAccessed(arrayIdentifier);
		// Every increment here is matched by decFunctionLockedMap in finally, so the count stays
		// balanced on success, on error and on unsupported types.
		incFunctionLockedMap(arrayIdentifier);
		try {
			// The EMDO layer receives the replication type as upper-case text.
			String emdoreplicationType = replicationType.toString().toUpperCase();
			String[] cloneIdsArray = null;
			String containerName = null;

			// SNAPCLONE and SNAPSHOT_FULLY_ALLOCATED first create a container, and its name is
			// passed to createSnapshotFullyAllocated. Only this path uses requestedContainers. An
			// on-demand snapshot creates no container.
			switch (replicationType) {
				case SNAPCLONE:
				case SNAPSHOT_FULLY_ALLOCATED:
					containerName = EMDOLayerWrapper.createContainer(arrayIdentifier, emdoIdentifier, hostNames, loginNames,
							decryptedPasswords, sourceDiskIdentifiersArray, emdoreplicationType,
							requestedNames, requestedRAIDs, requestedContainers, requestedComents);
					cloneIdsArray = EMDOLayerWrapper.createSnapshotFullyAllocated(arrayIdentifier, emdoIdentifier, hostNames, loginNames, decryptedPasswords, sourceDiskIdentifiersArray, containerName, emdoreplicationType);
					break;

				case SNAPSHOT_ON_DEMAND:
					cloneIdsArray = EMDOLayerWrapper.createSnapshotOnDemand(arrayIdentifier, emdoIdentifier, hostNames, loginNames, decryptedPasswords, sourceDiskIdentifiersArray, emdoreplicationType, requestedNames, requestedRAIDs, requestedComents);
					break;

				default:
					// This is any type outside getCloneSupportedProperties. It is not an
					// EMDOLayerWrapperException, so it skips the catch, but the finally block
					// still releases the count and the disks.
					throw new UnsupportedOperationException();
			}
			cloneIds = HelperMethods.toList(cloneIdsArray);
		} catch (EMDOLayerWrapperException e) {
			// When the exception counts as a warning, it is not rethrown. The method then returns
			// cloneIds as it stood, which is null because toList was not reached.
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.CREATE_CLONE, arrayIdentifier, sourceDiskIdentifiers, replicationType,
					createCloneProperties)) {
				HelperMethods.unlockDisks(sourceDiskIdentifiers, lockedDisks);
				throw handleEMDOLayerWrapperException(e, FunctionName.CREATE_CLONE, arrayIdentifier, sourceDiskIdentifiers, replicationType,
						createCloneProperties);
			}
		} finally {
			// The count is released before the disks are unlocked.
			decFunctionLockedMap(arrayIdentifier);
			HelperMethods.unlockDisks(sourceDiskIdentifiers, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(cloneIds, new Object[]{arrayIdentifier, sourceDiskIdentifiers, replicationType, createCloneProperties});

		return cloneIds;
	}

	@Override
	public synchronized List<String> createDisks(String arrayIdentifier, List<Map<DiskPropertyType, String>> diskProperties) throws ArrayCommunicationException,
			UnsupportedOperationException {

		// Get EMDO layer attributes
		String emdoWrapperIdentifier = getArrayDisplayName(arrayIdentifier);

		// Transform parameters into required arrays
		String[] requestedNames = HelperMethods.getSuggestedNames(diskProperties);
		String[] requestedSizes = HelperMethods.getPropertyArrayNoNull(diskProperties, DiskPropertyType.DISK_SIZE);
		// Sizes are rounded to whole GB, in bytes, before they reach the EMDO layer.
		String[] roundedDiskSizes = roundUpToGBInBytes(requestedSizes);
		String[] requestedContainers = HelperMethods.getPropertyArrayNoNull(diskProperties, DiskPropertyType.DISK_GROUP);
		String[] requestedRAIDs = HelperMethods.getRAIDTypes(diskProperties);
		String[] requestedComents = HelperMethods.getPropertyArrayNoNull(diskProperties, DiskPropertyType.SUGGESTED_COMMENTS);

		// Get a list of HP EVA management servers
		Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
		// With no management server the method returns an empty list instead of throwing, and no
		// EMDO call is made.
		if (managementServers == null || managementServers.isEmpty()) {
			String message = "Cannot find array disk group attributes on array " + arrayIdentifier + ". ";
			String cause = "No management server configured in the repository for this array.";
			LoggingHelper.log(Severity.DEBUG, message, cause, null);
			return Collections.emptyList();
		}

		//transform parameters into arrays
		int numMgmtServers = managementServers.get("Host Name").size();
		String[] hostNames = new String[numMgmtServers];
		managementServers.get("Host Name").toArray(hostNames);
		String[] loginNames = new String[numMgmtServers];
		managementServers.get("Login Name").toArray(loginNames);
		String[] passwords = new String[numMgmtServers];
		managementServers.get("Password").toArray(passwords);

		String[] decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);

		// Call EMDO Layer of SP
		String[] diskIdentifiers = null;
		connectionAccessed(arrayIdentifier);
		incFunctionLockedMap(arrayIdentifier);
		try {
			diskIdentifiers = EMDOLayerWrapper.createDisks(arrayIdentifier, emdoWrapperIdentifier, hostNames, loginNames, decryptedPasswords, requestedNames,
					roundedDiskSizes, requestedRAIDs, requestedContainers, requestedComents);
		} catch (EMDOLayerWrapperException e) {
			// The error report lists hosts, logins, names, sizes, RAID types and containers, but
			// never the passwords.
			throw handleEMDOLayerWrapperException(e, FunctionName.CREATE_DISK, arrayIdentifier, emdoWrapperIdentifier, Arrays.asList(hostNames).toString(),
					Arrays.asList(loginNames).toString(), Arrays.asList(requestedNames).toString(), Arrays.asList(roundedDiskSizes).toString(),
					Arrays.asList(requestedRAIDs).toString(), Arrays.asList(requestedContainers).toString());
		} finally {
			decFunctionLockedMap(arrayIdentifier);
		}

		return parseDiskIdentifiers(Arrays.asList(diskIdentifiers));
	}

	/**
	 * diskIdentifier is used here as the array identifier, for the display name, the management
	 * servers and the lock count.
	 */
	private synchronized List<Map<String, String>> getArrayDiskAttributesHelper(String diskIdentifier, List<String> diskIdentifiers, List<String> attributes)
			throws ArrayCommunicationException {
		// Get EMDO layer attributes
		String emdoWrapperIdentifier = getArrayDisplayName(diskIdentifier);

		// Transform parameters into required arrays
		String[] entryDiskIdentifiers = diskIdentifiers.toArray(new String[diskIdentifiers.size()]);

		// Get a list of HP EVA management servers
		Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(diskIdentifier, ArrayType.HP_EVA);
		if (managementServers == null || managementServers.isEmpty()) {
			String message = "Cannot get management server for array " + diskIdentifier;
			String cause = "No management server configured in the repository.";
			LoggingHelper.log(Severity.DEBUG, message, cause, null);
			return Collections.emptyList();
		}

		//transform parameters into arrays
		int numMgmtServers = managementServers.get("Host Name").size();
		String[] hostNames = new String[numMgmtServers];
		managementServers.get("Host Name").toArray(hostNames);
		String[] loginNames = new String[numMgmtServers];
		managementServers.get("Login Name").toArray(loginNames);
		String[] passwords = new String[numMgmtServers];
		managementServers.get("Password").toArray(passwords);
		//Decrypt passwords
		String[] decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);

		// The order of the attribute names sets the order of values within each disk's block of
		// results.
		String[] entryAttributes = new String[attributes.size()];
		attributes.toArray(entryAttributes);

		// Call EMDO Layer of SP
		String[] array_disk_attributes = null;
		connectionAccessed(diskIdentifier);
		incFunctionLockedMap(diskIdentifier);
		try {
			array_disk_attributes = EMDOLayerWrapper.getArrayDiskAttributes(diskIdentifier, emdoWrapperIdentifier, hostNames, loginNames, decryptedPasswords,
					entryDiskIdentifiers, entryAttributes);
		} catch (EMDOLayerWrapperException e) {
			// passwords are masked so they do not end up in the error report
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_ATTRIBUTES, diskIdentifier, emdoWrapperIdentifier, diskIdentifiers,
					Arrays.asList(hostNames).toString(), Arrays.asList(loginNames).toString(), "****");
		} finally {
			decFunctionLockedMap(diskIdentifier);
		}
		List<Map<String, String>> attrResultsList = new ArrayList<Map<String, String>>();

		// Parse Array of results into List of Maps
		for (int i = 0; i < array_disk_attributes.length; i += entryAttributes.length) {
			Map<String, String> attrResultsMap = new HashMap<String, String>();
			for (int j = 0; j < entryAttributes.length; j++) {
				attrResultsMap.put(entryAttributes[j], array_disk_attributes[i + j]);
			}
			attrResultsList.add(attrResultsMap);
		}
		return attrResultsList;
	}

	@Override
	public synchronized List<String> expandDisks(String arrayIdentifier, List<String> diskIdentifiers, List<Long> diskSizes) throws ArrayCommunicationException,
			UnsupportedOperationException {

		// Get EMDO layer attributes
		String emdoWrapperIdentifier = getArrayDisplayName(arrayIdentifier);

		// Get a list of HP EVA management servers
		Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
		if (managementServers == null || managementServers.isEmpty()) {
			String message = "Cannot find array disk group attributes on array " + arrayIdentifier + ". ";
			String cause = "No management server configured in the repository for this array.";
			LoggingHelper.log(Severity.DEBUG, message, cause, null);
			return Collections.emptyList();
		}

		//transform parameters into arrays
		int numMgmtServers = managementServers.get("Host Name").size();
		String[] hostNames = new String[numMgmtServers];
		managementServers.get("Host Name").toArray(hostNames);
		String[] loginNames = new String[numMgmtServers];
		managementServers.get("Login Name").toArray(loginNames);
		String[] passwords = new String[numMgmtServers];
		managementServers.get("Password").toArray(passwords);
		//Decrypt passwords
		String[] decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);

		// Transform parameters into required arrays
		String[] entryDiskIdentifiers = diskIdentifiers.toArray(new String[diskIdentifiers.size()]);
		// Sizes are rounded before the call. These same strings are the targets the wait compares
		// against.
		String[] entryDiskSizes = HelperMethods.longListToStringArray(roundUpToGBInBytes(diskSizes));

		// Call EMDO Layer of SP
		String[] expandedDiskIdentifiers;
		connectionAccessed(arrayIdentifier);
		incFunctionLockedMap(arrayIdentifier);
		try {
			expandedDiskIdentifiers = EMDOLayerWrapper.expandDisks(arrayIdentifier, emdoWrapperIdentifier, hostNames, loginNames, decryptedPasswords,
					entryDiskIdentifiers, entryDiskSizes);

			// The wait runs before decFunctionLockedMap, so the array's count stays raised until
			// every disk is done. Its failures are not EMDOLayerWrapperException and pass straight
			// through, but the finally block still releases the count.
			waitUntilDiskExpansion(arrayIdentifier, entryDiskIdentifiers, entryDiskSizes, 18, 10000L);
		} catch (EMDOLayerWrapperException e) {
			throw handleEMDOLayerWrapperException(e, FunctionName.EXPAND_DISK, arrayIdentifier, emdoWrapperIdentifier, Arrays.asList(hostNames).toString(),
					Arrays.asList(loginNames).toString(), Arrays.asList(entryDiskIdentifiers).toString(), Arrays.asList(entryDiskSizes).toString());
		} finally {
			decFunctionLockedMap(arrayIdentifier);
		}
		List<String> expandedDisksList = parseDiskIdentifiers(Arrays.asList(expandedDiskIdentifiers));

		//filter disks that were not expanded
		List<String> tempDiskIdentifiers = parseDiskIdentifiers(new ArrayList<>(diskIdentifiers));
		List<String> tempEntryDiskSizes = new ArrayList<>(Arrays.asList(entryDiskSizes));
		for (String expandedDiskIdentifier : expandedDisksList) {
			int i = tempDiskIdentifiers.indexOf(expandedDiskIdentifier);
			if (i > -1) {
				tempDiskIdentifiers.remove(i);
				tempEntryDiskSizes.remove(i);
			}
		}
		return expandedDisksList;
	}

	/**
	 * Polls each disk in turn until its allocated capacity text equals the requested size,
	 * ignoring case, or its health status is GOOD. The retry budget is per disk and is never reset
	 * when the size moves, so a disk fails after 18 polls in total that showed no change. With the
	 * values passed from expandDisks, that is about 18 × 10 s = 180 s of no progress.
	 */
	private synchronized void waitUntilDiskExpansion(String arrayIdentifier, String[] disks, String[] diskSizesEntry, int maxTries, long timeToWait)
			throws ArrayCommunicationException {

		int disksLength = disks.length;
		List<ArrayDiskAttribute> attributes = new ArrayList<>();
		String result;

		attributes.add(ArrayDiskAttribute.ALLOCATED_CAPACITY);
		attributes.add(ArrayDiskAttribute.HEALTH_STATUS);

		// Sizes are matched to disks by index, so the two arrays must be the same length.
		if (disksLength != diskSizesEntry.length) {
			throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(""), FunctionName.WAIT_FOR_DISK_EXPANSION);
		}

		for (int j = 0; j < disksLength; j++) {
			int tries = maxTries;
			Map<ArrayDiskAttribute, List<String>> diskAtributes;
			result = "";
			while (true) {

				diskAtributes = getArrayDiskAttributes(arrayIdentifier, disks[j], attributes);

				List<String> currentDiskSize = diskAtributes.get(ArrayDiskAttribute.ALLOCATED_CAPACITY);
				List<String> currentDiskState = diskAtributes.get(ArrayDiskAttribute.HEALTH_STATUS);

				// A missing size or status fails the wait at once instead of using up a retry.
				if (null == currentDiskSize || currentDiskSize.isEmpty() || null == currentDiskState || currentDiskState.isEmpty()) {
					throw handleEMDOLayerWrapperException(
							new EMDOLayerWrapperException("Disk size/status not obtained for disk " + disks[j] + " of array " + arrayIdentifier),
							FunctionName.WAIT_FOR_DISK_EXPANSION);
				}

				// This is a text comparison, so diskSizesEntry must be written in the same form
				// that ALLOCATED_CAPACITY reports. A health of GOOD also ends the wait, even if
				// the size still differs.
				if (currentDiskSize.get(0).equalsIgnoreCase(diskSizesEntry[j]) || currentDiskState.get(0).equals("GOOD")) {
					break;
				}

				try {
					Thread.sleep(timeToWait);
				} catch (InterruptedException e) {
					// Don't Log
				}

				// only polls where the size did not change count against the retry budget
				if (result.equalsIgnoreCase(currentDiskSize.get(0)) && --tries == 0) {
					throw handleEMDOLayerWrapperException(
							new EMDOLayerWrapperException("Timed out waiting for disk expansion of disk " + disks[j] + " of array " + arrayIdentifier),
							FunctionName.WAIT_FOR_DISK_EXPANSION);
				}
				// This holds the previous poll's size for the no-change test. It is reset per
				// disk, so one disk's last size is never compared with the next disk's first
				// reading.
				result = currentDiskSize.get(0);
			}
		}
	}

	/**
	 * Disks are looked up one at a time, so result index i belongs to diskIdentifiers index i. The
	 * nested synchronized calls are fine because Java monitors are reentrant.
	 */
	@Override
	public synchronized List<Map<ArrayDiskAttribute, List<String>>> getArrayDiskAttributes(String arrayIdentifier, List<String> diskIdentifiers, List<ArrayDiskAttribute> attributes)
			throws ArrayCommunicationException, UnsupportedOperationException {

		List<Map<ArrayDiskAttribute, List<String>>> attributeList = new ArrayList<>();

		for (String diskIdentifier : diskIdentifiers) {
			attributeList.add(getArrayDiskAttributes(arrayIdentifier, diskIdentifier, attributes));
		}

		return attributeList;
	}

	@Override
	public synchronized List<String> getArrayDiskIdentifiers(String arrayIdentifier) throws ArrayCommunicationException {
		return null;
	}

	@Override
	public synchronized List<String> getArrayDiskIdentifiers(String arrayIdentifier, String poolName) throws ArrayCommunicationException {

		Map<String, List<String>> managementServers;
		String diskIdentifiers[];
		String emdoWrapperIdentifier;

		// Get a list of HP EVA management servers
		managementServers = HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);

		// Get display name
		emdoWrapperIdentifier = getArrayDisplayName(arrayIdentifier);
		// A missing display name ends the call with an exception before any management-server data
		// is used.
		if (emdoWrapperIdentifier == null) {
			String msg = InternationalHelper.getInternationalString((InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperDiskIDError));
			throw new ArrayCommunicationException(msg);
		}

		int hostNamesLength = 0;
		String[] hostNames = null;
		String[] passwords = null;
		String[] loginNames = null;
		String[] decryptedPasswords = null;

		if (managementServers != null && !managementServers.isEmpty()) {
			hostNamesLength = managementServers.get("Host Name").size();
			hostNames = new String[hostNamesLength];
			managementServers.get("Host Name").toArray(hostNames);
			loginNames = new String[hostNamesLength];
			managementServers.get("Login Name").toArray(loginNames);
			passwords = new String[hostNamesLength];
			managementServers.get("Password").toArray(passwords);

			// Decrypt passwords
			decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);
		} else {
			String message = "Cannot get display name of array with identifier " + arrayIdentifier + ". ";
			String cause = "No management server is configured in the repository for this array.";
			LoggingHelper.log(Severity.DEBUG, message, cause, null);
			// This path returns null, where createDisks and expandDisks return an empty list.
			return null;
		}

		connectionAccessed(arrayIdentifier);
		incFunctionLockedMap(arrayIdentifier);
		try {
			diskIdentifiers = EMDOLayerWrapper.getArrayDiskIdentifiersForPool(arrayIdentifier, emdoWrapperIdentifier, poolName, hostNames, loginNames,
					decryptedPasswords);
		} catch (EMDOLayerWrapperException e) {
			// passwords are masked so they do not end up in the error report
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_IDS_BY_POOLNAME, arrayIdentifier, emdoWrapperIdentifier, poolName, hostNames,
					loginNames, "****");
		} finally {
			decFunctionLockedMap(arrayIdentifier);
		}

		return parseDiskIdentifiers(Arrays.asList(diskIdentifiers));
	}

	@Override
	public synchronized List<Map<ArrayDiskReplicaAttribute, List<String>>> getReplicaAttributes(String arrayIdentifier, List<String> sourceDiskIds, List<String> targetDiskIds,
			List<String> targetArrayIdentifiers, List<ArrayDiskReplicaAttribute> attributes) {
		return null;
	}

	@Override
	public List<ArrayStoragePoolAttribute> getSupportedStoragePoolAttributes() {
		List<ArrayStoragePoolAttribute> supportedStoragePoolAttributes = new ArrayList<ArrayStoragePoolAttribute>();
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.AVAILABLE_RAID_TYPES);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.AVAILABLE_CAPACITY_RAID);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.AVAILABLE_CAPACITY_RAW);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.NAME);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.ID);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.ARRAY_TYPE);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.ARRAY_ID);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.ARRAY_DISPLAY_NAME);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.PROVISIONED_CAPACITY_RAW);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.OBJECT_HEX_UID);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.REQUESTED_CAPACITY_RAW);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.THIN_PROVISIONING_SUPPORT);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.TOTAL_CAPACITY_RAW);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.USED_CAPACITY_RAW);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.SUPPORTS_THIN_PROVISIONING);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.SUPPORTS_VOLUME_CREATION);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.SUPPORTS_VOLUME_DELETION);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.SUPPORTS_VOLUME_RESIZE);
		supportedStoragePoolAttributes.add(ArrayStoragePoolAttribute.SUPPORTS_VOLUME_RAID_MIGRATION);
		// This list is unmodifiable. The other supported-attribute methods return a new modifiable
		// list on each call.
		return Collections.unmodifiableList(supportedStoragePoolAttributes);
	}
}
