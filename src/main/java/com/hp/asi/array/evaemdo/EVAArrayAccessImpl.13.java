package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EMDOHostModeEnum;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class which provides a mechanism for communication of array specific data
 * with the array.
 */

public class EVAArrayAccessImpl implements ArrayAccess {

    /**
     * Create multiple thin disks on an EVA array, represented by the disk
     * attributes. The caller doesn't provide the system related information
     * for creation of the disk.
     * 
     * @param arrayId --
     *        array identifier
     * @param diskAttributes --
     *        List Of Map Data structure Each element of the list is a map whose
     *        key is the supported input attributes for the creation of disk,and
     *        values are respective values of those attributes
     * @return List<String> the values returned by EMDO for the disks created
     * @throws ArrayCommunicationException
     */
    private synchronized List<String> createThinArrayDisks(String arrayId,
            List<Map<ArrayDiskAttribute, List<String>>> diskAttributes)
            throws ArrayCommunicationException {
        String arrayName = getArrayDisplayName(arrayId);
        // Get the input parameters

        String[] suggestedNames = HelperMethods
              .getAttributeValueForEach(diskAttributes,
                    ArrayDiskAttribute.DISK_NAME);

        String[] diskSizes = roundUpToGBInBytes(HelperMethods
              .getAttributeValueForEach(diskAttributes,
                    ArrayDiskAttribute.TOTAL_CAPACITY));

        // TOTAL_CAPACITY takes precedence. REQUESTED_CAPACITY is read only when no disk map yields
        // a TOTAL_CAPACITY value at all. Either way, sizes go through the same round-up before
        // reaching EMDO.
        if (diskSizes.length == 0) {
            String[] removedUpCapacities = HelperMethods
                  .getAttributeValueForEach(diskAttributes,
                        ArrayDiskAttribute.REQUESTED_CAPACITY);
            diskSizes = roundUpToGBInBytes(removedUpCapacities);
        }

        String[] disk_pool_ids = HelperMethods.getAttributeValueForEach(
              diskAttributes, ArrayDiskAttribute.STORAGE_POOL_ID);

        String[] raidTypes = HelperMethods.getAttributeValueForEach(
              diskAttributes, ArrayDiskAttribute.DISK_RAID_LEVEL);

        // No comments are sent for the new disks. The array is empty rather than null.
        String[] suggestedComments = new String[0];

        String[] diskDetails = null;

        Map<String, List<String>> arrayDiskGroupAttributeValues;
        arrayDiskGroupAttributeValues = HelperMethods
              .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        String[] serverNames = null;
        String[] usernames = null;
        String[] encryptedPasswords = null;

        // Get the host name, username and password for managment server

        if (arrayDiskGroupAttributeValues == null
              || arrayDiskGroupAttributeValues.isEmpty()) {
            String message = "Cannot find array disk group attributes on array "
                  + arrayId + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
                  "No management server configured in the repository for this array.",
                  null);
            // When no management server is configured, this returns an empty list rather than
            // throwing. Callers see the same result as when no disks were created.
            return Collections.emptyList();
        }
        else {
            // The management server map holds parallel lists under "Host Name", "Login Name" and
            // "Password", with one entry per server. The three arrays are sized from the host name
            // list and must stay index-aligned. If another list is longer, List.toArray returns a
            // new array and leaves the one passed here all null.
            int size = arrayDiskGroupAttributeValues.get("Host Name").size();
            serverNames = new String[size];
            arrayDiskGroupAttributeValues.get("Host Name").toArray(
                  serverNames);
            usernames = new String[size];
            arrayDiskGroupAttributeValues.get("Login Name").toArray(
                  usernames);
            encryptedPasswords = new String[size];
            arrayDiskGroupAttributeValues.get("Password").toArray(
                  encryptedPasswords);
        }

        String[] passwords = HelperMethods
              .getDecryptedPasswords(encryptedPasswords);

        connectionAccessed(arrayId);
        // Each incFunctionLockedMap is paired with the decFunctionLockedMap in the finally block
        // below. The pairing holds whether createThinDisks returns or throws.
        incFunctionLockedMap(arrayId);
        try {
            // Call the EMDO wrapper to create disk
            LoggingHelper
                  .log(Severity.DEBUG,
                        "Input values: arrayIdentifier,arrayName,serverNames,usernames,passwords,suggestedNames,diskSizes,raidTypes,diskGroups,suggestedComments"
                              + arrayId
                              + "-"
                              + arrayName
                              + "-"
                              + serverNames
                              + "-"
                              + usernames
                              + "-"
                              + passwords
                              + "-"
                              + suggestedNames
                              + "-"
                              + diskSizes
                              + "-"
                              + raidTypes + "-" + disk_pool_ids + "-"
                              + suggestedComments, "", "");
            diskDetails = EMDOLayerWrapper.createThinDisks(arrayId, arrayName,
                  serverNames, usernames, passwords, suggestedNames, diskSizes,
                  raidTypes, disk_pool_ids, suggestedComments);
        } catch (EMDOLayerWrapperException e) {

            // handleEMDOLayerWrapperException builds the exception, and it is thrown here. The
            // list arguments are flattened to strings so they can be reported with the failure.
            throw handleEMDOLayerWrapperException(e,
                  FunctionName.CREATE_DISK, arrayId, arrayName, Arrays
                        .asList(serverNames).toString(), Arrays.asList(
                        usernames).toString(), Arrays.asList(suggestedNames)
                        .toString(), Arrays.asList(diskSizes).toString(),
                  Arrays.asList(raidTypes).toString(), Arrays.asList(
                        disk_pool_ids).toString());
        }         finally {
            decFunctionLockedMap(arrayId);
        }
        // Arrays.asList gives a fixed-size list backed by diskDetails. Callers can replace
        // elements but cannot add or remove them.
        return Arrays.asList(diskDetails);
    }

    /**
     * Create a host group on an array and add the initiators identified by the
     * portWwns.
     * @param arrayId
     * @param hostGroupAttributes
     * @return the created host group's attributes. The returned ID and name
     *         are both the host group id returned by the array.
     * @throws ArrayCommunicationException 
     */

    public synchronized Map<ArrayHostGroupAttribute, List<String>> createHostGroup(
          String arrayId,
          Map<ArrayHostGroupAttribute, List<String>> hostGroupAttributes)
          throws ArrayCommunicationException {

        Map<ArrayHostGroupAttribute, List<String>> attrValues = new HashMap<ArrayHostGroupAttribute, List<String>>();
        String arrayName = getArrayDisplayName(arrayId);

        // A null display name means the array is unknown to the repository, so the operation stops
        // before any EMDO call.
        if (arrayName == null) {
            String message = InternationalHelper
                  .getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperDiskIDError);
            throw new ArrayCommunicationException(message);
        }
        // Get the Array management node information
        Map<String, List<String>> arrayManagementServerList = HelperMethods
              .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
        String[] serverNames = null;
        String[] usernames = null;
        String[] passwords = null;

        // Unlike createThinArrayDisks, there is no empty-configuration branch here. The map must
        // be non-null and hold all three keys.
        int size = arrayManagementServerList.get("Host Name").size();
        serverNames = new String[size];
        arrayManagementServerList.get("Host Name").toArray(serverNames);

        usernames = new String[size];
        arrayManagementServerList.get("Login Name").toArray(usernames);

        passwords = new String[size];
        arrayManagementServerList.get("Password").toArray(passwords);
        // Get the host group attribute values

        passwords = HelperMethods.getDecryptedPasswords(passwords);

        Map<String, String> hostAttr = null;

        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);

        String[] hostGroupName = HelperMethods.toArray(hostGroupAttributes
              .get(ArrayHostGroupAttribute.NAME));
        String[] hostMode = HelperMethods.toArray(hostGroupAttributes
              .get(ArrayHostGroupAttribute.OPERATING_SYSTEM));

        String[] hostGroupIdentifier = HelperMethods
              .toArray(hostGroupAttributes.get(ArrayHostGroupAttribute.ID));
        String[] hostWwn = HelperMethods.toArray(hostGroupAttributes
              .get(ArrayHostGroupAttribute.PORT_WWNS));
        String suggestedComment = "";
        // Populate the hostgroup id and other parameters

        if (hostGroupIdentifier == null || hostGroupName == null
              || hostWwn == null || hostMode == null) {
            throw new ArrayCommunicationException(
                  "Host Group Identifier, Host Name, Host Mode or Port WWNs cannot be null"
                        + "-HostGroupIdentifier:" + hostGroupIdentifier
                        + "-Host Mode:" + hostMode + "-Host Name:"
                        + hostGroupName + "-Host wwn:" + hostWwn);
        }

        // Enum.valueOf needs the exact constant name, case included. Any other operating system
        // string throws IllegalArgumentException before the array is contacted.
        String emdoHostMode = EMDOHostModeEnum.valueOf(hostMode[0]).toString();

        String hostGroupId = null;
        try {

            String inputParameters = "Parameters passed:" + arrayId + "-"
                  + arrayName + "-" + serverNames + "-" + usernames + "-"
                  + passwords + "-" + hostGroupIdentifier[0] + "-"
                  + hostGroupName[0] + "-" + hostMode + "-" + hostWwn + "-"
                  + suggestedComment;
            LoggingHelper.log(Severity.DEBUG, "Parameters Passed:",
                  inputParameters, "");
            hostGroupId = EMDOLayerWrapper
                  .createHostGroup(arrayId, arrayName, serverNames, usernames,
                        passwords, hostGroupName[0], hostGroupIdentifier[0],
                        emdoHostMode, hostWwn, suggestedComment);

        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e,
                  FunctionName.CREATE_HOST_GROUP, arrayId, arrayName, Arrays
                        .asList(hostGroupIdentifier), Arrays
                        .asList(hostGroupName), Arrays.asList(hostWwn), Arrays
                        .asList(hostMode));
        }         finally {
            decFunctionLockedMap(arrayId);
        }
        // The keys of the map would be the ArrayHostGroupAttribute values

        if (hostGroupId != null) {
            attrValues.put(ArrayHostGroupAttribute.ID,
                  Collections.singletonList(hostGroupId));
            attrValues.put(ArrayHostGroupAttribute.NAME,
                  Collections.singletonList(hostGroupId));
            attrValues.put(ArrayHostGroupAttribute.PORT_WWNS, Arrays
                  .asList(hostWwn));
            attrValues.put(ArrayHostGroupAttribute.OPERATING_SYSTEM,
                  Collections.singletonList(EMDOHostModeEnum
                        .getCAALHostMode(emdoHostMode)));
        }

        return attrValues;

    }

    /**
     * Remove a host group from an array.
     * 
     * @param arrayId
     * @param hostGroupId
     * @throws ArrayCommunicationException
     */

    public synchronized void deleteHostGroup(String arrayId,
          String hostGroupId)
          throws ArrayCommunicationException {
        // Get the arrayName first
        String arrayName = getArrayDisplayName(arrayId);
        // As in createHostGroup, an unknown array fails before the management servers are read.
        if (arrayName == null) {
            String message = InternationalHelper
                  .getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperDiskIDError);
            throw new ArrayCommunicationException(message);
        }
        Map<String, List<String>> mgmntServerList = HelperMethods
              .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        // The map must be non-null and contain "Host Name", "Login Name" and "Password" lists of
        // equal length.
        int size = mgmntServerList.get("Host Name").size();
        String[] hostNames = new String[size];
        mgmntServerList.get("Host Name").toArray(hostNames);

        String[] userNames = new String[size];
        mgmntServerList.get("Login Name").toArray(userNames);

        String[] encryptedPasswords = new String[size];
        mgmntServerList.get("Password").toArray(encryptedPasswords);

        String[] passwords = HelperMethods
              .getDecryptedPasswords(encryptedPasswords);

        // Call the EMDOLayerWrapper method deleteHostGroup
        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);
        try {
            EMDOLayerWrapper.deleteHostGroup(arrayId, arrayName,
                  hostNames, userNames, passwords, hostGroupId);
        } catch (EMDOLayerWrapperException e) {

            throw handleEMDOLayerWrapperException(e,
                  FunctionName.DELETE_HOST_GROUP, arrayId, arrayName, Arrays
                        .asList(hostGroupId));
        }         finally {
            // This releases the increment made at 302 on both the success and failure paths.
            decFunctionLockedMap(arrayId);
        }
    }

    /**
     * Return all host group attributes on all host groups defined on an array.
     * 
     * @param arrayId
     * @param attributeList
     *            the host group attributes to query; PORT_WWNS,
     *            OPERATING_SYSTEM and NAME are always added to it
     * @return A collection of ArrayHostGroupAttributes
     * @throws ArrayCommunicationException
     */
    public synchronized List<Map<ArrayHostGroupAttribute, List<String>>> getHostGroups(
          String arrayId, List<ArrayHostGroupAttribute> attributeList)
          throws ArrayCommunicationException {

        String arrayName = getArrayDisplayName(arrayId);

        // The caller's list is modified in place. Passing the same list again appends these three
        // attributes once more. Duplicate names only repeat a query column, since later entries
        // overwrite earlier ones in the result map.
        attributeList.add(ArrayHostGroupAttribute.PORT_WWNS);
        attributeList.add(ArrayHostGroupAttribute.OPERATING_SYSTEM);
        attributeList.add(ArrayHostGroupAttribute.NAME);

        // Map each attribute to the name EMDO expects

        String[] attributeNames = null;

        if (attributeList != null && !attributeList.isEmpty()) {

            attributeNames = new String[attributeList.size()];

            // This translates each requested attribute into the name EMDO expects. Index i of
            // attributeNames must match index i of every value array returned by
            // getHostAttributesByID, because the loop at 467 reads values back by position.
            for (int i = 0; i < attributeList.size(); i++) {

                if (attributeList.get(i).equals(
                      ArrayHostGroupAttribute.PORT_WWNS)) {
                    attributeNames[i] = "HOST_WWN";
                    continue;
                }

                if (attributeList.get(i).equals(
                      ArrayHostGroupAttribute.OPERATING_SYSTEM)) {
                    attributeNames[i] = "HOST_MODE";
                    continue;
                }

                if (attributeList.get(i).equals(ArrayHostGroupAttribute.NAME)) {
                    attributeNames[i] = "HOST_GROUP_NAME";
                    continue;
                }

                // Other attributes are sent under their enum name. Of these, only ID is turned
                // back into a result entry below; any other extra attribute is queried but not
                // returned.
                attributeNames[i] = attributeList.get(i).toString();
            }
        }

        // initialize a list of list
        Map<ArrayHostGroupAttribute, List<String>> arrayHostGroupAttributes;
        List<Map<ArrayHostGroupAttribute, List<String>>> hostGroupStats = new ArrayList<Map<ArrayHostGroupAttribute, List<String>>>();

        // Retrieve management server for the arrayid
        Map<String, List<String>> arrayManagementServerList = HelperMethods
              .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (arrayManagementServerList == null
              || arrayManagementServerList.isEmpty()) {
            String message = "Cannot find array host group attributes on array "
                  + arrayId + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
                  "No management server configured in the repository for this array.",
                  null);
            // No management server is treated as having no host groups, not as an error.
            return Collections.emptyList();
        }
        else {
            // Get the Array management node information
            String[] arrayHostNames = null;
            String[] arrayUserNames = null;
            String[] arrayPasswords = null;
            int size = arrayManagementServerList.get("Host Name").size();
            arrayHostNames = new String[size];
            arrayManagementServerList.get("Host Name").toArray(arrayHostNames);

            arrayUserNames = new String[size];
            arrayManagementServerList.get("Login Name").toArray(arrayUserNames);

            arrayPasswords = new String[size];
            arrayManagementServerList.get("Password").toArray(arrayPasswords);

            arrayPasswords = HelperMethods
                  .getDecryptedPasswords(arrayPasswords);
            List<String[]> attrValuesDataStructure = new ArrayList<String[]>();

            // Get the host group ids of the array, then query the host
            // attributes of each of them by id
            String[] arrayHostGroupID;

            connectionAccessed(arrayId);
            incFunctionLockedMap(arrayId);
            // The id listing and all the per-id reads share one inc/dec pair, so the count is
            // raised once for the whole query.
            try {
                LoggingHelper.log(Severity.DEBUG, "Parameters passed",
                      "arrayId, arrayName" + arrayId + "," + arrayName, "");
                arrayHostGroupID = EMDOLayerWrapper
                      .getHostGroupIdForArray(arrayId, arrayName,
                            arrayHostNames, arrayUserNames, arrayPasswords);

                for (int i = 0; i < arrayHostGroupID.length; i++) {

                    try {
                        String[] arrayHostGroupAttributeValues = EMDOLayerWrapper
                              .getHostAttributesByID(arrayId, arrayName,
                                    arrayHostNames, arrayUserNames,
                                    arrayPasswords, arrayHostGroupID[i],
                                    attributeNames);

                        // Null or empty answers are dropped. As a result, the returned list can be
                        // shorter than the number of host group ids.
                        if (null != arrayHostGroupAttributeValues
                              && 0 != arrayHostGroupAttributeValues.length) {
                            attrValuesDataStructure
                                  .add(arrayHostGroupAttributeValues);
                        }
                    }
                    catch (EMDOLayerWrapperException evex) {

                        // A host that is no longer on the array yields an
                        // 'Invalid Host Id' exception; it is logged and skipped.
                        if (evex.getMessage().contains("Invalid Host Id")) {
                            // A host group that disappears between listing the ids and reading its
                            // attributes is logged and skipped, and the remaining ids are still
                            // read.
                            LoggingHelper.log(Severity.INFORMATION,
                                  "Host not found", "Host Attributes for host id: "
                                        + arrayHostGroupID[i],
                                  "Host might have been deleted.");
                        }
                        else { // when other exception is received rethrow it,
                            // as it should not be ignored
                            throw evex;
                        }
                    }
                }
            } catch (EMDOLayerWrapperException e) {
                throw handleEMDOLayerWrapperException(
                      e,
                      FunctionName.GET_HOST_ATTRIBUTES,
                      arrayId,
                      arrayName,
                      Arrays.asList(arrayHostNames).toString(),
                      Arrays.asList(arrayUserNames).toString(),
                      Arrays.asList(arrayPasswords).toString());
            }             finally {
                decFunctionLockedMap(arrayId);
            }

            // Iterate over the returned values and build a map of host group
            // attributes for each host group

            for (String[] arrayHostGroupData : attrValuesDataStructure) {

                arrayHostGroupAttributes = new HashMap<ArrayHostGroupAttribute, List<String>>();

                for (int i = 0; i < attributeNames.length; i++) {

                    // This assumes each value array is at least as long as attributeNames.
                    LoggingHelper.log(Severity.TRACE,
                          "Values and Attributes:", attributeNames[i] + " - "
                                + arrayHostGroupData[i], "");

                    if (attributeNames[i]
                          .equals(ArrayHostGroupAttribute.ID.toString())) {
                        arrayHostGroupAttributes
                              .put(ArrayHostGroupAttribute.ID, Collections
                                    .singletonList(arrayHostGroupData[i]));

                    }
                    else if (attributeNames[i]
                          .equals("HOST_GROUP_NAME")) {
                        arrayHostGroupAttributes.put(
                              ArrayHostGroupAttribute.NAME, Collections
                                    .singletonList(arrayHostGroupData[i]));

                    }
                    else if (attributeNames[i]
                          .equals("HOST_MODE")) {
                        arrayHostGroupAttributes.put(
                              ArrayHostGroupAttribute.OPERATING_SYSTEM,
                              Collections.singletonList(arrayHostGroupData[i]));

                    }
                    else if (attributeNames[i]
                          .equals("HOST_WWN")) {
                        arrayHostGroupAttributes.put(
                              ArrayHostGroupAttribute.PORT_WWNS,
                              Collections.singletonList(arrayHostGroupData[i]));

                    }

                    // TODO: Check for multipathing attribute

                }

                hostGroupStats.add(arrayHostGroupAttributes);

            }

        }

        return hostGroupStats;

    }

    /**
     * Return all host group attributes on an array if the host ports belong to one of specified host groups.
     * 
     * @param arrayId
     * @param hostPortWWNs
     * @param attributeList
     * @return A collection of ArrayHostGroupAttributes Map
     * @throws ArrayCommunicationException
     */
    public Map<WWN, List<Map<ArrayHostGroupAttribute, List<String>>>> 
    getHostGroupsByHostPorts(String arrayId, List<WWN> hostPortWWNs,
          List<ArrayHostGroupAttribute> attributeList)
          throws ArrayCommunicationException {
        
    	// Unlike the other array operations, this method is not synchronized.
    	Map<WWN,List<Map<ArrayHostGroupAttribute,List<String>>>> hostGroups = 
    	      new HashMap<WWN,List<Map<ArrayHostGroupAttribute, List<String>>>>();
    	
    	for( WWN hostWWN : hostPortWWNs ) {
    		Map<ArrayHostGroupAttribute, List<String>> attributes = new HashMap<ArrayHostGroupAttribute, List<String>>();
    		// Each WWN is looked up on its own through getHostAttr. A WWN listed twice is queried
    		// twice, and the later result replaces the earlier one.
    		Map<String, String> acceptableHost = getHostAttr(arrayId, hostWWN);
    		for ( ArrayHostGroupAttribute attribute : attributeList ) {
    			// Requested attributes other than these four are ignored.
    			switch(attribute){
    			case ID:
    				// ID and NAME are both filled from HOST_GROUP_NAME, so they always hold the
    				// same value.
    				String groupId = acceptableHost.get(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME.toString());
    				attributes.put(attribute, Collections.singletonList(groupId));
    				break;
    			case PORT_WWNS:
    				// The requested WWN is echoed back, not the one the host reports. It is
    				// included only when the host reports a non-empty HOST_WWN.
    				String portWWN = acceptableHost.get(ArrayDiskPresentationPathAttribute.HOST_WWN.toString());
    				// assign the value only if it is valid attribute from the host
    				if( portWWN != null && portWWN.length() > 0 )				
    				     attributes.put(attribute, Collections.singletonList(hostWWN.toString()));
    				break;
    			case NAME:
    				String hostGroupName = acceptableHost.get(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME.toString());
    				attributes.put(attribute, Collections.singletonList(hostGroupName));
    				break;
    			case OPERATING_SYSTEM:
    				String hostMode = acceptableHost.get(ArrayDiskPresentationPathAttribute.HOST_MODE.toString());
    				attributes.put(attribute, Collections.singletonList(hostMode));
    				break;
    			}
    		}
    		
    		// this has to be added for all ids
    		attributes.put(ArrayHostGroupAttribute.LAST_UPDATED, Collections.singletonList(acceptableHost.get(ArrayHostGroupAttribute.LAST_UPDATED.toString())));
    		
    		// Each WWN maps to a one-element list holding a single attribute map.
    		hostGroups.put(hostWWN, Collections.singletonList(attributes));
    	}
    	
    	return hostGroups;
    }



    /**
     * The List of ArrayDiskAttributes that can be set when creating a disk. If
     * an attribute that is not in this list is set in a create call an
     * ArrayCommunicationException will be thrown.
     * 
     * @return
     */

    public List<ArrayDiskAttribute> getSupportedCreateArrayDiskAttributes() {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        List<ArrayDiskAttribute> diskAttributes = new ArrayList<ArrayDiskAttribute>();

        diskAttributes.add(ArrayDiskAttribute.DISK_NAME);
        diskAttributes.add(ArrayDiskAttribute.DISK_RAID_LEVEL);
        diskAttributes.add(ArrayDiskAttribute.REQUESTED_CAPACITY);
        diskAttributes.add(ArrayDiskAttribute.TOTAL_CAPACITY);
        diskAttributes.add(ArrayDiskAttribute.STORAGE_POOL_ID);
        // IS_THIN_PROVISIONED is accepted as an input, although creation goes through the
        // thin-disk EMDO call regardless.
        diskAttributes.add(ArrayDiskAttribute.IS_THIN_PROVISIONED);

        return diskAttributes;
    }

    /**
     * The List of ArrayHostGroupAttributes that can be set when creating a
     * host group.
     * 
     * @return
     */

    public List<ArrayHostGroupAttribute> getSupportedCreateHostGroupAttributes() {
        // This is the same set as getSupportedHostGroupAttributes, but built separately so each
        // caller gets its own list.
        List<ArrayHostGroupAttribute> hostGroupAttributes = new ArrayList<ArrayHostGroupAttribute>();

        hostGroupAttributes.add(ArrayHostGroupAttribute.ID);
        hostGroupAttributes.add(ArrayHostGroupAttribute.NAME);
        hostGroupAttributes.add(ArrayHostGroupAttribute.PORT_WWNS);
        hostGroupAttributes.add(ArrayHostGroupAttribute.OPERATING_SYSTEM);

        return hostGroupAttributes;
    }

    /**
     * The List of Supported HostGroupAttributes. These attributes may be
     * present on an ArrayHostGroupStats object for this array along with
     * additional attributes.
     * 
     * @return
     */
    public List<ArrayHostGroupAttribute> getSupportedHostGroupAttributes() {
        List<ArrayHostGroupAttribute> hostGroupAttributes = new ArrayList<ArrayHostGroupAttribute>();

        hostGroupAttributes.add(ArrayHostGroupAttribute.ID);
        hostGroupAttributes.add(ArrayHostGroupAttribute.NAME);
        hostGroupAttributes.add(ArrayHostGroupAttribute.PORT_WWNS);
        hostGroupAttributes.add(ArrayHostGroupAttribute.OPERATING_SYSTEM);

        return hostGroupAttributes;

    }

    /**
     * The List of ArrayDiskAttributes that can be set when modifying a disk.
     * 
     * @return
     */
    public List<ArrayDiskAttribute> getSupportedModifyArrayDiskAttributes() {
        List<ArrayDiskAttribute> diskAttributes = new ArrayList<ArrayDiskAttribute>();

        diskAttributes.add(ArrayDiskAttribute.REQUESTED_CAPACITY);
        diskAttributes.add(ArrayDiskAttribute.TOTAL_CAPACITY);
        diskAttributes.add(ArrayDiskAttribute.DISK_ACCESS);
        diskAttributes.add(ArrayDiskAttribute.COMMENTS);

        return diskAttributes;
    }

    /**
     * The List of ArrayHostGroupAttributes that can be set when modifying a
     * host group.
     * @return
     */
    public List<ArrayHostGroupAttribute> getSupportedModifyHostGroupAttributes() {
        // Only port WWNs and host mode can be modified. ID and NAME are fixed once the group
        // exists.
        List<ArrayHostGroupAttribute> hostGroupAttributes = new ArrayList<ArrayHostGroupAttribute>();

        hostGroupAttributes.add(ArrayHostGroupAttribute.PORT_WWNS);
        hostGroupAttributes.add(ArrayHostGroupAttribute.OPERATING_SYSTEM);

        return hostGroupAttributes;
    }


    /**
     * Modify an Array Disk in the array. A TOTAL_CAPACITY attribute expands
     * the disk; the other attributes are passed to EMDO's modifyDisk.
     * @param arrayId
     * @param diskId
     * @param diskAttributes
     * @return an empty string
     * @throws ArrayCommunicationException
     */
    public synchronized String modifyDisk(String arrayId, String diskId,
          Map<ArrayDiskAttribute, List<String>> diskAttributes)
          throws ArrayCommunicationException {

        // Get arrayName first
        String arrayName = getArrayDisplayName(arrayId);

        // Get the array management server node information
        Map<String, List<String>> arrayManagementServerList = HelperMethods
              .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
        String[] serverNames = null;
        String[] userNames = null;
        String[] encryptedPasswords = null;

        if (arrayManagementServerList == null
              || arrayManagementServerList.isEmpty()) {
            String message = "Cannot find array disk group attributes on array "
                  + arrayId + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
                  "No management server configured in the repository for this array.",
                  null);
            // A missing management server configuration returns the same empty string as a
            // successful modification. No expansion or modify call is made in that case.
            return "";
        }
        else {
            int size = arrayManagementServerList.get("Host Name").size();
            serverNames = new String[size];
            arrayManagementServerList.get("Host Name").toArray(serverNames);

            userNames = new String[size];
            arrayManagementServerList.get("Login Name").toArray(userNames);

            encryptedPasswords = new String[size];
            arrayManagementServerList.get("Password").toArray(encryptedPasswords);
        }

        String[] password = HelperMethods
              .getDecryptedPasswords(encryptedPasswords);

        Set<ArrayDiskAttribute> diskAttrKeys = diskAttributes.keySet();

        List<ArrayDiskAttribute> attributesToUpdate = new ArrayList<ArrayDiskAttribute>();

        for (ArrayDiskAttribute attr : diskAttrKeys) {
            // TOTAL_CAPACITY is handled by expanding the disk instead of through modifyDisk. It is
            // processed inside the key loop, so the expansion happens before the batched modify
            // call at 752.
            if (attr.equals(ArrayDiskAttribute.TOTAL_CAPACITY)) {
                String[] miracleIds = { diskId };

                List<Long> capacityList = new ArrayList<Long>();

                // Only the first value is used. It must parse as a long, or NumberFormatException
                // is thrown. Unlike disk creation, no rounding is applied here.
                capacityList.add(Long.parseLong(diskAttributes.get(
                      ArrayDiskAttribute.TOTAL_CAPACITY).get(0)));

                connectionAccessed(arrayId);
                incFunctionLockedMap(arrayId);
                expandDisks(arrayId, HelperMethods.toList(miracleIds),
                      capacityList);
            } else {
                attributesToUpdate.add(attr);
            }
        }

        // All attributes other than TOTAL_CAPACITY are sent together in one modifyDisk call, in
        // the key set's iteration order.
        if (attributesToUpdate != null && !attributesToUpdate.isEmpty()) {

            // Form an array of string with the length of attribute array and
            // values as the keys of the map
            String[] attributes = new String[attributesToUpdate.size()];
            String[] values = new String[attributesToUpdate.size()];

            // Get the values for each attribute

            int i = 0;
            for (ArrayDiskAttribute attr : attributesToUpdate) {
                attributes[i++] = attr.toString();
                values = HelperMethods.toArray(diskAttributes.get(attr));
            }

            // The array is contacted only when the attribute and value counts match. Otherwise the
            // request fails here with an ArrayCommunicationException.
            if (attributes.length != values.length) {
                throw new ArrayCommunicationException(
                      "Mismatched attributes with values");
            }

            // Call the EMDOLayerWrapper method modifyDisk
            connectionAccessed(arrayId);
            incFunctionLockedMap(arrayId);
            try {
                EMDOLayerWrapper.modifyDisk(arrayId, arrayName,
                      serverNames, userNames, password, diskId, attributes,
                      values);
            } catch (EMDOLayerWrapperException e) {
                throw handleEMDOLayerWrapperException(e,
                      FunctionName.MODIFY_DISK, arrayId, arrayName, Arrays
                            .asList(serverNames).toString(), Arrays.asList(
                            userNames).toString(), diskId, Arrays.asList(
                            attributes).toString(), Arrays
                            .asList(values).toString());
            }             finally {
                decFunctionLockedMap(arrayId);
            }
        }

        // The result is always an empty string. Failures are reported only by exception.
        return "";
    }

}
