package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EVAArrayDiskAttribute;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayControllerAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.attributes.ArrayPortAttribute;
import com.hp.asi.core.api.array.enums.ArrayHealth;
import com.hp.asi.core.api.array.enums.ArrayModel;
import com.hp.asi.core.api.array.enums.ArrayProtocol;
import com.hp.asi.core.api.array.enums.ArraySCSIVendorId;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.WWN;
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
 * Public methods and the private readers are synchronized on this instance, so native calls made
 * through one instance never overlap. The lock is reentrant, so a public method can call a private
 * synchronized reader without blocking itself.
 */
public class EVAArrayAccessImpl implements ArrayAccess
{
    @Override
    public synchronized List<String> getProcessorIdentifiers(String arrayIdentifier)
            throws ArrayCommunicationException
    {
        List<WWN> noFilterWwn = new ArrayList<WWN>(0);
        List<ArrayPortAttribute> processorIdentifiers = new ArrayList<ArrayPortAttribute>(1);
        processorIdentifiers.add(ArrayPortAttribute.PROCESSOR_IDENTIFIERS);
        // The port query gets an empty WWN list as its filter and asks for processor identifiers
        // only.
        List<Map<ArrayPortAttribute, List<String>>> identifierMaps = getArrayPortAttributes(arrayIdentifier,
                noFilterWwn, processorIdentifiers);

        // A HashSet removes duplicates when several ports report the same first identifier. The
        // order of the returned list is therefore not defined.
        Set<String> identifiers = new HashSet<String>();
        for (Map<ArrayPortAttribute, List<String>> map : identifierMaps)
        {
            List<String> identifierList = map.get(ArrayPortAttribute.PROCESSOR_IDENTIFIERS);
            if (identifierList != null && !identifierList.isEmpty())
            {
                // Only the first entry of each port's identifier list is kept. Ports with a null
                // or empty list add nothing.
                identifiers.add(identifierList.get(0));
            }
        }
        List<String> resultList = new ArrayList<String>(identifiers);

        return resultList;
    }

    @Override
    public synchronized Map<ArrayAttribute, List<String>> getArrayAttributes(String arrayIdentifier,
            List<ArrayAttribute> selectedAttributes) throws ArrayCommunicationException, UnsupportedOperationException
    {
        Map<ArrayAttribute, List<String>> resultMap = new HashMap<ArrayAttribute, List<String>>();

        List<String> LastUpdateTime = null;

        // An empty map here marks the array as not managed.
        Map<String, String> arrayRelatedTmpAttributes = getArrayRelatedAttributes(arrayIdentifier);
        // When that happens, the array-side attributes below get the single value "ARRAY NOT
        // MANAGED" instead of a lookup. IDENTIFIER, SCSI_VENDOR_ID, TYPE, SUPPORTED_PROTOCOLS,
        // MAXIMUM_DISK_NAME_SIZE, NAME, OBJECT_ID and SCSI_PRODUCT_ID do not check this marker.
        if (arrayRelatedTmpAttributes.isEmpty())
        {
            LastUpdateTime = Collections.singletonList("ARRAY NOT MANAGED");
        }

        // Each requested attribute gets exactly one entry. Requesting the same attribute twice
        // only overwrites its entry.
        for (ArrayAttribute current : selectedAttributes)
        {
            switch (current)
            {
                case IDENTIFIER:
                    resultMap.put(current, Collections.singletonList(arrayIdentifier));
                    break;

                case SCSI_VENDOR_ID:
                    resultMap.put(current, Collections.singletonList(
                            ArraySCSIVendorId.HP.toString()));
                    break;

                case SCSI_PRODUCT_ID:
                    // The product id is derived from the TYPE entry of the array map, not from a
                    // product key. ArrayModel.valueOf throws IllegalArgumentException if the
                    // stored text is not the name of an ArrayModel constant.
                    String tempScsiProductId = arrayRelatedTmpAttributes.get(ArrayAttribute.TYPE.toString());
                    List<String> tmpValue = null;
                    if (tempScsiProductId != null && !tempScsiProductId.isEmpty())
                    {
                        tmpValue = Collections.singletonList(
                                ArrayModel.valueOf(tempScsiProductId).toString());
                    }
                    else
                    {
                        // A missing or empty type gives an empty list, not a list holding null.
                        tmpValue = Collections.emptyList();
                    }
                    resultMap.put(ArrayAttribute.SCSI_PRODUCT_ID, tmpValue);
                    break;

                case TYPE:
                    resultMap.put(current, Collections.singletonList(
                                    getArrayType(arrayIdentifier).toString()));
                    break;

                case MODEL:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        // Inside the switch, continue moves on to the next attribute, the same as
                        // break here, because nothing follows the switch in the loop.
                        continue;
                    }
                    String tempModel = arrayRelatedTmpAttributes.get(current.toString());
                    tmpValue = null;
                    if (tempModel != null && !tempModel.isEmpty())
                    {
                        tmpValue = Collections.singletonList(
                                ArrayModel.valueOf(tempModel).toString());
                    }
                    else
                    {
                        tmpValue = Collections.emptyList();
                    }
                    resultMap.put(current, tmpValue);
                    break;

                case FIRMWARE_VERSION:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    // A key missing from the map yields a one-element list holding null, not an
                    // empty list. The same applies to every other direct lookup below.
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SOFTWARE_VERSION:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case OVERALL_HEALTH_STATUS:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    tmpValue = null;
                    String tmpStringValue = arrayRelatedTmpAttributes.get(current.toString());
                    if (tmpStringValue != null && !tmpStringValue.isEmpty())
                    {
                        tmpValue = Collections.singletonList(
                                ArrayHealth.valueOf(tmpStringValue).toString());
                    }
                    else
                    {
                        tmpValue = Collections.emptyList();
                    }
                    resultMap.put(current, tmpValue);
                    break;

                case SUPPORTED_PROTOCOLS:
                    resultMap.put(current, Collections.singletonList(
                            ArrayProtocol.FC.toString()));
                    break;

                case NAME:
                    // NAME has no not-managed guard. For an unmanaged array it becomes a list
                    // holding null.
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case INSTALLED_LICENSES:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case MISSING_LICENSES:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case CONNECTED_PEER_IDS:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_ADD_HOSTGROUP:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_MODIFY_EMPTY_HOSTGROUP:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_MODIFY_PRESENTED_HOSTGROUP:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_DELETE_HOSTGROUP:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_VOLUME_PRESENTATION:
                	if (LastUpdateTime != null)
                	{
                		resultMap.put(current, LastUpdateTime);
                		continue;
                	}
                	resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                	break;

                case SUPPORTS_VOLUME_UNPRESENTATION:
                	if (LastUpdateTime != null)
                	{
                		resultMap.put(current, LastUpdateTime);
                		continue;
                	}
                	resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                	break;

                case SUPPORTED_CREATE_REPLICATION_TYPES:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTED_SPLIT_REPLICATION_TYPES:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTED_RESYNC_REPLICATION_TYPES:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTED_CHANGE_REPLICATION_DIRECTION_REPLICATION_TYPES:
                    if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_THIN_PROVISIONING:
                	if (LastUpdateTime != null)
                    {
                        resultMap.put(current, LastUpdateTime);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(
                            current.toString())));
                    break;
                case MAXIMUM_DISK_NAME_SIZE:
                	resultMap.put(current, Collections.singletonList(
                			String.valueOf(getMaxDiskName(arrayIdentifier))));
                	break;

                case OBJECT_ID:
                	resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                	break;
                default:
                    // Unknown attributes are answered with the marker "NOT_SUPPORTED" instead of
                    // being left out of the map.
                    resultMap.put(current, Collections.singletonList("NOT_SUPPORTED"));
                    break;
            }//switch end
        }
        // LAST_UPDATED is always added, even when it was not requested. For an unmanaged array its
        // list holds null.
        resultMap.put(ArrayAttribute.LAST_UPDATED, Collections.singletonList(
                arrayRelatedTmpAttributes.get(ArrayAttribute.LAST_UPDATED.toString())));

        return resultMap;
    }

    /**
     * Returns a map from the string form of IDENTIFIER and NAME to the values read from the array.
     * It returns an empty map when no management server is configured, so callers then see null
     * for NAME.
     */
    private synchronized Map<String, String> getControllerAttributes(String arrayIdentifier, String controllerId)
            throws ArrayCommunicationException
    {
        String arrayDisplayName = getArrayDisplayName(arrayIdentifier);
        Map<String, List<String>> repoProperties = HelperMethods.getManagementServersOfArray(
                arrayIdentifier, ArrayType.HP_EVA);
        if (repoProperties == null || repoProperties.isEmpty())
        {
            String message = "Cannot get array controller attributes of array " + arrayIdentifier + ". ";
            String ms = "No management server configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, message, ms, null);
            return Collections.emptyMap();
        }
        // The host, login and password lists must be aligned by index and of equal length. All
        // three arrays are sized by the host count.
        int arrayNumber = repoProperties.get("Host Name").size();
        String managementServers[] = new String[arrayNumber];
        repoProperties.get("Host Name").toArray(managementServers);
        String userNames[] = new String[arrayNumber];
        repoProperties.get("Login Name").toArray(userNames);
        String userPasswords[] = new String[arrayNumber];
        repoProperties.get("Password").toArray(userPasswords);
        // The decrypted passwords replace the stored ones, in the same order as the hosts.
        userPasswords = HelperMethods.getDecryptedPasswords(userPasswords);
        String[] controllerIds = {controllerId};

        Map<String, String> resultMap = new HashMap<String, String>();
        String[] attributes = new String[]{ArrayControllerAttribute.IDENTIFIER.toString(),
            ArrayControllerAttribute.NAME.toString()};
        // Each native call is bracketed by inc and dec on the per-array counter. dec sits in
        // finally so the counter returns to its prior value even when the call throws.
        connectionAccessed(arrayIdentifier);
        incFunctionLockedMap(arrayIdentifier);
        String[] values;
        try
        {
            values = EMDOLayerWrapper.getArrayControllerAttributes(
                    arrayIdentifier, arrayDisplayName, managementServers, userNames, userPasswords, controllerIds,
                    attributes);
        }
        catch (EMDOLayerWrapperException ex)
        {
            // The handler returns the exception to throw. Throwing it here also ends the path, so
            // values is always assigned after the try.
            throw handleEMDOLayerWrapperException(
                    ex, FunctionName.GET_CONTROLLER_ATTRIBUTES,
                    arrayIdentifier, arrayDisplayName, controllerId,
                    Arrays.asList(managementServers).toString(),
                    Arrays.asList(userNames).toString(),
                    Arrays.asList(userPasswords).toString());
        }
        finally
        {
            decFunctionLockedMap(arrayIdentifier);
        }

        // Values are matched to attributes by position. A length mismatch is reported instead of
        // pairing a value with the wrong attribute.
        if (attributes.length != values.length)
        {
            String exceptionMessage = InternationalHelper.getInternationalString(
                    InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
            throw new ArrayCommunicationException(exceptionMessage);
        }

        for (int i = 0; i < attributes.length; i++)
        {
            resultMap.put(attributes[i], values[i]);
        }
        return resultMap;
    }

    private String getControllerName(String arrayIdentifier, String controllerId)
            throws ArrayCommunicationException
    {
        Map<String, String> controllerAtts = getControllerAttributes(arrayIdentifier, controllerId);
        return controllerAtts.get(ArrayControllerAttribute.NAME.toString());
    }

    @Override
    public synchronized Map<ArrayControllerAttribute, List<String>> getArrayControllerAttributes(
            String arrayIdentifier, String controllerId, List<ArrayControllerAttribute> selectedControllerAttributes)
            throws ArrayCommunicationException, UnsupportedOperationException
    {
        Map<ArrayControllerAttribute, List<String>> resultMap = new HashMap<ArrayControllerAttribute, List<String>>();
        // The native call runs even when only IDENTIFIER is requested.
        Map<String, String> controllerAtts = getControllerAttributes(arrayIdentifier, controllerId);

        for (ArrayControllerAttribute currentAtt : selectedControllerAttributes)
        {
            switch (currentAtt)
            {
                case NAME:
                    resultMap.put(currentAtt, Collections.singletonList(
                            controllerAtts.get(ArrayControllerAttribute.NAME.toString())));
                    break;

                case IDENTIFIER:
                    // IDENTIFIER echoes the caller's controllerId rather than the value read from
                    // the array.
                    resultMap.put(currentAtt, Collections.singletonList(controllerId));
                    break;

                default:
                    resultMap.put(currentAtt, Collections.singletonList("NOT_SUPPORTED"));
                    break;
            }
        }
        return resultMap;
    }

    @Override
    public synchronized List<String> getArrayControllerIdentifiers(
            String arrayIdentifier, List<WWN> identifyingWwns)
            throws ArrayCommunicationException, UnsupportedOperationException
    {
        // There is one result per WWN, in input order. Duplicate WWNs give duplicate entries. An
        // empty input returns an empty list without contacting the array.
        List<String> resultIdentifiers = new ArrayList<String>(identifyingWwns.size());
        for (WWN controllerId : identifyingWwns)
        {
            String specialControllerId = getControllerId(arrayIdentifier, controllerId);
            String originalId = parseWWN(specialControllerId);
            resultIdentifiers.add(originalId);
        }
        return resultIdentifiers;
    }

    /**
     * Returns DISK_TYPE, REPLICATION_STATUS and DR_GROUP_NAME in that order. It returns an empty
     * array when no management server is configured, so callers must check the length before
     * indexing.
     */
    private synchronized String[] getArrayDiskLocalReplicaAttributes(
            String arrayIdentifier, String disk) throws ArrayCommunicationException
    {
        String arrayDisplayName = getArrayDisplayName(arrayIdentifier);
        Map<String, List<String>> repoProperties = HelperMethods.getManagementServersOfArray(
                arrayIdentifier, ArrayType.HP_EVA);
        if (repoProperties == null || repoProperties.isEmpty())
        {
            String message = "Cannot get array disk replica attributes of array " + arrayIdentifier
                    + " and array disk " + disk;
            String ms = "No management server configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, message, ms, null);
            return new String[0];
        }
        int arrayNumber = repoProperties.get("Host Name").size();
        String managementServers[] = new String[arrayNumber];
        repoProperties.get("Host Name").toArray(managementServers);
        String userNames[] = new String[arrayNumber];
        repoProperties.get("Login Name").toArray(userNames);
        String userPasswords[] = new String[arrayNumber];
        repoProperties.get("Password").toArray(userPasswords);
        userPasswords = HelperMethods.getDecryptedPasswords(userPasswords);

        String attributes[] = new String[]{ArrayDiskAttribute.DISK_TYPE.toString(),
            ArrayDiskReplicaAttribute.REPLICATION_STATUS.toString(),
            ArrayDiskReplicaAttribute.DR_GROUP_NAME.toString()};
        // The disk id is passed in the identifier array expected by the disk attribute call.
        String[] controllerIds = {disk};

        connectionAccessed(arrayIdentifier);
        incFunctionLockedMap(arrayIdentifier);
        String values[];
        try
        {
            values = EMDOLayerWrapper.getArrayDiskAttributes(arrayIdentifier,
                    arrayDisplayName, managementServers, userNames, userPasswords, controllerIds, attributes);
        }
        catch (EMDOLayerWrapperException ex)
        {
            throw handleEMDOLayerWrapperException(ex, FunctionName.GET_ARRAY_DISK_LOCAL_REPLICA_ATTRIBUTES,
                                                  arrayIdentifier, arrayDisplayName, disk,
                                                  Arrays.asList(managementServers).toString(),
                                                  Arrays.asList(userNames).toString(),
                                                  Arrays.asList(userPasswords).toString());
        }
        finally
        {
            decFunctionLockedMap(arrayIdentifier);
        }

        // A shorter or longer answer would shift the fixed positions callers rely on, so it is
        // rejected.
        if (attributes.length != values.length)
        {
            String exceptionMessage = InternationalHelper.getInternationalString(
                    InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
            throw new ArrayCommunicationException(exceptionMessage);
        }

        return values;
    }

    /**
     * A disk counts as replicated when the clone-disk query returns at least one entry.
     */
    private synchronized boolean isArrayDiskReplicated(String arrayIdentifier, String disk)
            throws ArrayCommunicationException
    {
        String arrayDisplayName = getArrayDisplayName(arrayIdentifier);
        Map<String, List<String>> repoProperties = HelperMethods.getManagementServersOfArray(
                arrayIdentifier, ArrayType.HP_EVA);
        int arrayNumber = repoProperties.get("Host Name").size();
        String managementServers[] = new String[arrayNumber];
        repoProperties.get("Host Name").toArray(managementServers);
        String userNames[] = new String[arrayNumber];
        repoProperties.get("Login Name").toArray(userNames);
        String userPasswords[] = new String[arrayNumber];
        repoProperties.get("Password").toArray(userPasswords);
        userPasswords = HelperMethods.getDecryptedPasswords(userPasswords);
        connectionAccessed(arrayIdentifier);
        String disksOfServiceName[];
        incFunctionLockedMap(arrayIdentifier);
        try
        {
            disksOfServiceName = EMDOLayerWrapper.getCloneDisksAttributes(arrayIdentifier,
                    arrayDisplayName, managementServers, userNames, userPasswords, disk);
            if (disksOfServiceName.length == 0)
            {
                return false;
            }
            else
            {
                // Returning from inside try still runs finally, so the counter is decremented on
                // both results.
                return true;
            }

        }
        catch (EMDOLayerWrapperException ex)
        {
            throw handleEMDOLayerWrapperException(ex, FunctionName.IS_DISK_CLONED,
                                                  arrayIdentifier,
                                                  arrayDisplayName,
                                                  disk,
                                                  Arrays.asList(managementServers).toString(),
                                                  Arrays.asList(userNames).toString(),
                                                  Arrays.asList(userPasswords).toString());
        }
        finally
        {
            decFunctionLockedMap(arrayIdentifier);
        }
    }

    /**
     * Turns requested disk attributes into the names sent to the array layer. Some requests are
     * renamed: LUN_WWN becomes DISK_IDENTIFIER, USED_CAPACITY becomes ALLOCATED_CAPACITY,
     * TOTAL_CAPACITY becomes REQUESTED_CAPACITY and HEALTH_STATUS becomes OPERATIONAL_STATE.
     */
    private List<String> getRequestedDiskAttributes(List<ArrayDiskAttribute> selectedAttributes)
    {
        // Duplicates are not removed. For example, requesting both DISK_IDENTIFIER and LUN_WWN
        // yields DISK_IDENTIFIER twice.
        List<String> finalUncachedSelectedAttributesList = new ArrayList<String>(selectedAttributes.size());
        String attribute;
        for (ArrayDiskAttribute disk : selectedAttributes)
        {
            switch (disk)
            {
                case DISK_IDENTIFIER:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case LUN_WWN:
                    attribute = ArrayDiskAttribute.DISK_IDENTIFIER.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_NAME:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_TYPE:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_RAID_LEVEL:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case USED_CAPACITY:
                    attribute = ArrayDiskAttribute.ALLOCATED_CAPACITY.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case TOTAL_CAPACITY:
                    attribute = ArrayDiskAttribute.REQUESTED_CAPACITY.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case ALLOCATED_CAPACITY:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case REQUESTED_CAPACITY:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_GROUP_NAME:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case STORAGE_POOL_ID:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case IS_THIN_PROVISIONED:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case HEALTH_STATUS:
                    attribute = EVAArrayDiskAttribute.OPERATIONAL_STATE.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_ACCESS:
                    attribute = disk.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
            default:
                attribute = disk.toString();
                finalUncachedSelectedAttributesList.add(attribute);
            }
        }
        //Determine if need more attributes
        if (finalUncachedSelectedAttributesList.contains(ArrayDiskAttribute.ALLOCATED_CAPACITY.toString())
                && !finalUncachedSelectedAttributesList.contains(ArrayDiskAttribute.IS_THIN_PROVISIONED.toString()))
        {
            finalUncachedSelectedAttributesList.add(ArrayDiskAttribute.IS_THIN_PROVISIONED.toString());
        }

        return finalUncachedSelectedAttributesList;
    }

}
//class end
