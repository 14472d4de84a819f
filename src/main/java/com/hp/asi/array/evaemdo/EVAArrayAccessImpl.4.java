package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EVAArrayPortAttribute;
import com.hp.asi.array.evaemdo.jni.CommandViewNoMgmtException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperWarning;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayPortAttribute;
import com.hp.asi.core.api.array.enums.ArrayProtocol;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.util.LoggingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Array access for EVA arrays; each call pulls the management servers and their credentials from
 * the repository and goes through EMDOLayerWrapper.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    /**
     * Cache of port WWN to array identifier, filled by successful lookups in getArrayIdentifier so
     * a known port skips the management server round trip.
     */
    private Map<WWN, String> portArrayMap = Collections.synchronizedMap(new HashMap<WWN, String>());

    @Override
    public boolean isCloneSupported(String arrayIdentifier, ArrayReplicationType volumeType) {
        // Depends only on the replication type; the array identifier is not consulted.
        return volumeType.equals(ArrayReplicationType.SNAPCLONE) || volumeType.equals(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || volumeType.equals(ArrayReplicationType.SNAPSHOT_ON_DEMAND);
    }

    /**
     * Returns true only when the exception's class is exactly EMDOLayerWrapperWarning, so
     * subclasses of the warning count as errors; a warning is logged at WARNING level.
     */
    private static boolean checkEMDOLayerWrapperWarning(EMDOLayerWrapperException emdolwe, FunctionName functionName, Object... params) {
        String title = "Warning in " + functionName;
        String description = "Warning occurred while performing action" + functionName;
        String rootCause = emdolwe.getClass().getName() + " from DO Layer: " + emdolwe.getMessage();
        if (emdolwe.getClass() == EMDOLayerWrapperWarning.class) {
            LoggingHelper.log(Severity.WARNING, title, description, rootCause);
            LoggingHelper.logTraceMethodException(emdolwe, params);
            return true;
        }
        return false;
    }

    /**
     * Builds the exception for the caller to throw rather than throwing it. params[0] is expected
     * to be the array or port identifier string. If building the report fails (empty params, a
     * non-string first parameter, a null functionName), the fallback logs both failures and still
     * returns an exception wrapping the original.
     */
    private static ArrayCommunicationException handleEMDOLayerWrapperException(EMDOLayerWrapperException emdole, FunctionName functionName, Object... params) {
        try {
            String arrayId = (String) params[0];
            ArrayCommunicationException ace;
            String rootCause = emdole.getClass().getName() + " from DO Layer: " + emdole.getMessage();
            String errorFileName = "array_evaemdo_wrapper.log";
            String fullLogFile = HelperMethods.getLogDir() + File.separator + errorFileName;
            ace = new ArrayCommunicationException(emdole.getMessage());

            // A non-null disk list switches the message to the per-disk wording.
            String problemDisks = functionName.getTargetDisks(params);
            if (problemDisks != null) {
                String internationalString = functionName.getDescription() + " for one or more target disks: " + problemDisks + " on " + ArrayType.HP_EVA + " array " + (String) params[0] + ".  More information can be found in the log file "
                        + fullLogFile;
                LoggingHelper.log(Severity.ERROR, functionName.getTitle(), internationalString, rootCause);

            } else {
                String internationalString = functionName.getDescription() + " on " + ArrayType.HP_EVA + " array " + arrayId + ".  More information can be found in the log file "
                        + fullLogFile;
                LoggingHelper.log(Severity.ERROR, functionName.getTitle(), internationalString, rootCause);
            }
            LoggingHelper.logTraceMethodException(emdole, params);

            return ace;
        } catch (Exception ee) {
            String internationalString = "Error occurred while attempting to report an exception";
            LoggingHelper.logException(Severity.WARNING, internationalString, ee.getMessage(), ee);
            String title = functionName != null ? functionName.getTitle() : "Error reported";
            internationalString = "Error occurred while attempting to report an exception that occurred for a " + ArrayType.HP_EVA + "."
                    + "  Original exception type was " + emdole.getClass().getName() + ".  Original exception message was " + emdole.getMessage() + ".  Original function name was " + functionName + ".  Original parameters were "
                    + Arrays.asList(params) + ".";
            LoggingHelper.logException(Severity.ERROR, title, internationalString, emdole);
            return new ArrayCommunicationException(emdole);
        }
    }

    /**
     * Synchronized, so concurrent lookups for uncached ports run one at a time.
     */
    @Override
    public synchronized String getArrayIdentifier(WWN portID) throws ArrayCommunicationException {
        // look up the array first in the map of already resolved ports, if found return the entry
        String result;
        // A cached port answers without touching the management servers.
        if ((result = portArrayMap.get(portID)) != null) {
            return result;
        }

        Map<String, List<String>> map = HelperMethods.getManagementServersOfArray(result, ArrayType.HP_EVA);
        // Returns null, not an exception, when no management server is configured; logged only at
        // DEBUG.
        if (map.isEmpty()) {
            String title = "Cannot find array identifier of the array with port " + portID + ". ";
            String description = "No management server configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, title, description, null);
            return null;
        }
        // The three lists are parallel: index i of servers, login names and passwords belongs to
        // the same server. The arrays are sized from the host name count.
        int count = map.get("Host Name").size();
        String[] managementServers = new String[count];
        String[] managementServerLoginNames = new String[count];
        String[] managementServerPasswords = new String[count];
        map.get("Host Name").toArray(managementServers);
        map.get("Login Name").toArray(managementServerLoginNames);
        map.get("Password").toArray(managementServerPasswords);
        String[] managementServerUnencryptedPasswords = HelperMethods.getDecryptedPasswords(managementServerPasswords);

        Map<String, String> configuredArrays = HelperMethods.getConfiguredArrayIdentifiersAndNames(ArrayType.HP_EVA);
        if (configuredArrays.isEmpty()) {
            String title = "Cannot find array identifier of the array with port " + portID + ". ";
            String description = "Array is not configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, title, description, null);
            return null;
        }
        // Identifiers and names are filled in the same map iteration, so index i pairs an array id
        // with its name.
        int activeArraycount = configuredArrays.keySet().size();
        String[] activeArrayIdentifiers = new String[activeArraycount];
        String[] activeArrayNames = new String[activeArraycount];

        int cnter = 0;
        for (String arrayId : configuredArrays.keySet()) {
            String arrayName = configuredArrays.get(arrayId);
            activeArrayIdentifiers[cnter] = arrayId;
            activeArrayNames[cnter++] = arrayName;
        }
        String arrayId = null;
        List<String> arrayIds = HelperMethods.getConfiguredArrays(ArrayType.HP_EVA);
        // The lookup may reach any configured array, so every one is marked accessed and counted
        // before the call; the finally block decrements the same list so the counts balance even
        // when the call throws.
        for (String id : arrayIds) {
            connectionAccessed(id);
            incFunctionLockedMap(id);
        }
        try {
            arrayId = EMDOLayerWrapper.getArrayIDByPortWWNAndIDs(portID.toString(), activeArrayIdentifiers, activeArrayNames, managementServers, managementServerLoginNames, managementServerUnencryptedPasswords);
            // Only a non-empty answer is cached, so a failed or empty lookup is retried on the
            // next call.
            if (arrayId != null && !arrayId.isEmpty()) {
                portArrayMap.put(portID, parseWWN(arrayId));
            }
            return arrayId;
        } catch (EMDOLayerWrapperException emdole) {
            // passwords are not handed to the error report, which logs its parameters
            throw handleEMDOLayerWrapperException(emdole, FunctionName.GET_ARRAY_IDENTIFIER, portID.toString(), activeArrayIdentifiers, activeArrayNames, Arrays.asList(managementServers).toString(), Arrays.asList(
                    managementServerLoginNames).toString(), "[hidden]");
        } finally {
            for (String id : arrayIds) {
                decFunctionLockedMap(id);
            }
        }
    }

    /**
     * Returns the array attributes as name to value strings, using two wrapper calls: a fixed set
     * whose value count must match exactly, then the peer set whose connected peer ids can span
     * several values. A missing display name is an error; no management server, or a
     * CommandViewNoMgmtException, yields an empty map.
     */
    private synchronized Map<String, String> getArrayRelatedAttributes(String arrayIdentifier) throws ArrayCommunicationException {
        String displayName = getArrayDisplayName(arrayIdentifier);
        if (displayName == null) {
            String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperAttributeError);
            throw new ArrayCommunicationException(msg);
        }
        Map<String, List<String>> map = HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
        if (map != null && !map.isEmpty()) {
            int count = map.get("Host Name").size();
            String[] managementServers = new String[count];
            String[] managementServerLoginNames = new String[count];
            String[] managementServerPasswords = new String[count];
            map.get("Host Name").toArray(managementServers);
            map.get("Login Name").toArray(managementServerLoginNames);
            map.get("Password").toArray(managementServerPasswords);
            String[] managementServerUnencryptedPasswords = HelperMethods.getDecryptedPasswords(managementServerPasswords);

            String[] attributes = new String[]{ArrayAttribute.IDENTIFIER.toString(), ArrayAttribute.NAME.toString(), ArrayAttribute.MODEL.toString(), ArrayAttribute.TYPE.toString(),
                    ArrayAttribute.FIRMWARE_VERSION.toString(), ArrayAttribute.SOFTWARE_VERSION.toString(), ArrayAttribute.OVERALL_HEALTH_STATUS.toString(), ArrayAttribute.INSTALLED_LICENSES.toString(),
                    ArrayAttribute.MISSING_LICENSES.toString(), ArrayAttribute.SUPPORTS_ADD_HOSTGROUP.toString(), ArrayAttribute.SUPPORTS_MODIFY_EMPTY_HOSTGROUP.toString(),
                    ArrayAttribute.SUPPORTS_MODIFY_PRESENTED_HOSTGROUP.toString(), ArrayAttribute.SUPPORTS_DELETE_HOSTGROUP.toString(),
                    ArrayAttribute.SUPPORTS_VOLUME_PRESENTATION.toString(), ArrayAttribute.SUPPORTS_VOLUME_UNPRESENTATION.toString(),
                    ArrayAttribute.SUPPORTED_CREATE_REPLICATION_TYPES.toString(), ArrayAttribute.SUPPORTED_SPLIT_REPLICATION_TYPES.toString(), ArrayAttribute.SUPPORTED_RESYNC_REPLICATION_TYPES.toString(),
                    ArrayAttribute.SUPPORTED_CHANGE_REPLICATION_DIRECTION_REPLICATION_TYPES.toString(), ArrayAttribute.SUPPORTS_THIN_PROVISIONING.toString()};
            String[] attributeValues;
            Map<String, String> attributeMap = new HashMap<String, String>();

            connectionAccessed(arrayIdentifier);
            incFunctionLockedMap(arrayIdentifier);
            // Taken before the first call and stored as LAST_UPDATED, so it reflects the start of
            // the query.
            long time = System.currentTimeMillis();
            try {
                attributeValues = EMDOLayerWrapper.getArrayAttributes(arrayIdentifier, displayName, managementServers, managementServerLoginNames, managementServerUnencryptedPasswords, attributes);
            } catch (EMDOLayerWrapperException emdole) {
                // An array with no CommandView management gives an empty map instead of an error.
                if (emdole instanceof CommandViewNoMgmtException) {
                    return Collections.emptyMap();
                }
                throw handleEMDOLayerWrapperException(emdole, FunctionName.GET_ARRAY_ATTRIBUTES, arrayIdentifier, displayName, Arrays.asList(managementServers).toString(), Arrays.asList(
                        managementServerLoginNames).toString(), "[hidden]");
            } finally {
                decFunctionLockedMap(arrayIdentifier);
            }
            // Values are paired with names by position, so any count difference makes the whole
            // result unusable.
            if (attributes.length != attributeValues.length) {
                String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
                throw new ArrayCommunicationException(msg);
            }
            for (int ii = 0; ii < attributes.length; ++ii) {
                attributeMap.put(attributes[ii], attributeValues[ii]);
            }
            // Queried separately because this set can return more values than names requested.
            attributes = new String[]{ArrayAttribute.NUMBER_PEER_ARRAYS.toString(), ArrayAttribute.CONNECTED_PEER_IDS.toString(), ArrayAttribute.OBJECT_ID.toString()};
            connectionAccessed(arrayIdentifier);
            incFunctionLockedMap(arrayIdentifier);
            try {
                attributeValues = EMDOLayerWrapper.getArrayAttributes(arrayIdentifier, displayName, managementServers, managementServerLoginNames, managementServerUnencryptedPasswords, attributes);
            } catch (EMDOLayerWrapperException emdole) {
                if (emdole instanceof CommandViewNoMgmtException) {
                    return Collections.emptyMap();
                }
                throw handleEMDOLayerWrapperException(emdole, FunctionName.GET_ARRAY_ATTRIBUTES, arrayIdentifier, displayName, Arrays.asList(managementServers).toString(), Arrays.asList(
                        managementServerLoginNames).toString(), "[hidden]");
            } finally {
                decFunctionLockedMap(arrayIdentifier);
            }
            // Fewer values than names is an error; more means CONNECTED_PEER_IDS spans
            // NUMBER_PEER_ARRAYS values. Example: names [NUMBER_PEER_ARRAYS, CONNECTED_PEER_IDS,
            // OBJECT_ID] with values ["2","a","b","obj"] give "2", "a,b" and "obj".
            if (attributeValues.length < attributes.length) {
                String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
                throw new ArrayCommunicationException(msg);
            } else if (attributeValues.length > attributes.length) {
                int offset = 0;
                // the connected peer ids take as many values as there are peer arrays
                int jj = 0;
                String value = null;
                for (int ii = 0; ii < attributes.length; ++ii) {
                    if (attributes[ii].equals(ArrayAttribute.NUMBER_PEER_ARRAYS.toString())) {
                        // NUMBER_PEER_ARRAYS must be a decimal integer here; any other value makes
                        // parseInt throw.
                        offset = Integer.parseInt(attributeValues[ii]);
                    }
                }
                for (int ii = 0; ii < attributes.length; ++ii) {
                    String attribute = attributes[ii];
                    if (attribute.equals(ArrayAttribute.CONNECTED_PEER_IDS.toString())) {
                        // The peer ids start at index ii, which holds because CONNECTED_PEER_IDS
                        // follows exactly one single-value attribute in the requested order.
                        int max = ii + offset;
                        value = "";
                        for (jj = ii; jj < max; ++jj) {
                            value += attributeValues[jj] + ",";
                        }
                        attributeMap.put(attribute, value.substring(0, value.length() - 1));
                    } else {
                        // jj tracks the next unread value, which after the peer ids is past all of
                        // them.
                        attributeMap.put(attribute, attributeValues[jj]);
                        // Keeps jj from stepping beyond the last value.
                        if (jj < attributeValues.length - 1) {
                            ++jj;
                        }
                    }
                }
            } else {
                for (int ii = 0; ii < attributes.length; ++ii) {
                    attributeMap.put(attributes[ii], attributeValues[ii]);
                }
            }
            attributeMap.put(ArrayAttribute.LAST_UPDATED.toString(), Long.toString(time));

            return attributeMap;
        }
        String title = "Cannot get array attributes of array " + arrayIdentifier + ". ";
        String description = "No management server configured in the repository.";
        LoggingHelper.log(Severity.DEBUG, title, description, null);
        // No management server is not an error here; the caller gets an empty map.
        return Collections.emptyMap();
    }

    /**
     * Maps generic port attributes to EVA names, one entry per requested attribute. IDENTIFIER and
     * PORT_WWN both request the port WWN, so that name can appear twice. Attributes without a case
     * here are not requested from the array.
     */
    private List<String> getRequestedArrayPortAttributes(List<ArrayPortAttribute> arrayPortAttributes) {
        List<String> requestedArrayPortAttributes = new ArrayList<String>(arrayPortAttributes.size());
        for (ArrayPortAttribute arrayPortAttribute : arrayPortAttributes) {
            switch (arrayPortAttribute) {
                case IDENTIFIER:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_PORT_WWN.toString());
                    break;
                case NAME:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_PORT_NAME.toString());
                    break;
                case PORT_WWN:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_PORT_WWN.toString());
                    break;
                case HEALTH_STATUS:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_PORT_OPERATIONAL_STATUS.toString());
                    break;
                case CONNECTION_STATUS:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_PORT_CONNECTION_STATUS.toString());
                    break;
                case SPEED:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_PORT_SPEED.toString());
                    break;
                case PROCESSOR_IDENTIFIERS:
                    requestedArrayPortAttributes.add(EVAArrayPortAttribute.ARRAY_CONTROLLER_IDENTIFIER.toString());
                    break;
            }
        }
        return requestedArrayPortAttributes;
    }

    /**
     * Returns one map per port. An empty list means no management server is configured, and the
     * caller reports the array as not managed.
     */
    private synchronized List<Map<String, String>> getArrayPortAttributesHelper(String arrayIdentifier, List<String> arrayPortWWNs, List<String> arrayPortAttributes) throws ArrayCommunicationException {
        String displayName = getArrayDisplayName(arrayIdentifier);

        // get the management servers, login names and passwords from the repo
        Map<String, List<String>> map = HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);
        if (map == null || map.isEmpty()) {
            String title = "Cannot retrieve the attributes for the ports: " + arrayPortWWNs.toString() + " on array " + displayName + "(" + arrayIdentifier + ")";
            String description = "No management server configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, title, description, null);
            return Collections.emptyList();
        }
        int count = map.get("Host Name").size();
        String[] managementServers = new String[count];
        String[] managementServerLoginNames = new String[count];
        String[] managementServerPasswords = new String[count];
        map.get("Host Name").toArray(managementServers);
        map.get("Login Name").toArray(managementServerLoginNames);
        map.get("Password").toArray(managementServerPasswords);
        String[] managementServerUnencryptedPasswords = HelperMethods.getDecryptedPasswords(managementServerPasswords);

        String[] arrayPortWWNsArray = new String[arrayPortWWNs.size()];
        arrayPortWWNs.toArray(arrayPortWWNsArray);
        String[] arrayPortAttributesArray = new String[arrayPortAttributes.size()];
        arrayPortAttributes.toArray(arrayPortAttributesArray);

        // Captured before the call and stored as LAST_UPDATED on every port map.
        long time = System.currentTimeMillis();
        connectionAccessed(arrayIdentifier);
        incFunctionLockedMap(arrayIdentifier);
        String[] arrayPortAttributeValues;
        try {
            arrayPortAttributeValues = EMDOLayerWrapper.getArrayPortAttributes(arrayIdentifier, displayName, managementServers, managementServerLoginNames, managementServerUnencryptedPasswords,
                    arrayPortWWNsArray, arrayPortAttributesArray);
        } catch (EMDOLayerWrapperException emdole) {
            // Passwords are left out of the parameters handed to the error report.
            throw handleEMDOLayerWrapperException(emdole, FunctionName.GET_ARRAY_PORT_ATTRIBUTES, arrayIdentifier, displayName, arrayPortWWNs.toString(), Arrays.asList(managementServers).toString(),
                    Arrays.asList(managementServerLoginNames).toString());
        } finally {
            decFunctionLockedMap(arrayIdentifier);
        }
        List<Map<String, String>> arrayPortAttributesMapList = new ArrayList<Map<String, String>>();
        // The values come back flat, one per requested name per port, in the same order. With 2
        // ports and 3 names, values 0 to 2 belong to the first port and 3 to 5 to the second. The
        // stride counts duplicate names, even though the map keeps only one entry for them.
        for (int ii = 0; ii < arrayPortAttributeValues.length; ii += arrayPortAttributes.size()) {
            Map<String, String> arrayPortAttributesMap = new HashMap<String, String>();
            for (int jj = 0; jj < arrayPortAttributes.size(); ++jj) {
                arrayPortAttributesMap.put(arrayPortAttributesArray[jj], arrayPortAttributeValues[ii + jj]);
            }
            //set the time
            arrayPortAttributesMap.put(ArrayDiskAttribute.LAST_UPDATED.toString(), Long.toString(time));
            arrayPortAttributesMapList.add(arrayPortAttributesMap);
        }

        return arrayPortAttributesMapList;
    }

    /**
     * Placeholder result for an array with no management server: one map per requested port, in
     * order, with "ARRAY NOT MANAGED" for every attribute. IDENTIFIER instead echoes the requested
     * WWN, so callers can still match the maps to ports.
     */
    private List<Map<ArrayPortAttribute, List<String>>> getNotManagedArrayPortAttributes(String arrayIdentifier, List<WWN> portWWNs, List<ArrayPortAttribute> arrayPortAttributes)
            throws ArrayCommunicationException {
        List<Map<ArrayPortAttribute, List<String>>> allAttrbuteMap = new ArrayList<Map<ArrayPortAttribute, List<String>>>(portWWNs.size());
        for (WWN portWWN : portWWNs) {
            Map<ArrayPortAttribute, List<String>> attributeMap = new HashMap<ArrayPortAttribute, List<String>>();
            for (ArrayPortAttribute arrayPortAttribute : arrayPortAttributes) {
                attributeMap.put(arrayPortAttribute, Collections.singletonList("ARRAY NOT MANAGED"));
            }
            if (arrayPortAttributes.contains(ArrayPortAttribute.IDENTIFIER)) {
                attributeMap.put(ArrayPortAttribute.IDENTIFIER, Collections.singletonList(portWWN.toString()));
            }
            allAttrbuteMap.add(attributeMap);
        }
        return allAttrbuteMap;
    }

    @Override
    public List<Map<ArrayPortAttribute, List<String>>> getArrayPortAttributes(String arrayIdentifier, List<WWN> portWWNs, List<ArrayPortAttribute> arrayPortAttributes)
            throws ArrayCommunicationException {
        // Attributes not requested from the array (NODE_WWN, PROTOCOL, anything unsupported) are
        // filled in locally below.
        List<String> requestedArrayPortAttributes = getRequestedArrayPortAttributes(arrayPortAttributes);
        List<String> portWWNsArray = new ArrayList<String>(portWWNs.size());
        for (WWN wwn : portWWNs) {
            portWWNsArray.add(wwn.toString());
        }

        List<Map<String, String>> arrayPortAttributesHelperMapList = getArrayPortAttributesHelper(arrayIdentifier, portWWNsArray, requestedArrayPortAttributes);
        // An empty helper result is treated as an unmanaged array, not as an error.
        if (arrayPortAttributesHelperMapList.isEmpty()) {
            return getNotManagedArrayPortAttributes(arrayIdentifier, portWWNs, arrayPortAttributes);
        }
        List<Map<ArrayPortAttribute, List<String>>> arrayPortAttributesMapList = new ArrayList<Map<ArrayPortAttribute, List<String>>>(portWWNs.size());
        for (Map<String, String> arrayPortAttributesHelperMap : arrayPortAttributesHelperMapList) {
            Map<ArrayPortAttribute, List<String>> attributesOnePortMap = new HashMap<ArrayPortAttribute, List<String>>();
            for (ArrayPortAttribute arrayPortAttribute : arrayPortAttributes) {
                switch (arrayPortAttribute) {
                    case IDENTIFIER:
                        // IDENTIFIER and PORT_WWN both come from the same port WWN value, passed
                        // through parseWWN.
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(parseWWN(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_PORT_WWN.toString()))));
                        break;
                    case NAME:
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_PORT_NAME.toString())));
                        break;
                    case PORT_WWN:
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(parseWWN(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_PORT_WWN.toString()))));
                        break;
                    case NODE_WWN:
                        // The node WWN reported for every port is the array identifier itself.
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(arrayIdentifier));
                        break;
                    case HEALTH_STATUS:
                        // Health status is upper-cased.
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_PORT_OPERATIONAL_STATUS.toString()).toUpperCase()));
                        break;
                    case CONNECTION_STATUS:
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_PORT_CONNECTION_STATUS.toString())));
                        break;
                    case SPEED:
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_PORT_SPEED.toString())));
                        break;
                    case PROTOCOL:
                        // Every port is reported as Fibre Channel.
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(ArrayProtocol.FC.toString()));
                        break;
                    case PROCESSOR_IDENTIFIERS:
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(arrayPortAttributesHelperMap.get(EVAArrayPortAttribute.ARRAY_CONTROLLER_IDENTIFIER.toString())));
                        break;
                    default:
                        // Any attribute not handled above is reported as NOT_SUPPORTED, not left
                        // out.
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList("NOT_SUPPORTED"));
                }
            }
            arrayPortAttributesMapList.add(attributesOnePortMap);
            // The per-port dump is written only when tracing is enabled for EVA arrays.
            if (HelperMethods.isTraceEnabled(Collections.singletonList(ArrayType.HP_EVA))) {
                LoggingHelper.log(Severity.DEBUG, "attributesOnePortMap:" + attributesOnePortMap, "", "");
            }
        }

        return arrayPortAttributesMapList;
    }
}
