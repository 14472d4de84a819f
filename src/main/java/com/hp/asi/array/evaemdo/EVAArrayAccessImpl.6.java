package com.hp.asi.array.evaemdo;
import com.hp.asi.array.evaemdo.attributes.EVAArrayDiskAttribute;
import com.hp.asi.array.evaemdo.attributes.EVADiskGroupAttribute;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.enums.ArrayDiskType;
import com.hp.asi.core.api.array.enums.ArrayRAIDLevel;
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

/**
 * Implementation of ArrayAccess interface for the HP EVA array, backed by the EMDO layer through its JNI wrapper.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    /**
     * Queries one disk for the given attribute names and returns them keyed by name, plus
     * LAST_UPDATED. It returns an empty map only when the array has no management server.
     * Otherwise the map always holds at least LAST_UPDATED, which getArrayDiskAttributes relies on
     * to tell a managed disk from an unmanaged one.
     */
    private synchronized Map<String, String> getArrayDiskAttributesHelper(String oid, String diskIdentifier,
            List<String> requestedAttrs) throws ArrayCommunicationException {
        String startTag = getArrayDisplayName(oid);
        String[] newDiskIdentifierList = { diskIdentifier };
        Map<String, List<String>> managementServerMap = HelperMethods.getManagementServersOfArray(oid,
                ArrayType.HP_EVA);
        if ((managementServerMap == null) || managementServerMap.isEmpty()) {
            // Cannot find management servers from repository
            String message = "Cannot get array disk attributes of array " + oid + " and array disk " + diskIdentifier;
            LoggingHelper.log(Severity.DEBUG, message, "No management server configured in the repository.", null);
            return Collections.emptyMap();
        }
        // The "Host Name" list sets the size of all three credential arrays. The "Login Name" and
        // "Password" lists must have the same length and order, so that index i in each array
        // describes the same management server. The return value of toArray is ignored, so each
        // list has to fit the array it is copied into.
        int length = managementServerMap.get("Host Name").size();
        String[] endpointIdsArray = new String[length];
        managementServerMap.get("Host Name").toArray(endpointIdsArray);
        String[] loginIdsArray = new String[length];
        managementServerMap.get("Login Name").toArray(loginIdsArray);
        String[] passwordsArray = new String[length];
        managementServerMap.get("Password").toArray(passwordsArray);
        // The encrypted values are replaced by their decrypted form before the call; only masked
        // copies of them reach the exception text below.
        passwordsArray = HelperMethods.getDecryptedPasswords(passwordsArray);
        String[] requestedAttrsArray = new String[requestedAttrs.size()];
        requestedAttrs.toArray(requestedAttrsArray);

        Map<String, String> valueMap = new HashMap<String, String>();
        // The timestamp is taken before the EMDO call, so LAST_UPDATED marks when the query
        // started rather than when it finished.
        long currTime = System.currentTimeMillis();
        String[] emdoResult;

        connectionAccessed(oid);
        // Every increment happens before the try block and is balanced by the decrement in
        // finally. The count returns to its earlier value whether the EMDO call returns or throws.
        incFunctionLockedMap(oid);
        try {
            emdoResult = EMDOLayerWrapper.getArrayDiskAttributes(oid, startTag, endpointIdsArray, loginIdsArray,
                    passwordsArray, newDiskIdentifierList, requestedAttrsArray);
        } catch (EMDOLayerWrapperException e) {
            // Passwords are logged as one "****" per server, e.g. three servers give [****, ****,
            // ****]. The server count stays visible without exposing a secret.
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_ATTRIBUTES, oid, startTag,
                    diskIdentifier, Arrays.asList(endpointIdsArray).toString(),
                    Arrays.asList(loginIdsArray).toString(),
                    Collections.nCopies(passwordsArray.length, "****").toString());
        } finally {
            decFunctionLockedMap(oid);
        }

        // Results are positional: emdoResult[i] is the value of requestedAttrsArray[i]. Reordering
        // either array breaks the pairing.
        for (int i = 0; i < requestedAttrsArray.length; i++) {
            valueMap.put(requestedAttrsArray[i], emdoResult[i]);
        }
        // LAST_UPDATED is written after the requested values, so it replaces any value returned
        // under the same name.
        valueMap.put(ArrayDiskAttribute.LAST_UPDATED.toString(), Long.toString(currTime));

        return valueMap;
    }



    /*
     * Maps the requested disk attributes to the disk group attributes that have to be queried from the EMDO layer.
     */
    private List<String> getRequestedGroupAttributes(List<ArrayDiskAttribute> requestedAttributes) {
        // The resulting list follows the order of the checks below, not the caller's order, and
        // never holds a name twice. STORAGE_POOL_ID adds DISK_GROUP_NAME, so requesting it alone
        // is enough to make the group list non-empty. The plain DISK_GROUP_AVAILABLE_CAPACITY adds
        // nothing here; getDiskGroupAttributes fills it from the RAID0 value.
        List<String> requestedAttrs = new ArrayList<String>();

        if (requestedAttributes.contains(ArrayDiskAttribute.STORAGE_POOL_ID)) {
            requestedAttrs.add(EVADiskGroupAttribute.DISK_GROUP_NAME.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0)) {
            requestedAttrs.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID1)) {
            requestedAttrs.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID1.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID5)) {
            requestedAttrs.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID5.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID6)) {
            requestedAttrs.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID6.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_TOTAL_CAPACITY)) {
            requestedAttrs.add(ArrayDiskAttribute.DISK_GROUP_TOTAL_CAPACITY.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_USED_CAPACITY)) {
            requestedAttrs.add(ArrayDiskAttribute.DISK_GROUP_USED_CAPACITY.toString());
        }

        return requestedAttrs;
    }
    
    /**
     * Queries one disk group by name and returns the values keyed by attribute name, plus
     * LAST_UPDATED. It returns an empty map when the array has no management server.
     */
    private synchronized Map<String, String> getDiskGroupAttributes(String oid, String diskGroupName,
            List<String> requestedAttrs) throws ArrayCommunicationException {
        
        String startTag = getArrayDisplayName(oid);
        String[] dskGrpNamesToQuery = { diskGroupName };
        /**
         * Get the array credentials from the repository
         */
        Map<String, List<String>> managementServerMap = HelperMethods.getManagementServersOfArray(oid,
                ArrayType.HP_EVA);

        if ((managementServerMap == null) || managementServerMap.isEmpty()) {
            // Cannot find management servers from repository
            String message = "Cannot find array disk group attributes on array " + oid + ". ";
            LoggingHelper.log(Severity.DEBUG, message, "No management server configured in the repository for this array.", null);
            return Collections.emptyMap();
        }

        int length = managementServerMap.get("Host Name").size();
        // Get the credentials in decrypted form in String array
        String[] hostNamesArray = new String[length];
        managementServerMap.get("Host Name").toArray(hostNamesArray);
        
        String[] loginIdsArray = new String[length];
        managementServerMap.get("Login Name").toArray(loginIdsArray);
                
        String[] passwordsArray = new String[length];
        managementServerMap.get("Password").toArray(passwordsArray);
        passwordsArray = HelperMethods.getDecryptedPasswords(passwordsArray);
        
        String[] requestedAttrsArray = new String[requestedAttrs.size()];
        requestedAttrs.toArray(requestedAttrsArray);

        String[] attributeValues = null;
        Map<String, String> diskGroupAttrMap = new HashMap<String, String>();

        /**
         * Call the JNI connection layer to get the attributes of the disk group
         */
        connectionAccessed(oid);
        incFunctionLockedMap(oid);
        // Unlike the disk query, the timestamp here is taken after the lock count is raised, just
        // before the EMDO call.
        long currTime = System.currentTimeMillis();
        try {
            attributeValues = EMDOLayerWrapper.getDskGrpAttributesByDskGrpName(oid, startTag, hostNamesArray,
                    loginIdsArray, passwordsArray, dskGrpNamesToQuery, requestedAttrsArray);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_DISK_GROUP_ATTRIBUTES, oid, startTag,
                    diskGroupName, Arrays.asList(hostNamesArray).toString(), Arrays.asList(loginIdsArray).toString(),
                    Collections.nCopies(passwordsArray.length, "****").toString());
        } finally {
            decFunctionLockedMap(oid);
        }

        // Values are paired with names by position, so a result of a different length cannot be
        // mapped. It is rejected as a communication error instead.
        if (requestedAttrsArray.length != attributeValues.length) {
            String errorMsg = InternationalHelper
                    .getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
            throw new ArrayCommunicationException(errorMsg);
        }

        /**
         * Put the attribute values for the requested disk group attributes in a map
         */
        for (int i = 0; i < requestedAttrsArray.length; i++) {
            String attribute = requestedAttrsArray[i];

            // The RAID0 value is stored twice: under its own name and under
            // DISK_GROUP_AVAILABLE_CAPACITY. That second key exists in the map only when RAID0 was
            // requested.
            if (attribute.equals(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0.toString())) {
                // The RAID0 available capacity is also reported as the disk group's available capacity.
                diskGroupAttrMap.put(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY.toString(),
                        attributeValues[i]);
            }

            diskGroupAttrMap.put(attribute, attributeValues[i]);
        }
        diskGroupAttrMap.put(ArrayDiskAttribute.LAST_UPDATED.toString(), Long.toString(currTime));

        return diskGroupAttrMap;
    }

    /**
     * Private helper function to fetch the replica disks of a given array disk.
     */
    private synchronized String[] getDiskReplicas(String oid, String identifier) throws ArrayCommunicationException {
        // Returns the clone disk identifiers exactly as EMDO reports them; callers pass them
        // through parseDiskIdentifiers.
        String[] replicaDiskIdentifiers;
        /**
         * Get the array credentials from the repository
         */
        String startTag = getArrayDisplayName(oid);
        Map<String, List<String>> managementServerMap = HelperMethods.getManagementServersOfArray(oid,
                ArrayType.HP_EVA);

        int length = managementServerMap.get("Host Name").size();
        // Get the credentials in decrypted form in String array
        String[] hostNamesArray = new String[length];
        managementServerMap.get("Host Name").toArray(hostNamesArray);

        String[] loginIdsArray = new String[length];
        managementServerMap.get("Login Name").toArray(loginIdsArray);

        String[] passwordsArray = new String[length];
        managementServerMap.get("Password").toArray(passwordsArray);
        passwordsArray = HelperMethods.getDecryptedPasswords(passwordsArray);

        /**
         * Get the clone disks from the EMDO layer
         */
        connectionAccessed(oid);
        incFunctionLockedMap(oid);
        try {
            replicaDiskIdentifiers = EMDOLayerWrapper.getCloneDisks(oid, startTag, hostNamesArray, loginIdsArray,
                    passwordsArray, identifier);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_REPLICAS, oid, startTag, identifier,
                    Arrays.asList(hostNamesArray).toString(), Arrays.asList(loginIdsArray).toString(),
                    Collections.nCopies(passwordsArray.length, "****").toString());
        } finally {
            decFunctionLockedMap(oid);
        }

        return replicaDiskIdentifiers;
    }
    
    /**
     * wwn and hbaWWN are converted with toString, so both must be non-null. A missing display name
     * throws, while a missing management server returns null.
     */
    @Override
    public synchronized String getArrayDiskIdentifier(String oid, WWN wwn, Long lun, WWN hbaWWN)
            throws ArrayCommunicationException, UnsupportedOperationException {
        /**
         * Get some basic information regarding the array based on the arrayId
         */
        String startTag = getArrayDisplayName(oid);

        // Without a display name there is no start tag for EMDO, so the lookup fails here instead
        // of being sent.
        if (startTag == null) {
            String errorMsg = InternationalHelper
                    .getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperDiskIDError);
            throw new ArrayCommunicationException(errorMsg);
        }

        /**
         * Get the array credentials from the repository
         */
        Map<String, List<String>> managementServerMap = HelperMethods.getManagementServersOfArray(oid,
                ArrayType.HP_EVA);
        if ((managementServerMap == null) || managementServerMap.isEmpty()) {
            // Cannot find management servers from repository
            String message = "Cannot find array disk identifier on array " + oid + ". ";
            LoggingHelper.log(Severity.DEBUG, message, "No management server configured in the repository for this array.", null);
            // Callers must handle null here, as distinct from an exception.
            return null;
        }

        int length = managementServerMap.get("Host Name").size();
        // Get the credentials in decrypted form in String array
        String[] hostNamesArray = new String[length];
        managementServerMap.get("Host Name").toArray(hostNamesArray);

        String[] loginIdsArray = new String[length];
        managementServerMap.get("Login Name").toArray(loginIdsArray);

        String[] passwordsArray = new String[length];
        managementServerMap.get("Password").toArray(passwordsArray);
        passwordsArray = HelperMethods.getDecryptedPasswords(passwordsArray);

        /**
         * Call the JNI connection layer to look up the disk identifier
         */
        String diskIdentifier = null;
        connectionAccessed(oid);
        incFunctionLockedMap(oid);
        try {
            diskIdentifier = parseDiskIdentifier(EMDOLayerWrapper.getArrayDiskIdentifier(oid, startTag,
                    hostNamesArray, loginIdsArray, passwordsArray, wwn.toString(), lun, hbaWWN.toString()));
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_IDENTIFIER, oid, startTag, wwn, lun,
                    hbaWWN, Arrays.asList(hostNamesArray).toString(), Arrays.asList(loginIdsArray).toString(),
                    Collections.nCopies(passwordsArray.length, "****").toString());
        } finally {
            decFunctionLockedMap(oid);
        }

        return diskIdentifier;
    }
    
    /**
     * Two different empty outcomes: no disk names gives an empty list, while no management server
     * gives null.
     */
    @Override
    public synchronized List<String> getArrayDiskIdentifiers(String oid, List<String> diskNames)
            throws ArrayCommunicationException, UnsupportedOperationException {
        // Validate parameters
        if ((diskNames == null) || diskNames.isEmpty()) {
            String message = "Invalid parameters passed.";
            String details = "Disk names passed = " + diskNames;
            LoggingHelper.log(Severity.DEBUG, message, details, null);
            return Collections.emptyList();
        }

        /**
         * Get some basic information regarding the array based on the arrayId
         */
        String startTag = getArrayDisplayName(oid);

        /**
         * Get the array credentials from the repository
         */
        Map<String, List<String>> managementServerMap = HelperMethods.getManagementServersOfArray(oid,
                ArrayType.HP_EVA);

        if ((managementServerMap == null) || managementServerMap.isEmpty()) {
            // Cannot find management servers from repository
            String message = "Cannot find array disk IDs from disk names on array " + oid + ". ";
            LoggingHelper.log(Severity.DEBUG, message, "No management server configured in the repository for this array.", null);
            return null;
        }

        int length = managementServerMap.get("Host Name").size();
        // Get the credentials in decrypted form in String array
        String[] endpointIdsArray = new String[length];
        managementServerMap.get("Host Name").toArray(endpointIdsArray);

        String[] loginIdsArray = new String[length];
        managementServerMap.get("Login Name").toArray(loginIdsArray);

        String[] passwordsArray = new String[length];
        managementServerMap.get("Password").toArray(passwordsArray);
        passwordsArray = HelperMethods.getDecryptedPasswords(passwordsArray);
        /**
         * Call the JNI connection layer to look up the disk identifiers by disk name.
         */
        String[] dskIdentifiers = null;
        connectionAccessed(oid);
        incFunctionLockedMap(oid);
        // The names are copied to an array before the call so the wrapper receives them in list
        // order.
        String[] diskNamesArray = diskNames.toArray(new String[diskNames.size()]);
        try {
            dskIdentifiers = EMDOLayerWrapper.getArrayDiskIDsByDiskNames(oid, startTag, endpointIdsArray,
                    loginIdsArray, passwordsArray, diskNamesArray);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_IDS_BY_DISKNAMES, oid, startTag,
                    diskNames.toString(), Arrays.asList(endpointIdsArray).toString(),
                    Arrays.asList(loginIdsArray).toString(),
                    Collections.nCopies(passwordsArray.length, "****").toString());
        } finally {
            decFunctionLockedMap(oid);
        }
        // The raw EMDO identifiers are normalised by parseDiskIdentifiers before being returned.
        return parseDiskIdentifiers(Arrays.asList(dskIdentifiers));
    }

    /**
     * HP EVA Implementation: To get a map of disk attributes based on the passed disk identifier and a list of
     * <b>requested</b> {@link ArrayDiskAttribute} attributes. For the requested attributes corresponding values must be
     * returned.
     * 
     * The map of attributes is got in multiple steps. The functionality in each step is commented below.
     * 
     * @see com.hp.asi.array.hwpcommon.ArrayAccess
     *      #getArrayDiskAttributes(java.lang.String, java.lang.String, java.util.List)
     */
    @Override
    public synchronized Map<ArrayDiskAttribute, List<String>> getArrayDiskAttributes(String oid, String diskIdentifier,
            List<ArrayDiskAttribute> requestedAttributes) throws ArrayCommunicationException,
            UnsupportedOperationException {
        // valueMap contains the result map of attribute values for the given disk identifier
        Map<ArrayDiskAttribute, List<String>> valueMap = new HashMap<ArrayDiskAttribute, List<String>>();

        // Identifiers starting with a backslash yield no attributes.
        if (diskIdentifier.startsWith("\\")) {
            // The map is returned empty, without even LAST_UPDATED.
            return valueMap;
        }

        // Get the list of disk attributes requested which is the input to EMDO Layer(JNI wrapper)
        List<String> dskAttributesAsList = getRequestedDiskAttributes(requestedAttributes);

        // Get the list of disk group attributes requested which is the input to EMDO Layer(JNI wrapper)
        List<String> dskGrpAttributesAsList = getRequestedGroupAttributes(requestedAttributes);

        // STORAGE_POOL_ID is never sent to EMDO. The disk query asks for DISK_GROUP_NAME instead,
        // and the STORAGE_POOL_ID case below answers from that value.
        String storagePoolIdAttr = ArrayDiskAttribute.STORAGE_POOL_ID.toString();
        String diskGroupAttr = EVADiskGroupAttribute.DISK_GROUP_NAME.toString();

        /*
         * STORAGE_POOL_ID is answered from the disk group name, so DISK_GROUP_NAME is queried in its place.
         */
        if (dskAttributesAsList.contains(storagePoolIdAttr)) {
            dskAttributesAsList.remove(storagePoolIdAttr);

            // This check keeps DISK_GROUP_NAME from being requested twice when the caller already
            // asked for it.
            if (!dskAttributesAsList.contains(diskGroupAttr)) {
                dskAttributesAsList.add(diskGroupAttr);
            }
        }

        /**
         * The disk group name is needed to query the disk group attributes.
         */
        if (!dskGrpAttributesAsList.isEmpty() && !dskAttributesAsList.contains(diskGroupAttr)) {
            // The group attributes can only be queried by group name, so the name is added to the
            // disk query whenever any group attribute is wanted.
            dskAttributesAsList.add(diskGroupAttr);
        }

        /**
         * Get the disk attributes as Map by sending the list of disk attributes requested to the EMDO Layer wrapper.
         */
        Map<String, String> attributeMap = getArrayDiskAttributesHelper(oid, diskIdentifier, dskAttributesAsList);
        // An empty map means no management server is configured, since the helper otherwise always
        // adds LAST_UPDATED. Such disks are answered by getNotManagedDiskAttributes.
        if (attributeMap.isEmpty()) {
            return getNotManagedDiskAttributes(oid, diskIdentifier, requestedAttributes);
        }

        /**
         * Name of the disk group the disk belongs to.
         */
        String diskGrpName = attributeMap.get(diskGroupAttr);
        Map<String, String> diskGroupMap = null;

        // querying from EMDO layer
        if ( !dskGrpAttributesAsList.isEmpty() && (diskGrpName != null)) {
            diskGroupMap = getDiskGroupAttributes(oid, diskGrpName, dskGrpAttributesAsList);
        }

        /**
         * For all the requested disk attributes, inspect the result attribute Map got from the EMDO Layer wrapper and
         * format it if necessary based on the ArrayDiskAttribute. Add them to the valueMap for returning it back.
         */
        for (ArrayDiskAttribute arrAttribute : requestedAttributes) {
            switch (arrAttribute) {
            case DISK_IDENTIFIER:
                /**
                 * The disk identifier is returned unmodified.
                 */
                List<String> diskKeyAttribute = Collections.singletonList(diskIdentifier);
                valueMap.put(arrAttribute, diskKeyAttribute);

                break;

            case LUN_WWN:
                /**
                 * The LUN WWN is parsed from the disk identifier.
                 */
                List<String> lunWWNAttribute = Collections.singletonList(parseWWN(diskIdentifier));
                valueMap.put(arrAttribute, lunWWNAttribute);

                break;

            case DISK_NAME:
                /**
                 * Disk Name returned without any formatting.
                 */
                List<String> diskNameAttribute = Collections.singletonList(attributeMap.get(arrAttribute.toString()));
                valueMap.put(arrAttribute, diskNameAttribute);

                break;

            case DISK_TYPE:
                /**
                 * The EVA disk type is mapped to an ArrayDiskType; UNKNOWN becomes HP_EVA_UNKNOWN.
                 */
                String diskTypeString = attributeMap.get(arrAttribute.toString());
                List<String> diskTypeAttribute = null;

                if ( (diskTypeString != null) && !diskTypeString.isEmpty()) {
                    if (diskTypeString.equals("UNKNOWN")) {
                        diskTypeString = "HP_EVA_UNKNOWN";
                    }

                    // Enum.valueOf throws IllegalArgumentException for any string that does not
                    // name a constant. The EVA value "UNKNOWN" is therefore renamed to
                    // HP_EVA_UNKNOWN first.
                    diskTypeAttribute = Collections.singletonList(ArrayDiskType.valueOf(diskTypeString).toString());
                } else {
                    diskTypeAttribute = Collections.emptyList();
                }

                valueMap.put(arrAttribute, diskTypeAttribute);

                break;

            case DISK_RAID_LEVEL:

                // EMDO's text must exactly match an ArrayRAIDLevel constant name, or valueOf
                // throws. A null or empty value yields an empty list rather than an exception.
                String raidLevelDiskString = attributeMap.get(arrAttribute.toString());
                List<String> raidLevelDiskAttribute = null;

                if ( (raidLevelDiskString != null) && !raidLevelDiskString.isEmpty()) {
                    raidLevelDiskAttribute = Collections.singletonList(ArrayRAIDLevel.valueOf(raidLevelDiskString)
                            .toString());
                } else {
                    raidLevelDiskAttribute = Collections.emptyList();
                }

                valueMap.put(arrAttribute, raidLevelDiskAttribute);

                break;

            case USED_CAPACITY:
                /**
                 * USED_CAPACITY is the updated disk size, or the allocated capacity if that is unknown or the disk is
                 * thin provisioned.
                 */
                String sizeFromDiskDetails = getUpdatedDiskSize(oid, diskIdentifier);
                String isThinProvisioned = attributeMap.get(ArrayDiskAttribute.IS_THIN_PROVISIONED.toString());

                // Thin provisioning is recognised by "YES" or "TRUE" in any case. For such disks
                // the allocated capacity is reported even when an updated size exists.
                if ( (sizeFromDiskDetails == null) || "YES".equalsIgnoreCase(isThinProvisioned)
                        || "TRUE".equalsIgnoreCase(isThinProvisioned)) {
                    sizeFromDiskDetails = attributeMap.get(ArrayDiskAttribute.ALLOCATED_CAPACITY.toString());
                }

                List<String> sizeAttrValues = Collections.singletonList(sizeFromDiskDetails);
                valueMap.put(arrAttribute, sizeAttrValues);

                break;

            case TOTAL_CAPACITY:
                /**
                 * TOTAL_CAPACITY is the updated disk size, or the requested capacity if that is unknown.
                 */
                String totCapacityVal = getUpdatedDiskSize(oid, diskIdentifier);

                // TOTAL_CAPACITY ignores thin provisioning and falls back to REQUESTED_CAPACITY
                // only when no updated size exists.
                if (totCapacityVal == null) {
                    totCapacityVal = attributeMap.get(ArrayDiskAttribute.REQUESTED_CAPACITY.toString());
                }

                List<String> totalCapAttr = Collections.singletonList(totCapacityVal);
                valueMap.put(arrAttribute, totalCapAttr);

                break;

            case ALLOCATED_CAPACITY:
                /**
                 * ALLOCATED_CAPACITY is the updated disk size, or the reported allocated capacity if that is unknown
                 * or the disk is thin provisioned.
                 */
                String allocatedStr = getUpdatedDiskSize(oid, diskIdentifier);
                String thinProvisioned = attributeMap.get(ArrayDiskAttribute.IS_THIN_PROVISIONED.toString());

                // Same rule as USED_CAPACITY, except that the fallback is this attribute's own
                // reported value.
                if ( (allocatedStr == null) || "YES".equalsIgnoreCase(thinProvisioned)
                        || "TRUE".equalsIgnoreCase(thinProvisioned)) {
                    allocatedStr = attributeMap.get(arrAttribute.toString());
                }

                List<String> allocatedAttr = Collections.singletonList(allocatedStr);
                valueMap.put(arrAttribute, allocatedAttr);

                break;

            case REQUESTED_CAPACITY:
                /**
                 * REQUESTED_CAPACITY is the updated disk size, or the reported requested capacity if that is unknown.
                 */
                String requestedStr = getUpdatedDiskSize(oid, diskIdentifier);

                if (requestedStr == null) {
                    requestedStr = attributeMap.get(arrAttribute.toString());
                }

                List<String> requestedAttr = Collections.singletonList(requestedStr);
                valueMap.put(arrAttribute, requestedAttr);

                break;

            case STORAGE_POOL_ID:
                /**
                 * STORAGE_POOL_ID is the disk group name.
                 */
                List<String> storagePoolIDAttr = Collections.singletonList(diskGrpName);
                valueMap.put(arrAttribute, storagePoolIDAttr);

                break;

            case IS_THIN_PROVISIONED:
                /**
                 * IS_THIN_PROVISIONED - The EMDO value YES or TRUE is returned as a serialized boolean.
                 */
                String value = attributeMap.get(arrAttribute.toString());
                String formattedValue = null;

                // Anything other than YES or TRUE in any case, including null or an absent value,
                // is reported as "false".
                if ("YES".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value)) {
                    formattedValue = Boolean.TRUE.toString();
                } else {
                    formattedValue = Boolean.FALSE.toString();
                }

                List<String> isThinProvisionedAttr = Collections.singletonList(formattedValue);
                valueMap.put(arrAttribute, isThinProvisionedAttr);

                break;

            case HEALTH_STATUS:
                /**
                 * The health status is taken from the operational state of the disk.
                 */
                List<String> arrayDiskHealthStatusAttribute = Collections.singletonList(attributeMap
                        .get(EVAArrayDiskAttribute.OPERATIONAL_STATE.toString()));
                valueMap.put(arrAttribute, arrayDiskHealthStatusAttribute);

                break;

            case DISK_ACCESS:
                String daString = attributeMap.get(arrAttribute.toString());

                List<String> diskDiskAccessAttribute = Collections.singletonList(daString);
                valueMap.put(arrAttribute, diskDiskAccessAttribute);

                break;

            case IS_REPLICATED:
                // The boolean is turned into the string "true" or "false".
                boolean result = isArrayDiskReplicated(oid, diskIdentifier);
                List<String> arrayDiskIsReplAttr = Collections.singletonList("" + result);
                valueMap.put(arrAttribute, arrayDiskIsReplAttr);

                break;

            case CLONE_DISKS:
                // Each requested CLONE_DISKS makes a separate EMDO call; the identifiers are
                // normalised before they are stored.
                List<String> replicas = Arrays.asList(getDiskReplicas(oid, diskIdentifier));
                List<String> replicasAttr = parseDiskIdentifiers(replicas);
                valueMap.put(arrAttribute, replicasAttr);

                break;

            case DISK_GROUP_AVAILABLE_CAPACITY:
                // All group cases read diskGroupMap, which is filled only when the disk group
                // query ran.
                List<String> dskGrpAvlCapAttribute = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, dskGrpAvlCapAttribute);

                break;

            case DISK_GROUP_AVAILABLE_CAPACITY_RAID0:

                List<String> dskGrpAvlCapFromVDAttribute = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, dskGrpAvlCapFromVDAttribute);

                break;

            case DISK_GROUP_AVAILABLE_CAPACITY_RAID1:

                List<String> dskGrpAvlCapFromVDAttribute1 = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, dskGrpAvlCapFromVDAttribute1);

                break;

            case DISK_GROUP_AVAILABLE_CAPACITY_RAID5:

                List<String> dskGrpAvlCapFromVDAttribute5 = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, dskGrpAvlCapFromVDAttribute5);

                break;

            case DISK_GROUP_AVAILABLE_CAPACITY_RAID6:

                List<String> dskGrpAvlCapFromVDAttribute6 = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, dskGrpAvlCapFromVDAttribute6);

                break;

            case DISK_GROUP_TOTAL_CAPACITY:
                List<String> diskGrpTotCapAttribute = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, diskGrpTotCapAttribute);

                break;

            case DISK_GROUP_USED_CAPACITY:
                List<String> diskGrpUseCapAttribute = Collections.singletonList(diskGroupMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, diskGrpUseCapAttribute);

                break;

            case COMMENTS:
                List<String> commentsRespPeriodAttr = Collections.singletonList(attributeMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, commentsRespPeriodAttr);

                break;

            default:
                // Attributes without a case are still present in the result, with the value
                // "NOT_SUPPORTED" rather than omitted.
                valueMap.put(arrAttribute, Collections.singletonList("NOT_SUPPORTED"));

                break;
            }
        }

        /**
         * Add the last updated timestamp to identify when the attributes were last updated.
         */
        List<String> isUpdated = Collections.singletonList(attributeMap.get(ArrayDiskAttribute.LAST_UPDATED.toString()));
        valueMap.put(ArrayDiskAttribute.LAST_UPDATED, isUpdated);

        // Trace the result when tracing is enabled.
        if (HelperMethods.isTraceEnabled(Collections.singletonList(ArrayType.HP_EVA))) {
            LoggingHelper.log(Severity.DEBUG, "valueMap:" + valueMap, "", "");
        }

        return valueMap;
    }



}
