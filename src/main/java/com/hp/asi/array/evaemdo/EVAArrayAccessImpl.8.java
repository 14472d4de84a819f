package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EMDOHostModeEnum;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.enums.ArrayHealth;
import com.hp.asi.core.api.array.enums.ArrayPortStatus;
import com.hp.asi.core.api.array.enums.ArrayPresentationHostAccess;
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
 * All public entry points are synchronized on this instance, so calls to the EMDO layer through
 * one object never overlap.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    @Override
    public synchronized Map<ArrayDiskPresentationPathAttribute, List<String>> getPresentationPathAttributes(String arrayId,
            WWN arrayPortId, Long lunNumber, WWN hostPortId,
            List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException, UnsupportedOperationException {
        String diskId = null;
        try {
            diskId = getArrayDiskIdentifier(arrayId, arrayPortId, lunNumber, hostPortId);
        } catch (ArrayCommunicationException e) {
            // A missing lun number only means the path has no disk; other
            // errors are rethrown.
            if (e.getMessage().contains("Could not find a presented disk with lun number")) {
                LoggingHelper.log(Severity.INFORMATION, "Presentation path not found", "Host Attributes for host port: " + hostPortId,
                        "Host might have been deleted.");
            } else {
                throw e;
            }
        }
        // A null diskId does not stop the method. DISK_ID, HOST_ACCESS, IS_PREFERRED_PATH and
        // LUN_NUMBER are then returned as empty lists, while the port and host attributes are
        // still filled.
        if (diskId == null) {
            String message = "The presentation path with array port " + arrayPortId.toString() + " host port " + hostPortId.toString()
                    + " and lun number " + lunNumber + " has no disk object";
            LoggingHelper.log(Severity.DEBUG, message, "Array disk object is null.", null);
        }
        Map<String, String> arrayPortAttributes = getArrayPortAttributes(arrayId, arrayPortId);
        // Without port attributes the whole result is empty, including LAST_UPDATED and any
        // attribute that does not depend on the port.
        if (arrayPortAttributes.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> hostAttr = getHostAttr(arrayId, hostPortId);
        String controllerId = getControllerId(arrayId, arrayPortId);
        Map<ArrayDiskPresentationPathAttribute, List<String>> attributes = new HashMap<ArrayDiskPresentationPathAttribute, List<String>>();
        List<String> emptyValue = Collections.emptyList();
        for (ArrayDiskPresentationPathAttribute attrEnum : attributeList) {
            switch (attrEnum) {
            case ARRAY_PORT_CONNECTION_STATUS:
                String status = arrayPortAttributes.get(attrEnum.toString());
                if (status == null || status.isEmpty()) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    // valueOf throws IllegalArgumentException unless the stored text is exactly
                    // the name of an ArrayPortStatus constant. Only null or empty text is mapped
                    // to an empty list.
                    attributes.put(attrEnum, Collections.singletonList(ArrayPortStatus.valueOf(status).toString()));
                }
                break;
            case ARRAY_PORT_NAME:
                // If the key is absent, this is a singleton list holding null, not an empty list.
                attributes.put(attrEnum, Collections.singletonList(arrayPortAttributes.get(attrEnum.toString())));
                break;
            case ARRAY_PORT_OPERATIONAL_STATUS:
                String health = arrayPortAttributes.get(attrEnum.toString());
                if (health == null || health.isEmpty()) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(ArrayHealth.valueOf(health).toString()));
                }
                break;
            case ARRAY_PORT_SPEED:
                attributes.put(attrEnum, Collections.singletonList(arrayPortAttributes.get(attrEnum.toString())));
                break;
            case ARRAY_PORT_WWN:
                attributes.put(attrEnum, Collections.singletonList(arrayPortId.toString()));
                break;
            case CONTROLLER_ID:
                attributes.put(attrEnum, Collections.singletonList(controllerId));
                break;
            case CONTROLLER_NAME:
                String controllerName = getControllerName(arrayId, controllerId);
                attributes.put(attrEnum, Collections.singletonList(controllerName));
                break;
            case DISK_ID:
                if (diskId == null) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(diskId));
                }
                break;
            case HOST_ACCESS:
            	if(diskId == null){
            		attributes.put(attrEnum, emptyValue);
            	}else{
            		String hostAccess = getHostAccess(arrayId, diskId);
            		if (hostAccess == null || hostAccess.isEmpty()) {
            			attributes.put(attrEnum, emptyValue);
            		} else {
            			attributes.put(attrEnum, Collections.singletonList(ArrayPresentationHostAccess.valueOf(hostAccess).toString()));
            		}
            	}
                break;
            case HOST_GROUP_NAME:
                attributes.put(attrEnum, Collections.singletonList(hostAttr.get(attrEnum.toString())));
                break;
            case HOST_MODE:
                String hostMode = hostAttr.get(attrEnum.toString());
                hostMode = EMDOHostModeEnum.getCAALHostMode(hostMode);
                attributes.put(attrEnum, Collections.singletonList(hostMode));
                break;
            case HOST_WWN:
                attributes.put(attrEnum, Collections.singletonList(hostPortId.toString()));
                break;
            case IS_PREFERRED_PATH:
                if (diskId == null) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(isPreferredPath(arrayId, hostPortId, lunNumber, arrayPortId)));
                }
                break;
            case LUN_NUMBER:
                if (diskId == null) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(lunNumber.toString()));
                }
                break;
            default:
                // Unknown attributes get a NOT_SUPPORTED marker instead of an exception, so the
                // map has an entry for every requested attribute.
                attributes.put(attrEnum, Collections.singletonList("NOT_SUPPORTED"));
                break;
            }
        }
        // Add the last updated attribute from host attributes
        attributes.put(ArrayDiskPresentationPathAttribute.LAST_UPDATED,
                Collections.singletonList(hostAttr.get(ArrayDiskPresentationPathAttribute.LAST_UPDATED.toString())));
        return attributes;
    }
    
	@Override
	public synchronized Map<ArrayDiskReplicaAttribute, List<String>> getReplicaSource(
			String arrayId, String replicaVolumeId,
			List<ArrayDiskReplicaAttribute> replicaAttributeList)
			throws ArrayCommunicationException, UnsupportedOperationException {
        // Identifiers starting with a backslash get an empty map before any management server is
        // contacted.
        if (replicaVolumeId.startsWith("\\")) {
            return Collections.emptyMap();
        }
        String arrayName = getArrayDisplayName(arrayId);
        Map<String, List<String>> arrayServers = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);                   
        // The "Host Name", "Login Name" and "Password" lists are read as parallel arrays sized by
        // the host name count, so entry i of each must describe the same server. A longer list
        // makes toArray allocate a new array, which is discarded, leaving the preallocated one
        // unfilled.
        int serversSize = arrayServers.get("Host Name").size();
        String[] serverNames = new String[serversSize];
        arrayServers.get("Host Name").toArray(serverNames);
        String[] userNames = new String[serversSize];
        arrayServers.get("Login Name").toArray(userNames);
        String[] passwords = new String[serversSize];
        arrayServers.get("Password").toArray(passwords);
        String[] decryptedPwds = HelperMethods.getDecryptedPasswords(passwords);
        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);
        try {
            // The inner try translates EMDOLayerWrapperException while the count raised by
            // incFunctionLockedMap is still held; the outer finally then lowers it on every exit
            // path. Passwords are reported as one "****" per server, so the message shows how many
            // were sent but not their values.
            try {
            String diskParent = EMDOLayerWrapper.getCloneSource(arrayId, arrayName, serverNames, userNames, decryptedPwds, replicaVolumeId);
    		Map<ArrayDiskReplicaAttribute, List<String>> attributesMap = new HashMap<ArrayDiskReplicaAttribute, List<String>>();
    		Map<ArrayDiskReplicaAttribute, List<String>> repTypeStatusAndDrGrpAttr = null;
    		// The source array WWN is fetched at most once per call, by whichever of the two
    		// source array cases comes first.
    		String diskParentArrayID = null;
    		
    		for (ArrayDiskReplicaAttribute replicaAttr : replicaAttributeList)
    		{
    			switch (replicaAttr)
    			{
    			case SOURCE_ARRAY_NAME:	
    				if( diskParentArrayID == null)
    					diskParentArrayID = getCloneArrayWWN(arrayId, diskParent);
					attributesMap.put(ArrayDiskReplicaAttribute.SOURCE_ARRAY_NAME, Collections.singletonList(getArrayDisplayName(diskParentArrayID)));
					break;
    			case SOURCE_ARRAY_ID:
    				if( diskParentArrayID == null)
    					diskParentArrayID = parseWWN(getCloneArrayWWN(arrayId, diskParent));
					attributesMap.put(ArrayDiskReplicaAttribute.SOURCE_ARRAY_ID, Collections.singletonList(diskParentArrayID));
    				break;
    			case SOURCE_DISK_ID:
    				attributesMap.put(ArrayDiskReplicaAttribute.SOURCE_DISK_ID, Collections.singletonList(parseWWN(diskParent)));
    				break;
    			case COPY_PROGRESS:
    				List<Integer> clonePercentage = getCopyProgress(arrayId, Collections.singletonList(replicaVolumeId));
    				// getCopyProgress is given one id, so only element 0 is read. A null
    				// percentage is kept as a singleton list holding null rather than being left
    				// out.
    				Integer clonePercentDone = clonePercentage.get(0);
    				if (clonePercentDone != null)
    					attributesMap.put(ArrayDiskReplicaAttribute.COPY_PROGRESS, Collections.singletonList(clonePercentDone.toString()));
    				else
    					attributesMap.put(ArrayDiskReplicaAttribute.COPY_PROGRESS, Collections.singletonList((String)null));
    				break;
    			case TARGET_ARRAY_NAME:
    				attributesMap.put(ArrayDiskReplicaAttribute.TARGET_ARRAY_NAME, Collections.singletonList(arrayName));
    				break;
    			case TARGET_ARRAY_ID:
					attributesMap.put(ArrayDiskReplicaAttribute.TARGET_ARRAY_ID,
							Collections.singletonList(arrayId));
    				break;
    			case TARGET_DISK_NAME:
    				String diskName = getDiskName(arrayId, replicaVolumeId);
    				attributesMap.put(ArrayDiskReplicaAttribute.TARGET_DISK_NAME, Collections.singletonList(diskName));
    				break;
    			case TARGET_DISK_ID:
    				attributesMap.put(ArrayDiskReplicaAttribute.TARGET_DISK_ID, Collections.singletonList(replicaVolumeId));
    				break;
    			case DR_GROUP_NAME:
    			case REPLICATION_STATUS:
    			case REPLICATION_TYPE:
    				 // A single call supplies all three DR group and replication attributes, and
    				 // it is made only when one of them is requested.
    				 if (repTypeStatusAndDrGrpAttr == null) {
    					 repTypeStatusAndDrGrpAttr = getRepTypeStatusAndDRGroup(arrayId, replicaVolumeId);
    				 }
    				 attributesMap.put(replicaAttr, repTypeStatusAndDrGrpAttr.get(replicaAttr));
    				 break;
    			default:
    				// This fires only when assertions are enabled; otherwise an unhandled
    				// attribute is skipped and has no entry in the map.
    				assert (false);
    			}
    		}
    		return attributesMap;
            } catch (EMDOLayerWrapperException e) {
                throw handleEMDOLayerWrapperException(e, FunctionName.GET_CLONE_SOURCE, arrayId, arrayName,
                        Arrays.asList(serverNames).toString(), Arrays.asList(userNames).toString(),
                        Collections.nCopies(decryptedPwds.length, "****").toString());
            }
        } finally {
            decFunctionLockedMap(arrayId);
        }
    }
	
	/**
	 * Returns the first disk name, or null when the array returns no attributes or an empty name
	 * list.
	 */
	private String getDiskName(String arrayID, String arrayDiskID) throws UnsupportedOperationException, ArrayCommunicationException
	{
		Map<ArrayDiskAttribute, List<String>> disks = getArrayDiskAttributes(arrayID, arrayDiskID, Collections.singletonList(ArrayDiskAttribute.DISK_NAME));
		
		if(disks==null || disks.size()==0)
			return null;
		
		List<String> diskNames = disks.get(ArrayDiskAttribute.DISK_NAME);
		
		if(diskNames==null || diskNames.size()==0)
			return null;
		
		return diskNames.get(0);
	}
	
    /**
     * This is reached from getReplicaSource while the instance lock is already held. Intrinsic
     * locks are reentrant, so this does not block, and its inc/dec pair nests inside the caller's
     * pair.
     */
    private synchronized String getCloneArrayWWN(String arrayId, String arrayDiskId) throws ArrayCommunicationException, UnsupportedOperationException {
        String arrayName = getArrayDisplayName(arrayId);
        Map<String, List<String>> arrayServers = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
        int serversSize = arrayServers.get("Host Name").size();
        String[] serverNames = new String[serversSize];
        arrayServers.get("Host Name").toArray(serverNames);
        String[] userNames = new String[serversSize];
        arrayServers.get("Login Name").toArray(userNames);
        String[] passwords = new String[serversSize];
        arrayServers.get("Password").toArray(passwords);
        String[] decryptedPwds = HelperMethods.getDecryptedPasswords(passwords);
        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);
        try {
            return EMDOLayerWrapper.getCloneArrayWWN(arrayId, arrayName, serverNames, userNames, decryptedPwds, arrayDiskId);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_CLONE_ARRAY_WWN, arrayId, arrayName,
                    Arrays.asList(serverNames).toString(), Arrays.asList(userNames).toString(),
                    Collections.nCopies(decryptedPwds.length, "****").toString(), arrayDiskId);
        } finally {
            decFunctionLockedMap(arrayId);
        }
    }

    /**
     * Get presentation paths for the given disk. <br>
     * When only array port WWN, host port WWN, LUN number, disk identifier and
     * last updated are asked for, they are populated from the paths returned
     * by the EMDO layer, with the current time as last updated. <br>
     * Otherwise all attributes of each path are queried from the array. <br>
     */
    @Override
    public synchronized List<Map<ArrayDiskPresentationPathAttribute, List<String>>> getArrayDiskPresentationPathAttributes(
            String arrayId, String diskId, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException {
        // Prepare data for the call.
        String arrayName = getArrayDisplayName(arrayId);
        List<ArrayDiskPresentationPathAttribute> defaultAttributes = new ArrayList<ArrayDiskPresentationPathAttribute>();
        defaultAttributes.add(ArrayDiskPresentationPathAttribute.ARRAY_PORT_WWN);
        defaultAttributes.add(ArrayDiskPresentationPathAttribute.HOST_WWN);
        defaultAttributes.add(ArrayDiskPresentationPathAttribute.LUN_NUMBER);
        defaultAttributes.add(ArrayDiskPresentationPathAttribute.DISK_ID);
        defaultAttributes.add(ArrayDiskPresentationPathAttribute.LAST_UPDATED);
        List<ArrayDiskPresentationPathAttribute> additionalAttributeList = new ArrayList<ArrayDiskPresentationPathAttribute>();
        additionalAttributeList.addAll(attributeList);
        // removeAll drops every occurrence of each default, so the list is empty when only
        // defaults, in any order or repeated, were requested.
        additionalAttributeList.removeAll(defaultAttributes);

        Map<String, List<String>> arrayServers = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
        int serversSize = arrayServers.get("Host Name").size();
        String[] serverNames = new String[serversSize];
        arrayServers.get("Host Name").toArray(serverNames);
        String[] userNames = new String[serversSize];
        arrayServers.get("Login Name").toArray(userNames);
        String[] passwords = new String[serversSize];
        arrayServers.get("Password").toArray(passwords);
        String[] decryptedPwds = HelperMethods.getDecryptedPasswords(passwords);
        String[] arrayDiskIdentifierList = new String[] { diskId };

        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);
        try {
            try {
            // Call the EMDO Layer method
            String[] presentationPaths = EMDOLayerWrapper.getDiskPresentations(arrayId, arrayName, serverNames, userNames, decryptedPwds,
                    arrayDiskIdentifierList);
            List<Map<ArrayDiskPresentationPathAttribute, List<String>>> attributeForDisk = new ArrayList<Map<ArrayDiskPresentationPathAttribute, List<String>>>();
            // The EMDO layer returns a flat array with four entries per path, so its length must
            // be a multiple of four. Here index i+1 is the host port, i+2 the array port and i+3
            // the LUN number. For example, length 8 yields two paths, read at i=0 and i=4.
            for (int i = 0; i < presentationPaths.length; i += 4) {
                String hostPortWwnStr = presentationPaths[i + 1];
                String arrayPortWwnStr = presentationPaths[i + 2];
                String lunNumberStr = presentationPaths[i + 3];
                WWN hostPortWWN = WWN.parse(hostPortWwnStr);
                WWN arrayPortWWN = WWN.parse(arrayPortWwnStr);
                Long lunNumber = Long.parseLong(lunNumberStr);
                // Any attribute beyond the five defaults makes every path query the array again
                // through getPresentationPathAttributes, which also takes LAST_UPDATED from host
                // attributes. With only defaults, the path is built locally and stamped with the
                // current time.
                if (additionalAttributeList.size() > 0) {
                    // call getPresentation
                    Map<ArrayDiskPresentationPathAttribute, List<String>> presPathAttr = getPresentationPathAttributes(arrayId, arrayPortWWN,
                            lunNumber, hostPortWWN, attributeList);
                    attributeForDisk.add(presPathAttr);
                } else {
                    // else call presentationPathAttribute()
                    Map<ArrayDiskPresentationPathAttribute, List<String>> presPathAttr = presentationPathAttribute(arrayId, arrayPortWWN,
                            lunNumber, hostPortWWN, diskId, attributeList);
                    attributeForDisk.add(presPathAttr);
                }
            }
            return attributeForDisk;
            } catch (EMDOLayerWrapperException e) {
                throw handleEMDOLayerWrapperException(e, FunctionName.GET_DISK_HOST_PATHS, arrayId, arrayName,
                        Arrays.asList(serverNames).toString(), Arrays.asList(userNames).toString(),
                        Collections.nCopies(decryptedPwds.length, "****").toString(), diskId);
            }
        } finally {
            decFunctionLockedMap(arrayId);
        }
    }

    private Map<ArrayDiskPresentationPathAttribute, List<String>> presentationPathAttribute(String arrayId, WWN arrayPortId, Long lunNumber,
            WWN hostPortId, String diskId, List<ArrayDiskPresentationPathAttribute> attributeList) {
        // Populate presentation path attributes - Default attributes
        if (diskId == null) {
            String message = "The presentation path with array port " + arrayPortId.toString() + " host port " + hostPortId.toString()
                    + " and lun number " + lunNumber + " has no disk object";
            LoggingHelper.log(Severity.DEBUG, message, "Array disk object is null.", null);
        }
        Map<ArrayDiskPresentationPathAttribute, List<String>> attributes = new HashMap<ArrayDiskPresentationPathAttribute, List<String>>();
        List<String> emptyValue = Collections.emptyList();
        for (ArrayDiskPresentationPathAttribute attrEnum : attributeList) {
            switch (attrEnum) {
            case ARRAY_PORT_WWN:
                attributes.put(attrEnum, Collections.singletonList(arrayPortId.toString()));
                break;
            case DISK_ID:
                if (diskId == null) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(diskId));
                }
                break;
            case HOST_WWN:
                attributes.put(attrEnum, Collections.singletonList(hostPortId.toString()));
                break;
            case LUN_NUMBER:
                if (diskId == null) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(lunNumber.toString()));
                }
                break;
            default:
                attributes.put(attrEnum, Collections.singletonList("NOT_SUPPORTED"));
                break;
            }
        }
        // Add the last updated attribute.
        long currentTimeStamp = System.currentTimeMillis();
        // This overwrites any NOT_SUPPORTED entry for LAST_UPDATED from the loop. The value is
        // milliseconds since the epoch, not a time read from the array.
        attributes
                .put(ArrayDiskPresentationPathAttribute.LAST_UPDATED, Collections.singletonList(String.valueOf(currentTimeStamp)));
        return attributes;
    }

    /**
     * Get presentation paths of all disks on the given host ports. <br>
     * The attributes of each path returned by the EMDO layer are queried with
     * getPresentationPathAttributes. <br>
     */
    @Override
    public synchronized List<Map<ArrayDiskPresentationPathAttribute, List<String>>> getHostPresentationPathAttributes(String arrayId,
            List<WWN> hostPortWWNs, List<ArrayDiskPresentationPathAttribute> attributeList) throws ArrayCommunicationException {
        // Remove duplicate host ports.
        Set<WWN> hostPortWWN = new HashSet<WWN>();
        hostPortWWN.addAll(hostPortWWNs);
        // Prepare data for the call.
        String arrayName = getArrayDisplayName(arrayId);

        Map<String, List<String>> arrayServers = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
        int serversSize = arrayServers.get("Host Name").size();
        String[] serverNames = new String[serversSize];
        arrayServers.get("Host Name").toArray(serverNames);
        String[] userNames = new String[serversSize];
        arrayServers.get("Login Name").toArray(userNames);
        String[] passwords = new String[serversSize];
        arrayServers.get("Password").toArray(passwords);
        String[] decryptedPwds = HelperMethods.getDecryptedPasswords(passwords);
        String[] hostPorts = new String[hostPortWWN.size()];
        int index = 0;
        for (WWN hostPort : hostPortWWN) {
            hostPorts[index++] = hostPort.toString();
        }
        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);
        try {
            try {
            // Call the EMDO Layer method
            String[] presentationPaths = EMDOLayerWrapper.getHostPresentations(arrayId, arrayName, serverNames, userNames, decryptedPwds,
                    hostPorts);
            List<Map<ArrayDiskPresentationPathAttribute, List<String>>> hostPresentationPaths = new ArrayList<Map<ArrayDiskPresentationPathAttribute, List<String>>>();
            // This layout differs from getDiskPresentations: here the host port comes first (i)
            // and the array port second (i+1), with the LUN number still at i+3.
            for (int i = 0; i < presentationPaths.length; i += 4) {
                String hostPortWwnStr = presentationPaths[i];
                String arrayPortWwnStr = presentationPaths[i + 1];
                String lunNumberStr = presentationPaths[i + 3];
                WWN pathHostPortWWN = WWN.parse(hostPortWwnStr);
                WWN pathArrayPortWWN = WWN.parse(arrayPortWwnStr);
                Long lunNumber = Long.parseLong(lunNumberStr);
                // Each path leads to a further array query made while the instance lock is held,
                // so the time taken grows with the number of paths.
                Map<ArrayDiskPresentationPathAttribute, List<String>> presPathAttr = getPresentationPathAttributes(arrayId, pathArrayPortWWN,
                        lunNumber, pathHostPortWWN, attributeList);
                hostPresentationPaths.add(presPathAttr);
            }
            return hostPresentationPaths;
            } catch (EMDOLayerWrapperException e) {
                throw handleEMDOLayerWrapperException(e, FunctionName.GET_HOST_PATHS, arrayId, arrayName,
                        Arrays.asList(serverNames).toString(), Arrays.asList(userNames).toString(),
                        Collections.nCopies(decryptedPwds.length, "****").toString(), hostPortWWNs);
            }
        } finally {
            decFunctionLockedMap(arrayId);
        }
    }

}
