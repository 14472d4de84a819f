package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EVAArrayDiskAttribute;
import com.hp.asi.array.evaemdo.attributes.EVADiskGroupAttribute;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayAlarm;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.attributes.ArrayReplicaGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ArrayAccess for HP EVA arrays, backed by EMDOLayerWrapper. Every wrapper call is bracketed by
 * connectionAccessed and an incFunctionLockedMap/decFunctionLockedMap pair for the array. The
 * synchronized methods run one at a time per instance.
 */
public class EVAArrayAccessImpl implements ArrayAccess
{

	/**
	 * Getting the attributes' values of replica groups.
	 * 
	 * @param arrayId the array identifier for which the attributes are queried
	 * @param arrayName the array displayed name
	 * @param wwn the wwn of the array
	 * @param hostname the EMDO host name
	 * @param login the EMDO login name
	 * @param encryptedPassword the EMDO password
	 * @param attributes the replica group's attributes
	 * @return one map for each of the replica groups that has the specified attributes' values.
	 * @throws ArrayCommunicationException
	 */
	private synchronized List<Map<ArrayReplicaGroupAttribute, List<String>>> populateReplicaGroupAttributes(String arrayId,
			String arrayName, String wwn, String[] hostname, String[] login, String[] encryptedPassword,
			List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException
	{

		// The names are sent in the order of attributes. The values come back by position, so the
		// order here is the order in which they are read below.
		String[] attr = new String[attributes.size()];
		for (int i = 0; i < attributes.size(); i++)
		{
			attr[i] = attributes.get(i).toString();
		}

		String[] replicationGroupAttributes;
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		try
		{
			replicationGroupAttributes = EMDOLayerWrapper.getReplicationGroupAttributes(arrayId, arrayName, wwn, hostname, login,
					encryptedPassword, attr);
		}
		catch (EMDOLayerWrapperException ex)
		{
			// handle exception to be user friendly
			throw handleEMDOLayerWrapperException(ex, FunctionName.GET_REPLICATION_GROUP, arrayId, arrayName, null,
					Arrays.asList(hostname).toString(), Arrays.asList(login).toString(), Arrays.asList(encryptedPassword)
							.toString());
		}
		finally
		{
			// Runs on success and on failure, so each increment above is always matched.
			decFunctionLockedMap(arrayId);
		}

		// Exactly one value is expected per requested attribute. Any other count is rejected
		// before any map is built.
		if (attr.length != replicationGroupAttributes.length)
		{
			throw new ArrayCommunicationException("Mismatched attributes' values");
		}

		int index = 0;
		List<Map<ArrayReplicaGroupAttribute, List<String>>> attributeValuesList = new ArrayList<Map<ArrayReplicaGroupAttribute, List<String>>>();
		// Each pass consumes one value per entry of attributes. The loop stops once index reaches
		// the number of returned values.
		while (index < replicationGroupAttributes.length)
		{

			Map<ArrayReplicaGroupAttribute, List<String>> attributeValues = new HashMap<ArrayReplicaGroupAttribute, List<String>>();

			for (ArrayReplicaGroupAttribute x : attributes)
			{
				switch (x)
				{
					case SOURCE_REPLICA_GROUP_ID :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case REPLICA_GROUP_NAME :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case SOURCE_ARRAY_ID :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case SOURCE_ARRAY_NAME :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case TARGET_ARRAY_ID :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case TARGET_ARRAY_NAME :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case REPLICATION_TYPE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case COPY_PROGRESS :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case DR_MODE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case REPLICATION_MODE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case LOG_STATE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case REPLICATION_IO :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case FAILSAFE_STATE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case CONNECTION_STATE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case OPERATIONAL_STATE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case SUSPEND_ON_LINKS_DOWN :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case SUSPEND_ON_FULL_COPY :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case TARGET_REPLICA_GROUP_ID :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case MEMBERS_COPYING :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case FULLCOPY_STATE :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					case COMMENTS :
						attributeValues.put(x, Collections.singletonList(replicationGroupAttributes[index]));
						index++;
						break;
					default :
						// Attributes without a case still advance index, so the later values stay
						// aligned with their names. Such an attribute gets an empty list.
						attributeValues.put(x, new ArrayList<String>());
						index++;
				}
			}

			// Finish collecting all the attributes to attributeValues now
			// this map can be added into attributeValuesList
			attributeValuesList.add(attributeValues);
		}

		return attributeValuesList;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized List<String> getReplicaGroups(String arrayId) throws ArrayCommunicationException
	{
		String arrayName = getArrayDisplayName(arrayId);

		String[] hostname;
		String[] login;
		String[] password;
		String[] decryptedPassword = null;

		// Credentials come as lists under "Host Name", "Login Name" and "Password". Each is copied
		// into an array sized by the host-name count.
		Map<String, List<String>> creds = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		if (creds != null && !creds.isEmpty())
		{
			hostname = new String[creds.get("Host Name").size()];
			creds.get("Host Name").toArray(hostname);
			login = new String[creds.get("Host Name").size()];
			creds.get("Login Name").toArray(login);
			password = new String[creds.get("Host Name").size()];
			creds.get("Password").toArray(password);
			// The wrapper receives the decrypted passwords, not the stored ones.
			decryptedPassword = HelperMethods.getDecryptedPasswords(password);

			// Successfully getting the EMDO creds
			String[] replicationDiskGroups;
			connectionAccessed(arrayId);
			incFunctionLockedMap(arrayId);
			try
			{
				replicationDiskGroups = EMDOLayerWrapper.getReplicationGroupIdentifiers(arrayId, arrayName, hostname, login,
						decryptedPassword);
			}
			catch (EMDOLayerWrapperException ex)
			{
				// handle exception to be user friendly
				throw handleEMDOLayerWrapperException(ex, FunctionName.GET_REPLICATION_GROUP, arrayId, arrayName, null,
						Arrays.asList(hostname).toString(), Arrays.asList(login).toString(), Arrays.asList(decryptedPassword)
								.toString());
			}
			finally
			{
				decFunctionLockedMap(arrayId);
			}
			// Arrays.asList gives a fixed-size list backed by the returned array.
			return Arrays.asList(replicationDiskGroups);
		}

		// A missing management server is not an error here. It is logged at DEBUG and an empty
		// list is returned.
		String errorMessage = "Cannot find management server for the array " + arrayId + ". ";
		LoggingHelper.log(Severity.DEBUG, errorMessage, "No management server configured in the repository for this array.", null);

		return Collections.emptyList();
	}

	/**
	 * Restores specified replication disks to the source disks with {@link EMDOLayerWrapper#restoreFromReplica}.<br>
	 * Each failed restore is logged; once all disks have been tried, an exception listing the failed replication disks is
	 * thrown.<br>
	 * 
	 * {@inheritDoc}
	 */
	public synchronized void rollback(String arrayId, List<String> sourceDiskIdentifiers, List<String> replicationDiskIdentifiers)
			throws ArrayCommunicationException
	{
		String arrayName = getArrayDisplayName(arrayId);

		String[] hostname;
		String[] login;
		String[] password;
		String[] decryptedPassword = null;

		Map<String, List<String>> creds = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		// Without a management server, rollback logs at DEBUG and returns without restoring
		// anything or throwing.
		if (creds == null || creds.isEmpty())
		{
			String errorMessage = "Cannot find management server for the array " + arrayId + ". ";
			LoggingHelper.log(Severity.DEBUG, errorMessage, "No management server configured in the repository for this array.",
					null);
			return;
		}

		hostname = new String[creds.get("Host Name").size()];
		creds.get("Host Name").toArray(hostname);
		login = new String[creds.get("Host Name").size()];
		creds.get("Login Name").toArray(login);
		password = new String[creds.get("Host Name").size()];
		creds.get("Password").toArray(password);
		decryptedPassword = HelperMethods.getDecryptedPasswords(password);

		// Replica and source identifiers are paired by position: replica i is restored onto source
		// i.
		String[] replicationDiskIdentifiersStringArray = HelperMethods.toArray(replicationDiskIdentifiers);
		String[] sourceDiskIdentifiersStringArray = HelperMethods.toArray(sourceDiskIdentifiers);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		List<String> failedReplicationDiskIdentifiers = new ArrayList<String>();
		boolean foundFailedRestoreDisks = false;
		// Every disk is tried. A failure is recorded and the loop continues instead of stopping.
		for (int index = 0; index < replicationDiskIdentifiersStringArray.length; index++)
		{
			try
			{
				EMDOLayerWrapper.restoreFromReplica(arrayId, arrayName, replicationDiskIdentifiersStringArray[index],
						sourceDiskIdentifiersStringArray[index], hostname, login, decryptedPassword);
			}
			catch (EMDOLayerWrapperException ex)
			{

				LoggingHelper.log(Severity.ERROR, FunctionName.ROLLBACK.toString(), "Failed to do restore from replication disk "
						+ replicationDiskIdentifiersStringArray[index] + " to source disk " + sourceDiskIdentifiersStringArray[index]
						+ " in the array " + arrayId, "");

				foundFailedRestoreDisks = true;
				failedReplicationDiskIdentifiers.add(replicationDiskIdentifiersStringArray[index]);
			}
			finally
			{
				decFunctionLockedMap(arrayId);
			}
		}

		if (foundFailedRestoreDisks)
		{
			String failedNames = "";
			for (int index = 0; index < failedReplicationDiskIdentifiers.size(); index++)
			{
				failedNames += failedReplicationDiskIdentifiers.get(index).toString() + ",";
			}
			// Drops the trailing comma. The list is non-empty whenever the flag is set, so the
			// string has at least one character, e.g. "r1,r2," becomes "r1,r2".
			String errorMsg = "Failed to do restore from replication disks " + failedNames.substring(0, failedNames.length() - 1)
					+ " in the array " + arrayId;

			// handle exception to be user friendly
			throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(errorMsg), FunctionName.ROLLBACK, arrayId,
					arrayName, failedReplicationDiskIdentifiers);
		}
	}

	/**
	 * Gets the attributes for all array disk replicas that belong to <code>sourceArrayDiskId</code> in the specified array.
	 * 
	 * {@inheritDoc}
	 */
	public synchronized List<Map<ArrayDiskReplicaAttribute, List<String>>> getArrayDiskReplicas(String arrayId,
			String sourceArrayDiskId, List<ArrayDiskReplicaAttribute> requestedArrayDiskReplicaAttributes)
			throws ArrayCommunicationException, UnsupportedOperationException
	{
		String arrayName = getArrayDisplayName(arrayId);

		String[] hostname;
		String[] login;
		String[] password;
		String[] decryptedPassword = null;

		Map<String, List<String>> creds = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		if (creds != null && !creds.isEmpty())
		{
			hostname = new String[creds.get("Host Name").size()];
			creds.get("Host Name").toArray(hostname);
			login = new String[creds.get("Host Name").size()];
			creds.get("Login Name").toArray(login);
			password = new String[creds.get("Host Name").size()];
			creds.get("Password").toArray(password);
			decryptedPassword = HelperMethods.getDecryptedPasswords(password);

		}
		else
		{
			// Same as above: no management server gives an empty result, not an exception.
			String errorMessage = "Cannot find management server for the array " + arrayId + ". ";
			LoggingHelper.log(Severity.DEBUG, errorMessage, "No management server configured in the repository for this array.",
					null);
			return Collections.emptyList();
		}

		String[] arrayDiskReplicaUUIDs;

		// Get array disk replica UUID
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		try
		{
			// The attribute query runs while this call's counter is still raised, and it takes its
			// own inc/dec pair. It raises ArrayCommunicationException itself, which passes through
			// the catch below unchanged.
			arrayDiskReplicaUUIDs = EMDOLayerWrapper.getArrayDiskReplica(arrayId, arrayName, sourceArrayDiskId, hostname, login,
					decryptedPassword);

			// Populate the attributes for each array disk replica returned by getArrayDiskReplica
			return getArrayDiskReplicaAttributes(arrayId, arrayName, sourceArrayDiskId, arrayDiskReplicaUUIDs, hostname, login,
					decryptedPassword, requestedArrayDiskReplicaAttributes);
		}
		catch (EMDOLayerWrapperException ex)
		{
			// handle exception to be user friendly
			throw handleEMDOLayerWrapperException(ex, FunctionName.GET_REPLICATION_ARRAY_DISK, arrayId, arrayName, null,
					Arrays.asList(hostname).toString(), Arrays.asList(login).toString(), Arrays.asList(decryptedPassword)
							.toString());
		}
		finally
		{
			// Runs after the nested attribute query returns or throws.
			decFunctionLockedMap(arrayId);
		}
	}

	/**
	 * Populates the attributes' values for each of the array disk replicas that belongs to a <code>partnerArrayDiskID</code> in the
	 * EVA array. If the attribute is not supported, its value is an empty list.
	 * 
	 * @param arrayId the array identifier for which the attributes are queried
	 * @param arrayName the array displayed name
	 * @param partnerArrayDiskID the array disk identifier whose replica sets' attributes are populated
	 * @param arrayDiskReplicaUUIDs the array disk replica UUIDs that belongs to the <code>partnerArrayDiskID</code>
	 * @param hostnames the EMDO host name
	 * @param logins the EMDO login name
	 * @param decryptedPasswords the decrypted EMDO password
	 * @param requestedArrayDiskReplicaAttributes the array disk replica's attributes queried
	 * @return a list with one map of attributes' values for each array disk replica.
	 * @throws ArrayCommunicationException
	 */
	private synchronized List<Map<ArrayDiskReplicaAttribute, List<String>>> getArrayDiskReplicaAttributes(String arrayId,
			String arrayName, String partnerArrayDiskID, String[] arrayDiskReplicaUUIDs, String[] hostnames, String[] logins,
			String[] decryptedPasswords, List<ArrayDiskReplicaAttribute> requestedArrayDiskReplicaAttributes)
			throws ArrayCommunicationException
	{

		// Check which attributes supported by EMDO
		List<String> supportedDiskAttributes = getRequestedArrayDiskReplicaAttributes(requestedArrayDiskReplicaAttributes);

		// Get the attributes for each of these arrayDiskReplicas
		String[] arrayDiskReplicaAttributes = new String[supportedDiskAttributes.size()];
		supportedDiskAttributes.toArray(arrayDiskReplicaAttributes);

		String[] diskAttributes;
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		try
		{
			diskAttributes = EMDOLayerWrapper.getArrayDiskAttributesByUUID(arrayId, arrayName, hostnames, logins,
					decryptedPasswords, arrayDiskReplicaUUIDs, arrayDiskReplicaAttributes);
		}
		catch (EMDOLayerWrapperException ex)
		{
			// handle exception to be user friendly
			throw handleEMDOLayerWrapperException(ex, FunctionName.GET_REPLICATION_ARRAY_DISK, arrayId, arrayName, null,
					Arrays.asList(hostnames).toString(), Arrays.asList(logins).toString(),
					Arrays.asList(decryptedPasswords).toString());
		}
		finally
		{
			decFunctionLockedMap(arrayId);
		}

		// One value is expected for each queried attribute of each replica UUID
		if (supportedDiskAttributes.size() * arrayDiskReplicaUUIDs.length != diskAttributes.length)
		{
			throw new ArrayCommunicationException("Mismatched attributes' values");
		}

		// supportedAttributesIndex is never reset between replicas, because the values come
		// replica by replica. With 2 replicas and 3 queried attributes, diskAttributes holds 6
		// values; the second replica reads positions 3 to 5.
		int index;
		// Runs over all replicas, as the values come one replica after another
		int supportedAttributesIndex = 0;
		List<Map<ArrayDiskReplicaAttribute, List<String>>> attributeValuesList = new ArrayList<Map<ArrayDiskReplicaAttribute, List<String>>>();
		for (index = 0; index < arrayDiskReplicaUUIDs.length; index++)
		{

			Map<ArrayDiskReplicaAttribute, List<String>> attributeValues = new HashMap<ArrayDiskReplicaAttribute, List<String>>();

			for (ArrayDiskReplicaAttribute x : requestedArrayDiskReplicaAttributes)
			{
				switch (x)
				{
					case SOURCE_DISK_ID :
						// Source array disk ID
						attributeValues.put(x, Collections.singletonList(diskAttributes[supportedAttributesIndex++]));
						break;
					case SOURCE_DISK_NAME :
						attributeValues.put(x, Collections.singletonList(diskAttributes[supportedAttributesIndex++]));
						break;
					case SOURCE_DISK_UUID :
						// Source array disk UUID
						attributeValues.put(x, Collections.singletonList(arrayDiskReplicaUUIDs[index]));
						break;
					case TARGET_DISK_ID :
						// Target array disk ID
						attributeValues.put(x, Collections.singletonList(diskAttributes[supportedAttributesIndex++]));
						break;
					case TARGET_DISK_NAME :
						attributeValues.put(x, Collections.singletonList(diskAttributes[supportedAttributesIndex++]));
						break;
					case SOURCE_ARRAY_ID :
						// The source array id and name come from the arguments and are never
						// queried.
						attributeValues.put(x, Collections.singletonList(arrayId));
						break;
					case SOURCE_ARRAY_NAME :
						attributeValues.put(x, Collections.singletonList(arrayName));
						break;
					case REPLICATION_STATUS :
						attributeValues.put(x, Collections.singletonList(diskAttributes[supportedAttributesIndex++]));
						break;
					case DR_GROUP_NAME :
						attributeValues.put(x, Collections.singletonList(diskAttributes[supportedAttributesIndex++]));
						break;
					default :
						// Attributes that are not queried get an empty list
						attributeValues.put(x, new ArrayList<String>());

				}

			}

			attributeValuesList.add(attributeValues);
		}

		return attributeValuesList;
	}

	/**
	 * Maps the requested array disk replica attributes to the attribute names queried from EMDO.
	 * 
	 * @param requestedArrayDiskReplicaAttributes the requested array disk replica attributes
	 * @return list of attribute names to query; unsupported attributes are skipped.
	 */
	private List<String> getRequestedArrayDiskReplicaAttributes(List<ArrayDiskReplicaAttribute> requestedArrayDiskReplicaAttributes)
	{
		// The order of this list sets the order of the returned values. The consuming switch walks
		// the same requested list and advances its index only for these same six cases, so both
		// switches must keep the same set of cases.
		List<String> supportedDiskAttributes = new ArrayList<String>();

		for (ArrayDiskReplicaAttribute x : requestedArrayDiskReplicaAttributes)
		{
			switch (x)
			{
				case SOURCE_DISK_ID :
					// Source array disk ID
					supportedDiskAttributes.add(EVAArrayDiskAttribute.DISK_IDENTIFIER.toString());
					break;
				case SOURCE_DISK_NAME :
					supportedDiskAttributes.add(EVAArrayDiskAttribute.DISK_NAME.toString());
					break;
				case TARGET_DISK_ID :
					// Target array disk ID
					supportedDiskAttributes.add(EVAArrayDiskAttribute.DISK_DR_REMOTE_VDISK_ID.toString());
					break;
				case TARGET_DISK_NAME :
					supportedDiskAttributes.add(EVAArrayDiskAttribute.DISK_DR_REMOTE_VDISK_NAME.toString());
					break;
				case REPLICATION_STATUS :
					// The generic REPLICATION_STATUS name is sent as is, not an EVA-specific one.
					supportedDiskAttributes.add(ArrayDiskReplicaAttribute.REPLICATION_STATUS.toString());
					break;
				case DR_GROUP_NAME :
					supportedDiskAttributes.add(EVADiskGroupAttribute.DISK_DR_GROUP_NAME.toString());
					break;
				// Unsupported attributes add no name here. The consumer's default branch must
				// therefore not advance the value index.
				default :
			}

		}
		return supportedDiskAttributes;
	}

	/**
	 * Returns the array replica group attributes supported by the current provider.
	 * 
	 * @return array replica group attributes supported by the current provider.
	 */
	public List<ArrayReplicaGroupAttribute> getSupportedArrayReplicaGroupAttributes()
	{
		// Also the order in which the attributes are listed to callers.
		List<ArrayReplicaGroupAttribute> attributes = new ArrayList<ArrayReplicaGroupAttribute>();
		attributes.add(ArrayReplicaGroupAttribute.SOURCE_REPLICA_GROUP_ID);
		attributes.add(ArrayReplicaGroupAttribute.REPLICA_GROUP_NAME);
		attributes.add(ArrayReplicaGroupAttribute.SOURCE_ARRAY_ID);
		attributes.add(ArrayReplicaGroupAttribute.SOURCE_ARRAY_NAME);
		attributes.add(ArrayReplicaGroupAttribute.TARGET_ARRAY_ID);
		attributes.add(ArrayReplicaGroupAttribute.TARGET_ARRAY_NAME);
		attributes.add(ArrayReplicaGroupAttribute.REPLICATION_TYPE);
		attributes.add(ArrayReplicaGroupAttribute.COPY_PROGRESS);
		attributes.add(ArrayReplicaGroupAttribute.DR_MODE);
		attributes.add(ArrayReplicaGroupAttribute.REPLICATION_MODE);
		attributes.add(ArrayReplicaGroupAttribute.LOG_STATE);
		attributes.add(ArrayReplicaGroupAttribute.REPLICATION_IO);
		attributes.add(ArrayReplicaGroupAttribute.FAILSAFE_STATE);
		attributes.add(ArrayReplicaGroupAttribute.CONNECTION_STATE);
		attributes.add(ArrayReplicaGroupAttribute.OPERATIONAL_STATE);
		attributes.add(ArrayReplicaGroupAttribute.SUSPEND_ON_LINKS_DOWN);
		attributes.add(ArrayReplicaGroupAttribute.SUSPEND_ON_FULL_COPY);
		attributes.add(ArrayReplicaGroupAttribute.TARGET_REPLICA_GROUP_ID);
		attributes.add(ArrayReplicaGroupAttribute.SUSPEND_ON_FULL_COPY);
		attributes.add(ArrayReplicaGroupAttribute.MEMBERS_COPYING);
		attributes.add(ArrayReplicaGroupAttribute.FULLCOPY_STATE);
		attributes.add(ArrayReplicaGroupAttribute.COMMENTS);
		return attributes;
	}

	/**
	 * Returns the array replica group attributes supported by the current provider that are modifiable i.e. can be set by the client
	 * code using the modify method.
	 * <p>
	 * Valid values for the HP EVA:
	 * <ul>
	 * <li>{@link ArrayReplicaGroupAttribute#COMMENTS}</li>
	 * <li>{@link ArrayReplicaGroupAttribute#HOST_ACCESS}</li>
	 * </ul>
	 * 
	 * @return array replica group attributes that are modifiable
	 */
	public List<ArrayReplicaGroupAttribute> getSupportedModifyReplicaGroupAttributes()
	{
		// Only these two attributes are offered for modification on EVA.
		List<ArrayReplicaGroupAttribute> attributes = new ArrayList<ArrayReplicaGroupAttribute>();
		attributes.add(ArrayReplicaGroupAttribute.COMMENTS);
		attributes.add(ArrayReplicaGroupAttribute.HOST_ACCESS);
		return attributes;
	}

	public List<ArrayAlarm> getArrayAlarms(List<String> arrayIds)
	{
		// Null or empty input returns an empty list without calling EVAAlarms.
		if (arrayIds == null || arrayIds.isEmpty())
		{
			return Collections.emptyList();
		}
		return EVAAlarms.getInstance().getAlarmsForDevice(arrayIds);
	}
}
