package com.hp.asi.array.evaemdo;
import com.hp.asi.array.evaemdo.attributes.EVADiskGroupAttribute;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayStoragePoolAttribute;
import com.hp.asi.core.api.array.enums.ArrayRAIDLevel;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayStoragePoolThinProvisioningSupport;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EVAArrayAccessImpl implements ArrayAccess {

    /**
     * Builds the textual attribute list in the order of the request. The number of entries added
     * for each attribute must equal the number of values the parsing loop in
     * getStoragePoolAttributes consumes for it, or every later value shifts.
     */
    private List<String> getRequestedStoragePoolAttributes(List<ArrayStoragePoolAttribute> attributes) {
        List<String> neededAttributes = new ArrayList<String>();
        // for each of the requested attribute add corresponding attribute entry
        for (ArrayStoragePoolAttribute attr : attributes) {
            switch (attr) {
                // we'll add same textual entry for all attributes that map
                // to the same disk group attribute
                case NAME:
                // NAME and ID each add their own entry, even though it is the same text. The
                // parser reads one value for each, so requesting both needs two entries.
                case ID:
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_NAME.toString());
                    break;
                // These are filled locally while parsing and consume no reply value, so nothing is
                // sent for them.
                case ARRAY_TYPE:
                case ARRAY_ID:
                case ARRAY_DISPLAY_NAME:
                    // skip since they're not given attribute
                    break;
                case TOTAL_CAPACITY_RAW:
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_TOTAL_CAPACITY.toString());
                    break;
                case USED_CAPACITY_RAW:
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_USED_CAPACITY.toString());
                    break;
                case REQUESTED_CAPACITY_RAW:
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_REQUESTED_CAPACITY.toString());
                    break;
                case AVAILABLE_CAPACITY_RAW:
                    // the VRAID0 available capacity serves as the raw available capacity
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0.toString());
                    break;
                // Four entries, one per RAID level. The parser reads them as one group of four.
                case AVAILABLE_CAPACITY_RAID:
                    // The available capacity for different RAID types
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0.toString());
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID1.toString());
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID5.toString());
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID6.toString());
                    break;
                case PROVISIONED_CAPACITY_RAW:
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_PROVISIONED_CAPACITY.toString());
                    break;
                case AVAILABLE_RAID_TYPES:
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0.toString());
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID1.toString());
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID5.toString());
                    neededAttributes.add(EVADiskGroupAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID6.toString());
                    break;
                // The attribute's own name is sent as it stands. The parser must consume exactly
                // one value for it.
                default:
                    neededAttributes.add(attr.toString());
            }
        }
        return neededAttributes;
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized List<Map<ArrayStoragePoolAttribute, List<String>>> getStoragePoolAttributes(
            String arrayIdentifier, List<String> storagePoolNames,
            List<ArrayStoragePoolAttribute> requestedAttributes)
            throws ArrayCommunicationException, UnsupportedOperationException {

        // The array display name serves as the EMDO URL in every wrapper call.
        String emdoUrl = getArrayDisplayName(arrayIdentifier);
        Map<String, List<String>> info =
                HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
        String[] serverNames = null;
        String[] userNames = null;
        String[] passwords = null;
        String[] decryptedPasswords;
        // With no management server on record, an empty list is returned instead of an error.
        if ((info == null) || (info.isEmpty())) {
            String divider = "Cannot find array disk group attributes on array "
                                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, divider,
                              "No management server configured in the repository"
                                      + " for this array.", null);
            return Collections.emptyList();
        } else {
            // The "Host Name", "Login Name" and "Password" lists are read as parallel, with the
            // size taken from the host list. Entry i of each belongs to the same server.
            int size = info.get("Host Name").size();
            serverNames = new String[size];
            info.get("Host Name").toArray(serverNames);
            userNames = new String[size];
            info.get("Login Name").toArray(userNames);
            passwords = new String[size];
            info.get("Password").toArray(passwords);

            decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);
        }

        List<Map<ArrayStoragePoolAttribute, List<String>>> result =
                new ArrayList<Map<ArrayStoragePoolAttribute, List<String>>>();
        List<String> neededAttributesList = getRequestedStoragePoolAttributes(requestedAttributes);
        String[] neededAttributes = new String[neededAttributesList.size()];
        neededAttributesList.toArray(neededAttributes);

        String[] queryStoragePools = new String[storagePoolNames.size()];
        for (int i = 0; i < storagePoolNames.size(); i++) {
            queryStoragePools[i] = storagePoolNames.get(i);
        }

        // LOCK CONNECTION during disk query
        connectionAccessed(arrayIdentifier);
        // The counter is raised before the query and lowered in the finally block, so it stays
        // balanced when the wrapper throws.
        incFunctionLockedMap(arrayIdentifier);

        // tic
        long timestamp = System.currentTimeMillis();
        String[] toParse = null;
        try {
            toParse = EMDOLayerWrapper.getDskGrpAttributesByDskGrpName(arrayIdentifier, emdoUrl,
                    serverNames, userNames, decryptedPasswords, queryStoragePools, neededAttributes);
        } catch (EMDOLayerWrapperException e) {
            // The helper builds the exception and this method throws it. The trailing arguments
            // are positional (0 to 5), and passwords go in only in masked form.
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_DISK_STORAGE_POOL,
                     arrayIdentifier, // 0
                     emdoUrl, // 1
                     null, // 2
                     Arrays.asList(serverNames).toString(), // 3
                     Arrays.asList(userNames).toString(), // 4
                     maskedList(decryptedPasswords)); // 5
        } finally {
            decFunctionLockedMap(arrayIdentifier);
        }

        // Each pool must return exactly one value per needed entry, so 3 pools with NAME plus
        // AVAILABLE_CAPACITY_RAID (1 + 4 entries) must yield 15 values. The check also keeps the
        // loop below from running with no entries to consume. With an empty pool-name list, only
        // an empty reply passes.
        if (neededAttributes.length * queryStoragePools.length != toParse.length) {
            throw new ArrayCommunicationException("Mismatched attributes' values");
        }

        int index = 0;
        Map<ArrayStoragePoolAttribute, List<String>> diskInfo;
        List<String> attributeValue;
        // The reply is a flat array of one block per pool, each block laid out in the order built
        // by getRequestedStoragePoolAttributes. Each pass reads one block and must advance index
        // by exactly that block's length.
        while (index < toParse.length) {
            diskInfo = new HashMap<ArrayStoragePoolAttribute, List<String>>();
            for (ArrayStoragePoolAttribute esa : requestedAttributes) {
                switch (esa) {
                    case ID:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case NAME:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case ARRAY_TYPE:
                        // The array type is looked up again for every pool in the result.
                        diskInfo.put(esa, Collections.singletonList(getArrayType(arrayIdentifier).toString()));
                        break;
                    case ARRAY_ID:
                        diskInfo.put(esa, Collections.singletonList(arrayIdentifier));
                        break;
                    case ARRAY_DISPLAY_NAME:
                        diskInfo.put(esa, Collections.singletonList(getArrayDisplayName(arrayIdentifier)));
                        break;
                    case TOTAL_CAPACITY_RAW:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case USED_CAPACITY_RAW:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case REQUESTED_CAPACITY_RAW:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case AVAILABLE_CAPACITY_RAW:
                        // VRAID-0 AVAILABLE CAPACITY
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case AVAILABLE_CAPACITY_RAID:
                        // for VRAID types
                        attributeValue = new ArrayList<String>();
                        // Only non-empty values are kept, so this list can hold fewer than four
                        // entries. A value's position then no longer tells which RAID level it
                        // belongs to.
                        for (int i = index; i < index + 4; i++) {
                            if (!toParse[i].equals("")) {
                                attributeValue.add(toParse[i]);
                            }
                        }
                        index += 4; // since we read 4 of them
                        diskInfo.put(esa, attributeValue);
                        break;
                    case PROVISIONED_CAPACITY_RAW:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case AVAILABLE_RAID_TYPES:
                        // available raid...
                        attributeValue = new ArrayList<String>();
                        // The four values arrive in the order VRAID0, VRAID1, VRAID5, VRAID6,
                        // matching what was requested. An empty value leaves that level out.
                        if (!toParse[index++].equals("")) {
                            attributeValue.add(ArrayRAIDLevel.VRAID0.toString());
                        }
                        if (!toParse[index++].equals("")) {
                            attributeValue.add(ArrayRAIDLevel.VRAID1.toString());
                        }
                        if (!toParse[index++].equals("")) {
                            attributeValue.add(ArrayRAIDLevel.VRAID5.toString());
                        }
                        if (!toParse[index++].equals("")) {
                            attributeValue.add(ArrayRAIDLevel.VRAID6.toString());
                        }
                        diskInfo.put(esa, attributeValue);
                        break;
                    case OBJECT_HEX_UID:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    case THIN_PROVISIONING_SUPPORT:
                        // The reported value is always SUPPORTED, whatever the array sent. The
                        // index still moves on because this attribute added one entry under the
                        // default case of the request builder.
                        diskInfo.put(esa, Collections.singletonList(ArrayStoragePoolThinProvisioningSupport.SUPPORTED.toString()));
                        index++;
                        break;
                    case SUPPORTS_THIN_PROVISIONING:
                        attributeValue = Collections.singletonList(toParse[index++]);
                        diskInfo.put(esa, attributeValue);
                        break;
                    default:
                        // Attributes with no case here still sent their own name and got one value
                        // back. That value is skipped so the next attribute stays aligned.
                        diskInfo.put(esa, new ArrayList<String>());
                        index++;
                        break;
                }
            }

            // update diskInfo timestamp
            diskInfo.put(ArrayStoragePoolAttribute.LAST_UPDATED,
            Collections.singletonList(
                    Long.toString(timestamp)));

            // save to list of result diskInfo
            result.add(diskInfo);
        }
        return result;
    }

    private synchronized List<String> getManagedArrayStoragePools(String arrayIdentifier,
            String emdoUrl, String serverName, String userName, String password)
            throws ArrayCommunicationException {

        List<String> neededAttributesList = new ArrayList<String>();
        neededAttributesList.add(EVADiskGroupAttribute.DISK_GROUP_NAME.toString());
        // As in getStoragePools, no pool names are passed. Only one server's credentials are used.
        String[] suggestedNames = new String[0];

        String[] serverNames = new String[] {serverName};
        String[] userNames = new String[] {userName};
        String[] decryptedPasswords = HelperMethods.getDecryptedPasswords(new String[] {password});
        String[] neededAttributes = new String[neededAttributesList.size()];
        neededAttributesList.toArray(neededAttributes);

        // LOCK CONNECTION during disk query
        connectionAccessed(arrayIdentifier);
        // The same lock counting as in getStoragePoolAttributes applies. It is lowered in finally.
        incFunctionLockedMap(arrayIdentifier);

        String[] diskGrpNames = null;
        try {
            diskGrpNames = EMDOLayerWrapper.getDskGrpAttributesByDskGrpName(arrayIdentifier, emdoUrl,
                    serverNames, userNames, decryptedPasswords, suggestedNames, neededAttributes);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_DISK_STORAGE_POOL,
                     arrayIdentifier, // 0
                     emdoUrl, // 1
                     null, // 2
                     Arrays.asList(serverNames).toString(), // 3
                     Arrays.asList(userNames).toString(), // 4
                     maskedList(decryptedPasswords)); // 5
        } finally {
            decFunctionLockedMap(arrayIdentifier);
        }

        return Arrays.asList(diskGrpNames);
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized List<String> getStoragePools(String arrayIdentifier)
            throws ArrayCommunicationException {
        // only the disk group name is queried
        List<String> neededAttributesList = new ArrayList<String>();
        neededAttributesList.add(EVADiskGroupAttribute.DISK_GROUP_NAME.toString());

        // given EMDO wrapper query
        String emdoUrl = getArrayDisplayName(arrayIdentifier);
        // No pool names are passed, unlike the named lookup in getStoragePoolAttributes.
        String[] suggestedNames = new String[0];
        String[] serverNames = null;
        String[] userNames = null;
        String[] passwords = null;
        String[] decryptedPasswords;
        Map<String, List<String>> info =
                HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
        if ((info == null) || (info.isEmpty())) {
            String divider = "Cannot find array disk group attributes on array "
                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, divider,
                              "No management server configured in the repository"
                                        + " for this array.", null);
            return Collections.emptyList();
        } else {
            int size = info.get("Host Name").size();
            serverNames = new String[size];
            info.get("Host Name").toArray(serverNames);
            userNames = new String[size];
            info.get("Login Name").toArray(userNames);
            passwords = new String[size];
            info.get("Password").toArray(passwords);

            decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);
        }

        // Get the information needed for wrapper.
        String[] neededAttributes = new String[neededAttributesList.size()];
        neededAttributesList.toArray(neededAttributes);

        // LOCK CONNECTION during disk query
        connectionAccessed(arrayIdentifier);
        incFunctionLockedMap(arrayIdentifier);

        String[] diskGrpNames = null;
        try {
            diskGrpNames = EMDOLayerWrapper.getDskGrpAttributesByDskGrpName(arrayIdentifier, emdoUrl,
                    serverNames, userNames, decryptedPasswords, suggestedNames, neededAttributes);
            // on an empty result, close the EMDO connection and query once more
            if (diskGrpNames.length == 0) {
                String divider = InternationalHelper.getInternationalString(
                        InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorTitle);
                String errorMessage = InternationalHelper.getInternationalString(
                        InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorDescription);
                LoggingHelper.log(Severity.DEBUG, divider, errorMessage, null);

                // The connection is closed and the query is run once more. A second empty reply is
                // returned as it is, and a failure in the retry goes through the same exception
                // handling.
                EMDOLayerWrapper.closeConnection(arrayIdentifier, emdoUrl);
                diskGrpNames = EMDOLayerWrapper.getDskGrpAttributesByDskGrpName(arrayIdentifier, emdoUrl,
                        serverNames, userNames, decryptedPasswords, suggestedNames, neededAttributes);
            }
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_DISK_STORAGE_POOL,
                     arrayIdentifier, // 0
                     emdoUrl, // 1
                     null, // 2
                     Arrays.asList(serverNames).toString(), // 3
                     Arrays.asList(userNames).toString(), // 4
                     maskedList(decryptedPasswords)); // 5
        } finally {
            decFunctionLockedMap(arrayIdentifier);
        }

        return Arrays.asList(diskGrpNames);
    }

    /**
     * @param arrayIdentified -- the unique address to the array being queried
     * @param diskNames -- the array disk names recognized by the array
     * @return a List of storage pool names
     */
    @Override
    public synchronized List<String> getStoragePoolNames(String arrayIdentified,
            List<String> diskNames)
            throws ArrayCommunicationException {
        // Assign the array disk names to the 'storage pool format'
        List<String> spNames = diskNames;
        // The caller's list itself is returned, not a copy.
        return spNames;
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized Map<DiskPropertyType, List<String>> getSupportedCreateProperties(
            String arrayIdentifier) {

        // The empty list is immutable and shared by two keys.
        List<String> emptyList = Collections.emptyList();
        List<String> raidLevel = new ArrayList<String>();
        // Only VRAID0, VRAID1 and VRAID5 are offered for creation, although pool queries also read
        // VRAID6.
        raidLevel.add(ArrayRAIDLevel.VRAID0.toString());
        raidLevel.add(ArrayRAIDLevel.VRAID1.toString());
        raidLevel.add(ArrayRAIDLevel.VRAID5.toString());
        Map<DiskPropertyType, List<String>> properties =
                new HashMap<DiskPropertyType, List<String>>();
        properties.put(DiskPropertyType.SUGGESTED_NAME, emptyList);
        properties.put(DiskPropertyType.RAID, raidLevel);
        properties.put(DiskPropertyType.DISK_GROUP, emptyList);
        // The caller gets a read-only view of the map.
        return Collections.unmodifiableMap(properties);
    }

    /* WE ARE NOT A CLONE ARRAY */
    @Override
    public synchronized void postSplitClone(String arrayIdentifier, List<String> arrayDiskNames,
            ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException {
        // Clone operations are not supported on this array type. Every clone hook throws.
        throw new UnsupportedOperationException();
    }

    /* WE ARE NOT A CLONE ARRAY */
    @Override
    public synchronized void preResyncClone(String arrayIdentifier, List<String> arrayDiskNames, List<String> sisDisks,
            ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException {
        throw new UnsupportedOperationException();

    }

    /* WE ARE NOT A CLONE ARRAY */
    @Override
    public synchronized void preSplitClone(String arrayIdentifier, List<String> arrayDiskNames,
            ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /* WE ARE NOT A CLONE ARRAY */
    @Override
    public synchronized void splitClone(String arrayIdentifier, List<String> arrayDiskNames,
            ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /* WE ARE NOT A CLONE ARRAY */
    @Override
    public synchronized void waitForSuspendSync(String arrayIdentifier, List<String> arrayDiskNames,
            ArrayReplicationType repType) throws ArrayCommunicationException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Maximum disk name length, fixed at 32 whatever the array identifier.
     */
    @Override
    public int getMaxDiskName(String arrayIdentifier) throws ArrayCommunicationException {
        // fixed maximum disk name length
        return 32;
    }

    /**
     * Only the count of values shows, for example three passwords give "[********, ********,
     * ********]". A null array gives "null".
     */
    private static String maskedList(String[] values) {
        if (values == null) {
            return String.valueOf((Object) null);
        }
        String[] masked = new String[values.length];
        Arrays.fill(masked, "********");
        return Arrays.asList(masked).toString();
    }

    /**
     * Removes from the caller's list every disk whose IS_THIN_PROVISIONED first value is "true" or
     * "yes" in any case, and returns those disks. A missing attribute counts as thick. A present
     * but empty value list throws IndexOutOfBoundsException.
     */
    private static List<Map<ArrayDiskAttribute, List<String>>> separateThinFromThick(List<Map<ArrayDiskAttribute, List<String>>> disks) {
        List<Map<ArrayDiskAttribute, List<String>>> findThinDisks = new ArrayList<Map<ArrayDiskAttribute, List<String>>>();

        List<String> thinDiskValue;
        for (Map<ArrayDiskAttribute, List<String>> disk : disks) {
            thinDiskValue = disk.get(ArrayDiskAttribute.IS_THIN_PROVISIONED);
            if ((thinDiskValue != null)
                    && ((thinDiskValue.get(0).compareToIgnoreCase("TRUE") == 0) || (thinDiskValue.get(0).compareToIgnoreCase("yes") == 0))) {
                findThinDisks.add(disk);
            }
        }

        disks.removeAll(findThinDisks);
        return findThinDisks;
    }

    /**
     * @inheritDoc
     */
    @Override
    public synchronized List<String> createArrayDisks(String arrayIdentifier,
            List<Map<ArrayDiskAttribute, List<String>>> disks)
            throws ArrayCommunicationException {

        // Check for what we are creating: thin disk or normal disks
        List<Map<ArrayDiskAttribute, List<String>>> thinDisks = separateThinFromThick(disks);

        // collect query parameters
        String emdoUrl = getArrayDisplayName(arrayIdentifier);
        String[] diskNames = HelperMethods.getAttributeValueForEach(disks, ArrayDiskAttribute.DISK_NAME);
        String[] diskCapacities = roundUpToGBInBytes(
                HelperMethods.getAttributeValueForEach(disks, ArrayDiskAttribute.TOTAL_CAPACITY));
        // The requested capacity is used only when no total capacity values came back.
        if (diskCapacities.length == 0) { // fall back to the requested capacity
           diskCapacities = roundUpToGBInBytes(
                   HelperMethods.getAttributeValueForEach(disks, ArrayDiskAttribute.REQUESTED_CAPACITY));
        }
        String[] diskGroups = HelperMethods.getAttributeValueForEach(disks, ArrayDiskAttribute.STORAGE_POOL_ID);
        String[] raidTypes = HelperMethods.getAttributeValueForEach(disks, ArrayDiskAttribute.DISK_RAID_LEVEL);
        String[] suggestedComments = new String[0]; // none

        Map<String, List<String>> info =
                HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
        String[] serverNames = null;
        String[] userNames = null;
        String[] passwords = null;
        String[] decryptedPasswords;
        // Returning here happens before any disk is created, thin ones included.
        if ((info == null) || (info.isEmpty())) {
            String divider = "Cannot find array disk group attributes on array "
                                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, divider,
                              "No management server configured in the repository"
                                      + " for this array.", null);
            return Collections.emptyList();
        } else {
            int size = info.get("Host Name").size();
            serverNames = new String[size];
            info.get("Host Name").toArray(serverNames);
            userNames = new String[size];
            info.get("Login Name").toArray(userNames);
            passwords = new String[size];
            info.get("Password").toArray(passwords);

            decryptedPasswords = HelperMethods.getDecryptedPasswords(passwords);
        }

        String[] newDisksNamesString = null;
        List<String> newDisksNames = null;

        // LOCK CONNECTION during disk creation
        connectionAccessed(arrayIdentifier);
        incFunctionLockedMap(arrayIdentifier);

        try {
            LoggingHelper.log(Severity.DEBUG, "Input values: arrayIdentifier,arrayName,serverNames,"
                    + "usernames,passwords,suggestedNames,diskSizes,raidTypes,"
                    + "diskGroups,suggestedComments"
                    + arrayIdentifier + "-" + emdoUrl + "-" + serverNames + "-" + userNames + "-"
                    + decryptedPasswords + "-" + diskNames + "-"
                    + diskCapacities + "-" + raidTypes + "-" + diskGroups + "-"
                    + suggestedComments, "", "");
            // Thin disks are created before the thick batch. If the thick call throws, the names
            // of thin disks already created are not returned.
            if ((thinDisks != null) && (!thinDisks.isEmpty())) {
                newDisksNames = createThinArrayDisks(arrayIdentifier, thinDisks);
            }
            if ((disks != null) && (!disks.isEmpty())) {
                newDisksNamesString = EMDOLayerWrapper.createDisks(arrayIdentifier, emdoUrl, serverNames,
                            userNames, decryptedPasswords, diskNames, diskCapacities,
                            raidTypes, diskGroups, suggestedComments);
            }
        } catch (EMDOLayerWrapperException e) {
            // The positional arguments here run from 0 to 7 and carry no passwords, unlike the
            // pool queries.
            throw handleEMDOLayerWrapperException(e, FunctionName.CREATE_DISK,
                     arrayIdentifier, // 0
                     emdoUrl, // 1
                     Arrays.asList(serverNames).toString(), // 2
                     Arrays.asList(userNames).toString(), // 3
                     Arrays.asList(diskNames).toString(), // 4
                     Arrays.asList(diskCapacities).toString(), // 5
                     Arrays.asList(raidTypes).toString(), // 6
                     Arrays.asList(diskGroups).toString()); // 7
        } finally {
            decFunctionLockedMap(arrayIdentifier);
        }

        // Convert from string array to string list....
        List<String> createdDiskNames = new ArrayList<String>();
        // The result lists thick disk names first and thin ones after, although thin disks are
        // created first.
        if (newDisksNamesString != null) {
            // array disk names created
            createdDiskNames = new ArrayList<String>(Arrays.asList(newDisksNamesString));
        }
        // Add thin disks to the final list
        if ((newDisksNames != null) && (!newDisksNames.isEmpty())) {
            createdDiskNames.addAll(newDisksNames);
        }
        return createdDiskNames;
    }
}
