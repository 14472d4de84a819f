package com.hp.asi.array.evaemdo;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayDisk;
import com.hp.asi.core.api.array.ArrayDiskReplica;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.enums.ArrayDiskType;
import com.hp.asi.core.api.array.enums.ArrayReplicationStatus;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.util.LoggingHelper;
import com.hp.asi.core.util.RepositoryHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EVAArrayAccessImpl implements ArrayAccess {

	private Map<ArrayDiskReplicaAttribute, List<String>> getRepTypeStatusAndDRGroup(String arrayUniqueId, String arrayDiskIdentifier)
			throws ArrayCommunicationException {
		String[] params = getArrayDiskLocalReplicaAttributes(arrayUniqueId, arrayDiskIdentifier);

		// The native layer returns type, status and DR group name in that order, unlike the row
		// order in getReplicaTargets. With fewer than three values the map is empty, so callers
		// that then call get() store null for these attributes.
		if (params == null || params.length < 3) {
			return Collections.<ArrayDiskReplicaAttribute, List<String>>emptyMap();
		}

		String type = params[0];
		String status = params[1];
		String drGroupName = params[2];
		String replicationType = type;
		ArrayDiskType arrayDiskType = null;

		if (status != null && !status.isEmpty()) {
			// valueOf is case-sensitive and throws IllegalArgumentException for a name not in
			// ArrayReplicationStatus. Null or empty status is kept as is.
			status = ArrayReplicationStatus.valueOf(status).toString();
		}

		if (type != null && !type.isEmpty()) {
			// Matching ignores case. Both HP_EVA_CA and HP_EVA_CONTINUOUS_ACCESS map to the same
			// disk type.
			String t = type.toUpperCase();

			if (t.equals("HP_EVA_VDISK")) {
				arrayDiskType = ArrayDiskType.HP_EVA_VDISK;
			} else if (t.equals("HP_EVA_CA")) {
				arrayDiskType = ArrayDiskType.HP_EVA_CONTINUOUS_ACCESS;
			} else if (t.equals("HP_EVA_CONTINUOUS_ACCESS")) {
				arrayDiskType = ArrayDiskType.HP_EVA_CONTINUOUS_ACCESS;
			} else if (t.equals("HP_EVA_CONTAINER")) {
				arrayDiskType = ArrayDiskType.HP_EVA_CONTAINER;
			} else if (t.equals("HP_EVA_MIRROR_CLONE")) {
				arrayDiskType = ArrayDiskType.HP_EVA_MIRROR_CLONE;
			} else if (t.equals("HP_EVA_SNAPCLONE")) {
				arrayDiskType = ArrayDiskType.HP_EVA_SNAPCLONE;
			} else if (t.equals("HP_EVA_SNAPCLONE_IN_PROGRESS")) {
				arrayDiskType = ArrayDiskType.HP_EVA_SNAPCLONE_IN_PROGRESS;
			} else if (t.equals("HP_EVA_SNAPSHOT_FULLY_ALLOCATED")) {
				arrayDiskType = ArrayDiskType.HP_EVA_SNAPSHOT_FULLY_ALLOCATED;
			} else if (t.equals("HP_EVA_SNAPSHOT_ON_DEMAND")) {
				arrayDiskType = ArrayDiskType.HP_EVA_SNAPSHOT_ON_DEMAND;
			}

			if (arrayDiskType != null) {
				// Only replica-like types map to a replication type. VDISK, CONTAINER and
				// SNAPCLONE_IN_PROGRESS are recognised but fall to default, which logs a warning
				// and reports UNKNOWN.
				switch (arrayDiskType) {
				case HP_EVA_MIRROR_CLONE:
					replicationType = ArrayReplicationType.MIRROR_CLONE.toString();
					break;
				case HP_EVA_SNAPCLONE:
					replicationType = ArrayReplicationType.SNAPCLONE.toString();
					break;
				case HP_EVA_SNAPSHOT_FULLY_ALLOCATED:
					replicationType = ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED.toString();
					break;
				case HP_EVA_SNAPSHOT_ON_DEMAND:
					replicationType = ArrayReplicationType.SNAPSHOT_ON_DEMAND.toString();
					break;
				case HP_EVA_CONTINUOUS_ACCESS:
					replicationType = ArrayReplicationType.CONTINUOUS_ACCESS.toString();
					break;
				default:
					String msg = "Unexpected type of replication retrieved for array disk with diskIdentifier " + arrayDiskIdentifier;
					String logDetails = "Value of replication type received = " + type;
					LoggingHelper.log(Severity.WARNING, msg, logDetails, null);
					replicationType = ArrayReplicationType.UNKNOWN.toString();
					break;
				}
			} else {
				// A type string that matches none of the names becomes UNKNOWN without a log
				// entry. A null or empty type is passed through unchanged.
				replicationType = ArrayReplicationType.UNKNOWN.toString();
			}
		}

		Map<ArrayDiskReplicaAttribute, List<String>> returnValue = new HashMap<ArrayDiskReplicaAttribute, List<String>>();
		returnValue.put(ArrayDiskReplicaAttribute.REPLICATION_TYPE, Collections.singletonList(replicationType));
		returnValue.put(ArrayDiskReplicaAttribute.REPLICATION_STATUS, Collections.singletonList(status));
		returnValue.put(ArrayDiskReplicaAttribute.DR_GROUP_NAME, Collections.singletonList(drGroupName));

		return returnValue;
	}

	@Override
	public synchronized List<Map<ArrayDiskReplicaAttribute, List<String>>> getReplicaTargets(String arrayAccessId, String diskIdentifier,
			List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException {
		// Identifiers starting with a backslash return no targets without contacting the array.
		if (diskIdentifier.startsWith("\\")) {
			return Collections.<Map<ArrayDiskReplicaAttribute, List<String>>>emptyList();
		}

		String arrayIdAlias = getArrayDisplayName(arrayAccessId);
		Map<String, List<String>> mgmtCredentials = HelperMethods.getManagementServersOfArray(arrayAccessId, ArrayType.HP_EVA);
		// The arrays are all sized from the host name count, so entry i in each array describes
		// the same management server.
		int mgmtCredentialsCount = mgmtCredentials.get("Host Name").size();
		String[] hostNames = new String[mgmtCredentialsCount];
		mgmtCredentials.get("Host Name").toArray(hostNames);

		String[] loginNames = new String[mgmtCredentialsCount];
		mgmtCredentials.get("Login Name").toArray(loginNames);

		String[] encryptedPasswords = new String[mgmtCredentialsCount];
		mgmtCredentials.get("Password").toArray(encryptedPasswords);

		String[] passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		/*
		 * Row format: <Replication Status> <Replication Type> <DR Group Name> <Clone Disk Name> <Array Name>
		 */
		int numAttrsPerRow = 5;
		String[] attrs = null;
		connectionAccessed(arrayAccessId);
		// This increment is paired with decFunctionLockedMap in the finally block, so it is undone
		// whether the native call returns or throws.
		incFunctionLockedMap(arrayAccessId);

		try {
			attrs = EMDOLayerWrapper.getCloneDisksAttributes(arrayAccessId, arrayIdAlias, hostNames, loginNames, passwords, diskIdentifier);
		} catch (EMDOLayerWrapperException e) {
			// Passwords are masked so they do not end up in error messages
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_CLONE_DISKS_ATTRIBUTES, arrayAccessId, arrayIdAlias, diskIdentifier,
					Arrays.asList(hostNames).toString(), Arrays.asList(loginNames).toString(), "****");
		} finally {
			decFunctionLockedMap(arrayAccessId);
		}

		List<Map<ArrayDiskReplicaAttribute, List<String>>> mergedAttrs = new ArrayList<Map<ArrayDiskReplicaAttribute, List<String>>>();

		if (attrs.length == 0) {
			return mergedAttrs;
		}

		// Rows are five values each in the order shown above, so 10 values give two targets. A
		// length such as 7 cannot be split into rows and is reported as a communication error
		// rather than partly parsed.
		if (attrs.length % numAttrsPerRow != 0) {
			String message = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperInvalidResultLengthError);
			throw new ArrayCommunicationException(message);
		}

		int i = 0;
		String arrayAccessIdOfTarget = null;

		while (i < attrs.length) {
			String status = attrs[i++];
			String type = attrs[i++];
			String drGroupName = attrs[i++];
			String targetDiskName = attrs[i++];
			String targetArrayName = attrs[i++];
			Map<ArrayDiskReplicaAttribute, List<String>> attributeMap = new HashMap<ArrayDiskReplicaAttribute, List<String>>();

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.REPLICATION_STATUS)) {
				attributeMap.put(ArrayDiskReplicaAttribute.REPLICATION_STATUS, Collections.singletonList(status));
			}

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.REPLICATION_TYPE)) {
				attributeMap.put(ArrayDiskReplicaAttribute.REPLICATION_TYPE, Collections.singletonList(type));
			}

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.DR_GROUP_NAME)) {
				attributeMap.put(ArrayDiskReplicaAttribute.DR_GROUP_NAME, Collections.singletonList(drGroupName));
			}

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.TARGET_DISK_NAME)) {
				attributeMap.put(ArrayDiskReplicaAttribute.TARGET_DISK_NAME, Collections.singletonList(targetDiskName));
			}

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.TARGET_ARRAY_NAME)) {
				attributeMap.put(ArrayDiskReplicaAttribute.TARGET_ARRAY_NAME, Collections.singletonList(targetArrayName));
			}

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.TARGET_ARRAY_ID)) {
				// getArrayIdentifier returns null when no configured array has this display name,
				// and TARGET_ARRAY_ID then holds a single null.
				arrayAccessIdOfTarget = getArrayIdentifier(targetArrayName);

				attributeMap.put(ArrayDiskReplicaAttribute.TARGET_ARRAY_ID, Collections.singletonList(arrayAccessIdOfTarget));
			}

			if (attributesToFetch.contains(ArrayDiskReplicaAttribute.TARGET_DISK_ID)) {
				String arrayDiskIdentifier = null;

				// This lookup is repeated here so TARGET_DISK_ID works even when TARGET_ARRAY_ID
				// was not requested.
				arrayAccessIdOfTarget = getArrayIdentifier(targetArrayName);

				List<String> arrayDiskIdentifiers = getArrayDiskIdentifiers(arrayAccessIdOfTarget, Collections.singletonList(targetDiskName));

				// Only the first identifier is used. If none is found, the entry is a single null.
				if (arrayDiskIdentifiers != null && arrayDiskIdentifiers.size() > 0) {
					arrayDiskIdentifier = arrayDiskIdentifiers.get(0);
				}

				attributeMap.put(ArrayDiskReplicaAttribute.TARGET_DISK_ID, Collections.singletonList(arrayDiskIdentifier));
			}

			mergedAttrs.add(attributeMap);
		}

		return mergedAttrs;
	}

	/**
	 * Scans the configured EVA arrays for a display name equal to the given one, ignoring case.
	 * The first match wins, and null is returned when none match.
	 */
	private String getArrayIdentifier(String arrayDisplayNameToFind) throws ArrayCommunicationException {
		List<String> arrayAccessIds = getAllArrays();

		for (String arrayAccessId : arrayAccessIds) {
			String arrayDisplayName = getArrayDisplayName(arrayAccessId);

			if (arrayDisplayName.equalsIgnoreCase(arrayDisplayNameToFind)) {
				return arrayAccessId;
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private synchronized List<String> getAllArrays() {
		List<String> arrays = new ArrayList<String>();
		// The double cast through List<?> is needed to view the repository result as
		// RepositoryEntity elements. It is unchecked, hence the annotation.
		List<RepositoryEntity> repositoryArrays = (List<RepositoryEntity>) (List<?>) RepositoryHelper.getConfiguredArrays(ArrayType.HP_EVA);

		for (RepositoryEntity repositoryEntity : repositoryArrays) {
			String arrayId = RepositoryHelper.getParameterValue(repositoryEntity, "Unique Identifier");
			arrays.add(arrayId);
		}

		return arrays;
	}

	@Override
	public synchronized Map<ArrayDiskReplicaAttribute, List<String>> getRemoteReplicaAttributes(String sourceArrayId, String sourceArrayDiskIdentifier,
			String remoteArrayId, String remoteArrayDiskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException {
		Map<ArrayDiskReplicaAttribute, List<String>> returnMap = new HashMap<ArrayDiskReplicaAttribute, List<String>>();
		List<String> invalidValue = Collections.emptyList();
		Map<ArrayDiskReplicaAttribute, List<String>> remoteAttributeMap = null;

		// The array is queried only when one of these three attributes is requested. The switch
		// reaches the cases that read remoteAttributeMap only for those same attributes, so it is
		// never null there.
		if (attributesToFetch.contains(ArrayDiskReplicaAttribute.REPLICATION_TYPE)
				|| attributesToFetch.contains(ArrayDiskReplicaAttribute.REPLICATION_STATUS)
				|| attributesToFetch.contains(ArrayDiskReplicaAttribute.DR_GROUP_NAME)) {
			remoteAttributeMap = getRepTypeStatusAndDRGroup(remoteArrayId, remoteArrayDiskIdentifier);
		}

		for (ArrayDiskReplicaAttribute attr : attributesToFetch) {
			switch (attr) {
			case SOURCE_ARRAY_ID:
				returnMap.put(attr, Collections.singletonList(sourceArrayId));
				break;
			case SOURCE_ARRAY_NAME:
				returnMap.put(attr, Collections.singletonList(getArrayDisplayName(sourceArrayId)));
				break;
			case SOURCE_DISK_ID:
				returnMap.put(attr, Collections.singletonList(sourceArrayDiskIdentifier));
				break;
			// On the remote path the target array id and target disk name are always reported as
			// empty lists.
			case TARGET_ARRAY_ID:
				returnMap.put(attr, invalidValue);
				break;
			case TARGET_ARRAY_NAME:
				returnMap.put(attr, Collections.singletonList(getArrayDisplayName(remoteArrayId)));
				break;
			case TARGET_DISK_ID:
				if (remoteArrayDiskIdentifier != null) {
					returnMap.put(attr, Collections.singletonList(remoteArrayDiskIdentifier));
				} else {
					returnMap.put(attr, invalidValue);
				}

				break;
			case REPLICATION_STATUS:
				returnMap.put(attr, remoteAttributeMap.get(attr));
				break;
			case TARGET_DISK_NAME:
				returnMap.put(attr, invalidValue);
				break;
			case REPLICATION_TYPE:
				returnMap.put(attr, remoteAttributeMap.get(attr));
				break;
			case DR_GROUP_NAME:
				returnMap.put(attr, remoteAttributeMap.get(attr));
				break;
			default:
				// Attributes with no case here are still present in the result, with the value
				// NOT_SUPPORTED.
				returnMap.put(attr, Collections.singletonList("NOT_SUPPORTED"));
				break;
			}
		}

		return returnMap;
	}

	@Override
	public synchronized Map<ArrayDiskReplicaAttribute, List<String>> getReplicaAttributes(String sourceArrayId, String sourceArrayDiskIdentifier,
			String arrayId, String arrayDiskIdentifier, List<ArrayDiskReplicaAttribute> attributesToFetch) throws ArrayCommunicationException {
		// A replica on another array is answered by getRemoteReplicaAttributes. The rest of this
		// method handles a replica on the source array itself.
		if (!sourceArrayId.equals(arrayId)) {
			return getRemoteReplicaAttributes(sourceArrayId, sourceArrayDiskIdentifier, arrayId, arrayDiskIdentifier, attributesToFetch);
		}

		Map<ArrayDiskReplicaAttribute, List<String>> returnMap = new HashMap<ArrayDiskReplicaAttribute, List<String>>();
		String sourceArrayDisplayName = getArrayDisplayName(sourceArrayId);
		String arrayDisplayName = null;

		// Any failure here is swallowed, and TARGET_ARRAY_NAME is then reported as an empty list.
		try {
			arrayDisplayName = getArrayDisplayName(arrayId);
		} catch (Throwable e) {
			// Do nothing
		}

		List<String> invalidValue = Collections.emptyList();
		Map<ArrayDiskReplicaAttribute, List<String>> remoteAttributeMap = null;

		if (attributesToFetch.contains(ArrayDiskReplicaAttribute.REPLICATION_TYPE)
				|| attributesToFetch.contains(ArrayDiskReplicaAttribute.REPLICATION_STATUS)
				|| attributesToFetch.contains(ArrayDiskReplicaAttribute.DR_GROUP_NAME)) {
			remoteAttributeMap = getRepTypeStatusAndDRGroup(arrayId, arrayDiskIdentifier);
		}

		for (ArrayDiskReplicaAttribute attr : attributesToFetch) {
			switch (attr) {
			case SOURCE_ARRAY_ID:
				returnMap.put(attr, Collections.singletonList(sourceArrayId));
				break;
			case SOURCE_ARRAY_NAME:
				returnMap.put(attr, Collections.singletonList(sourceArrayDisplayName));
				break;
			case SOURCE_DISK_ID:
				returnMap.put(attr, Collections.singletonList(sourceArrayDiskIdentifier));
				break;
			case TARGET_ARRAY_ID:
				returnMap.put(attr, Collections.singletonList(arrayId));
				break;
			case TARGET_ARRAY_NAME:
				if (arrayDisplayName != null) {
					returnMap.put(attr, Collections.singletonList(arrayDisplayName));
				} else {
					returnMap.put(attr, invalidValue);
				}

				break;
			case TARGET_DISK_ID:
				returnMap.put(attr, Collections.singletonList(arrayDiskIdentifier));
				break;
			case REPLICATION_STATUS:
				returnMap.put(attr, remoteAttributeMap.get(attr));
				break;
			case REPLICATION_TYPE:
				returnMap.put(attr, remoteAttributeMap.get(attr));
				break;
			case TARGET_DISK_NAME:
				Map<ArrayDiskAttribute, List<String>> diskAttributeMap = getArrayDiskAttributes(arrayId, arrayDiskIdentifier,
						Collections.singletonList(ArrayDiskAttribute.DISK_NAME));

				// An empty attribute map yields an empty list instead of a null entry.
				if (diskAttributeMap.size() != 0) {
					returnMap.put(attr, diskAttributeMap.get(ArrayDiskAttribute.DISK_NAME));
				} else {
					returnMap.put(attr, invalidValue);
				}

				break;
			case SOURCE_DISK_NAME:
				String sourceDiskName = getDiskName(sourceArrayId, sourceArrayDiskIdentifier);

				// A null or empty source disk name is reported as an empty list.
				if (sourceDiskName == null || sourceDiskName.isEmpty()) {
					returnMap.put(attr, invalidValue);
				} else {
					returnMap.put(attr, Collections.singletonList(sourceDiskName));
				}

				break;
			case DR_GROUP_NAME:
				returnMap.put(attr, remoteAttributeMap.get(attr));
				break;
			default:
				returnMap.put(attr, Collections.singletonList("NOT_SUPPORTED"));
				break;
			}
		}

		return returnMap;
	}

	/**
	 * Checks if replications are possible on the ArrayDisk passed.
	 *
	 * @param ArrayDisk
	 * @return boolean
	 * @throws ArrayCommunicationException
	 * @throws UnsupportedOperationException
	 */
	@SuppressWarnings("unchecked")
	private synchronized boolean checkReplicationsAllowed(ArrayDisk ArrayDisk) throws UnsupportedOperationException, ArrayCommunicationException {
		/*
		 * For EVA arrays: Replications allowed if: 1. VDisk and not thin provisioned 2. Fractured mirror clone and not thin provisioned
		 */
		Map<ArrayDiskAttribute, List<String>> attributes = ArrayDisk.queryAttributes(ArrayDisk.getSupportedAttributes());
		// DISK_TYPE must be present in the map. An empty list is logged as an error and
		// replication is refused.
		List<String> typeList = attributes.get(ArrayDiskAttribute.DISK_TYPE);
		// Despite the name, this holds the IS_THIN_PROVISIONED value.
		List<String> isSnapshot = attributes.get(ArrayDiskAttribute.IS_THIN_PROVISIONED);

		if (typeList.size() == 0) {
			String message = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperArrayDiskAttributeError);
			LoggingHelper.log(Severity.ERROR, message, null, null);
			return false;
		} else if (isSnapshot != null && !isSnapshot.isEmpty()) {
			// Boolean.valueOf is true only for "true" in any case. Any other text counts as not
			// thin provisioned.
			if (Boolean.valueOf((String) isSnapshot.get(0))) {
				return false; // the source is thin provisioned
			}
		}

		// A VDisk needs no further check. A mirror clone is allowed only if its source's replica
		// is FRACTURED. Every other disk type is refused.
		if (typeList.get(0).equalsIgnoreCase(ArrayDiskType.HP_EVA_VDISK.toString())) {
			// Proceed as nothing has to be checked
		} else if (typeList.get(0).equalsIgnoreCase(ArrayDiskType.HP_EVA_MIRROR_CLONE.toString())) {
			ArrayDisk source = ArrayDisk.getCloneSource();

			if (source == null) {
				return false; // no clone source
			}
			List<ArrayDiskReplica> replications = source.getReplications();

			if (replications.size() < 1) {
				return false; // no replicas
			}
			// Only the first replica of the clone source is examined. Its status is compared
			// ignoring case.
			Map<ArrayDiskReplicaAttribute, List<String>> replicaAttributes = replications.get(0).queryAttributes(getSupportedArrayDiskReplicaAttributes());
			List<String> repStatus = (List<String>) replicaAttributes.get(ArrayDiskReplicaAttribute.REPLICATION_STATUS);

			if (!repStatus.get(0).equalsIgnoreCase(ArrayReplicationStatus.FRACTURED.toString())) {
				return false; // the clone is not fractured
			}
		} else {
			return false;
		}

		return true;
	}
}
