package com.hp.asi.array.evaemdo;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.core.api.array.Array;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayDisk;
import com.hp.asi.core.api.array.ArrayDiskReplica;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayControllerAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.attributes.ArrayManagementServerAttribute;
import com.hp.asi.core.api.array.attributes.ArrayPortAttribute;
import com.hp.asi.core.api.array.enums.ArrayDiskType;
import com.hp.asi.core.api.array.enums.ArrayModel;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.util.Encryptor;
import com.hp.asi.core.util.LoggingHelper;
import com.hp.asi.core.util.RepositoryHelper;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ArrayAccess implementation for HP EVA arrays, reached through EMDOLayerWrapper. Methods that
 * query the array or the management server are synchronized on this instance, so those calls run
 * one at a time.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    private static final Integer firmware_31xx_41xx_maxMirrorclones = 1;
    private static final Integer firmware_61xx_62xx_maxMirrorclones = 1;
    private static final Integer firmware_0900xxxx_maxMirrorclones = 1;
    private static final Integer firmware_095xxxxx_maxMirrorclones = 1;
    /**
     * Integer.MAX_VALUE stands for no fixed snapclone limit.
     */
    private static final Integer maxSnapclones = Integer.MAX_VALUE;

    private static final Integer firmware_31xx_41xx_maxSnapshots = 7;
    private static final Integer firmware_61xx_62xx_maxSnapshots = 16;
    private static final Integer firmware_0900xxxx_maxSnapshots = 16;
    private static final Integer firmware_095xxxxx_maxSnapshots = 64;
    private static final Integer p6xxx_maxMirrorclones = 1;
    private static final Integer p6xxx_maxSnapshots = 64;
    
    
    /**
     * Builds a new, changeable map of the per-type replication limits for the array, chosen by
     * model and firmware version. An empty attribute set is logged and returns an immutable empty
     * map.
     */
    private synchronized Map<ArrayReplicationType, Integer> maxReplications(Array array)
                    throws ArrayCommunicationException {
        Map<ArrayReplicationType, Integer> replicationTypes = null;
        //retrieve the attributes first
        Map<String, String> emdoAttribs = getArrayRelatedAttributes(array.getName());
        if (emdoAttribs.isEmpty()) {
            String msg =
                         InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperAttributeError);
            LoggingHelper.log(Severity.ERROR, msg, null, null);
            return Collections.emptyMap();
        }
        String model = emdoAttribs.get(ArrayAttribute.MODEL.toString());
        String firmwareVersion = emdoAttribs.get(ArrayAttribute.FIRMWARE_VERSION.toString());
        replicationTypes = new HashMap<ArrayReplicationType, Integer>();
        if (model.equalsIgnoreCase(ArrayModel.HP_P6300.toString()) || model.equalsIgnoreCase(ArrayModel.HP_P6500.toString())) {
            replicationTypes.put(ArrayReplicationType.MIRROR_CLONE, p6xxx_maxMirrorclones);
            replicationTypes.put(ArrayReplicationType.SNAPCLONE, maxSnapclones);
            replicationTypes.put(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED, p6xxx_maxSnapshots);
            replicationTypes.put(ArrayReplicationType.SNAPSHOT_ON_DEMAND, p6xxx_maxSnapshots);
        } else if (model.equalsIgnoreCase(ArrayModel.HP_EVA_4400.toString()) ||
            model.equalsIgnoreCase(ArrayModel.HP_EVA_6400.toString()) || 
            model.equalsIgnoreCase(ArrayModel.HP_EVA_8400.toString())) {
            // Matches exactly eight characters starting with 0900; any other firmware on these
            // models, in any format, gets the 095xxxxx limits.
            if (firmwareVersion.matches("0900....")) { 
                replicationTypes.put(ArrayReplicationType.MIRROR_CLONE, firmware_0900xxxx_maxMirrorclones);
                replicationTypes.put(ArrayReplicationType.SNAPCLONE, maxSnapclones);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED, firmware_0900xxxx_maxSnapshots);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_ON_DEMAND, firmware_0900xxxx_maxSnapshots);
                
            } else {
                replicationTypes.put(ArrayReplicationType.MIRROR_CLONE, firmware_095xxxxx_maxMirrorclones);
                replicationTypes.put(ArrayReplicationType.SNAPCLONE, maxSnapclones);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED, firmware_095xxxxx_maxSnapshots);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_ON_DEMAND, firmware_095xxxxx_maxSnapshots);                
            }
        } else if (model.equalsIgnoreCase(ArrayModel.HP_EVA_4X00_6X00.toString()) ||
                                        model.equalsIgnoreCase(ArrayModel.HP_EVA_8X00.toString())) {
            // Each pattern matches exactly four characters, so 3110 matches while 31100 falls
            // through to the 61xx/62xx limits.
            if (firmwareVersion.matches("31..") || firmwareVersion.matches("41..")) {
                replicationTypes.put(ArrayReplicationType.MIRROR_CLONE, firmware_31xx_41xx_maxMirrorclones);
                replicationTypes.put(ArrayReplicationType.SNAPCLONE, maxSnapclones);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED, firmware_31xx_41xx_maxSnapshots);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_ON_DEMAND, firmware_31xx_41xx_maxSnapshots);
            } else {
                replicationTypes.put(ArrayReplicationType.MIRROR_CLONE, firmware_61xx_62xx_maxMirrorclones);
                replicationTypes.put(ArrayReplicationType.SNAPCLONE, maxSnapclones);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED, firmware_61xx_62xx_maxSnapshots);
                replicationTypes.put(ArrayReplicationType.SNAPSHOT_ON_DEMAND, firmware_61xx_62xx_maxSnapshots);
            }
        }
        // A model not listed above leaves this map empty, so no replication type is offered.
        return replicationTypes;
    }
    
  public synchronized Map<ArrayReplicationType, Integer> getAvailableReplicationTypes(List<ArrayDisk> disks)
      throws ArrayCommunicationException {
    
    //nothing to replicate without at least one disk
    List<ArrayDisk> localDisks = disks;
    // An empty disk list returns an immutable empty map, as does every early return below.
    if(localDisks.size() < 1) {
        return Collections.emptyMap();
    }
    
    
    // Limits come from the array of the first disk only, and the remaining disks are taken to be
    // on that same array. This map is changed below (remove, clear, put), so each call works on
    // the map that maxReplications just built.
    Map<ArrayReplicationType, Integer> replicationTypes = maxReplications(localDisks.get(0).getArray());
    Map<ArrayReplicationType, Integer> diskReplicationTypes = new HashMap<ArrayReplicationType, Integer>();
    
    for(ArrayDisk disk : localDisks){
      //if replications are not allowed do not proceed
        if(!checkReplicationsAllowed(disk))
            return Collections.emptyMap();
        Map<ArrayDiskAttribute, List<String>> attributes = disk.queryAttributes(disk.getSupportedAttributes());
        List<String> disktypeList = attributes.get(ArrayDiskAttribute.DISK_TYPE);
        // A disk with no reported type stops the whole query, not just this disk.
        if(disktypeList.size() == 0) {
            String msg =
                         InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperArrayDiskAttributeError);
            LoggingHelper.log(Severity.ERROR, msg, null, null);
            return Collections.emptyMap();
        }
        String disktype = disktypeList.get(0);
        //now remove MIRROR_CLONE and SNAPCLONE if the disktype is a Mirror Clone Replica Disk
        if(disktype.equalsIgnoreCase(ArrayDiskType.HP_EVA_MIRROR_CLONE.toString())) {
            // This changes the map used for all disks, so a single mirror clone disk in the
            // selection removes these two types from the whole result.
            replicationTypes.remove(ArrayReplicationType.MIRROR_CLONE);
            replicationTypes.remove(ArrayReplicationType.SNAPCLONE);
        }
        // check for the replications of the selected disks
        // if more than one local Replication type is present
        // return from here
        List<ArrayDiskReplica> replicas = disk.getReplications();
        // Only the first replica's type is examined; a disk without replicas adds nothing to
        // diskReplicationTypes.
        if (replicas.size() > 0) {
            Map<ArrayDiskReplicaAttribute, List<String>> replicaAttributeMap = 
            replicas.get(0).queryAttributes(getSupportedArrayDiskReplicaAttributes());
            List<String> replication_type_list = replicaAttributeMap.get(ArrayDiskReplicaAttribute.REPLICATION_TYPE);
            List<String> replication_status_list = replicaAttributeMap.get(ArrayDiskReplicaAttribute.REPLICATION_STATUS);
      
            //only evaluate the replica if its type is known
            if(replication_type_list.size() != 0) {
                String replication_type = replication_type_list.get(0);
                // Expects the status list to have an entry whenever the type list has one.
                String replication_status = replication_status_list.get(0);
                // return immediately if the disk already has a mirror clone replication
                if(replication_type.equalsIgnoreCase(ArrayReplicationType.MIRROR_CLONE.toString()))
                    return Collections.emptyMap();
                else if (replication_type.equalsIgnoreCase(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED.toString())) {
                        // The count is every replica of this disk, classified by the type of the
                        // first one. Across disks the largest count is kept, so the limit is
                        // reduced by the busiest disk: 3 on one disk and 5 on another gives 5.
                        Integer replicationCount = replicas.size();
                        Integer commonreplicationCount = diskReplicationTypes.get(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED);
                        if(commonreplicationCount == null || 
                            replicationCount.intValue() > commonreplicationCount.intValue()) {
                            diskReplicationTypes.put(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED, replicationCount);
                        }
                } else if(replication_type.equalsIgnoreCase(ArrayReplicationType.SNAPSHOT_ON_DEMAND.toString())) {
                        Integer replicationCount = replicas.size();
                        Integer commonreplicationCount = diskReplicationTypes.get(ArrayReplicationType.SNAPSHOT_ON_DEMAND);
                        if(commonreplicationCount == null ||
                            replicationCount.intValue() > commonreplicationCount.intValue()) {
                                diskReplicationTypes.put(ArrayReplicationType.SNAPSHOT_ON_DEMAND, replicationCount);
                        }
                } else {
                    //return immediately if another unknown replication type was found
                    return Collections.emptyMap();
                } 
            }
           
        }
        //if there is more than one replication type return
          if(diskReplicationTypes.size() > 1)
              return Collections.emptyMap();              
       }
    // No existing snapshots on any disk: the full model limits apply, minus any types removed for
    // mirror clone disks.
    if(diskReplicationTypes.size() == 0) {
        LoggingHelper.log(Severity.DEBUG, "replicationTypes: "+ replicationTypes.toString(), "", "");
        return replicationTypes;
    } else if(diskReplicationTypes.size() == 1) {
        //find out the replication type
        ArrayReplicationType type = null;
        // With exactly one key present, the loop leaves type set to that key.
        for(Iterator<ArrayReplicationType> it = diskReplicationTypes.keySet().iterator(); it.hasNext();){
          type = (ArrayReplicationType)it.next();
        }
        
        // Worked example: a P6500 allows 64 snapshots; if the busiest selected disk already holds
        // 3 snapshot replicas, 64 - 3 = 61 and the result is that one type mapped to 61. Every
        // other type is cleared, so only more replicas of the kind already present are offered.
        Integer currentValue = replicationTypes.get(type);
        Integer reducedValue =
                               currentValue.intValue() -
                                                     diskReplicationTypes.get(type).intValue();
        replicationTypes.clear();
        // A remainder of zero or less (for example 16 - 16 = 0) leaves the map empty rather than
        // offering a count of zero.
        if(reducedValue.intValue() > 0)
            replicationTypes.put(type, reducedValue);
        LoggingHelper.log(Severity.DEBUG, "replicationTypes: "+ replicationTypes.toString(), "", "");
        return replicationTypes;
    } else {
        //more than one replication type is present, so nothing is available
        return Collections.emptyMap();        
        
    }
    
  }
    
    /**
     * Returns null when the repository has no entry or no credentials for the server; both cases
     * are logged only at DEBUG. A failure to decrypt the password or to reach the server is thrown
     * as ArrayCommunicationException.
     */
    private synchronized String getManagementServerVersion(String mgmntSrv) throws ArrayCommunicationException {

        String mserverVersion = null;
        RepositoryEntity re = null;
        re = RepositoryHelper.getArrayManagementServerEntity(mgmntSrv, ArrayType.HP_EVA);
        final String LOGIN_NAME = "Login Name";
        final String PASSWORD = "Password";
        if (re != null) {
            String userName = RepositoryHelper.getParameterValue(re, LOGIN_NAME);
            String password = RepositoryHelper.getParameterValue(re, PASSWORD);
            if (userName != null && password != null) {
                // decryption of password stored in repository.
                String decryptedPassword = null;
                try {
                    // The repository stores the password encrypted, and the wrapper is given the
                    // decrypted form.
                    decryptedPassword = Encryptor.getInstance().decrypt(password);
                } catch (GeneralSecurityException e) {
                    String msg = "Error occured while decrypting password";
                    LoggingHelper.logException(msg, e);
                    throw new ArrayCommunicationException(e);
                }
                try {
                    mserverVersion = EMDOLayerWrapper.getMgmtServerVersion(mgmntSrv, userName, decryptedPassword);
                } catch (EMDOLayerWrapperException e) {
                    throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_MGMT_SERVER_VER, mgmntSrv, userName, decryptedPassword);
                }
            } else {
                String errorMsg = "Failed to retrieve management server version of cv server " + mgmntSrv;
                String errorDetails = "Could not retrieve user credentials for cv server " + mgmntSrv + ".  Check if the mangement server is configured in the repository.";
                LoggingHelper.log(Severity.DEBUG, errorMsg, errorDetails, null);
            }
        } else {
            String errorMsg = "Failed to retrieve management server version.";
            String errorDetails = "Could not retrieve management server " + mgmntSrv + ".  Check if the mangement server is configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, errorMsg, errorDetails, null);
        }

        return mserverVersion;
    }

     /**
      * Resolves the server address in both directions, so the caller may pass either a hostname or
      * an IPv4 address, then answers each requested attribute. A lookup failure is logged and does
      * not abort; the affected value stays null.
      */
     public synchronized Map<ArrayManagementServerAttribute, List<String>> getArrayMgmtServerAttributes(String mgmSrv, List<ArrayManagementServerAttribute> managementServerAttributes)
                    throws ArrayCommunicationException {

        String mgmtserverURL = null;
        String mgmtserverIP = null;
        String mgmtserverName = null;
        String managementServerVersion = null;
        float managementServerVersionFloat = 0;
        String port = null;
        String suffix = "";

        managementServerVersion = getManagementServerVersion(mgmSrv);
        if (managementServerVersion != null) {
            try {
                // The version is compared as a number, so only text that Float accepts counts; on
                // failure the value stays 0.
                managementServerVersionFloat = Float.parseFloat(managementServerVersion);
            } catch (NumberFormatException e) {
                String msg = "Could not parse the management serverion version.  Version is " + managementServerVersion;
                LoggingHelper.log(Severity.WARNING, "Parse Error", msg, null);
            }
        }

        // This checks only the dotted-quad shape with one to three digits per part, not that each
        // part is at most 255.
        if (mgmSrv.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
            mgmtserverIP = mgmSrv;
            // Try to convert the IP to a hostname
            try {
                InetAddress serverInetAddress = InetAddress.getByName(mgmtserverIP);
                mgmtserverName = serverInetAddress.getHostName();
            } catch (UnknownHostException e) {
                LoggingHelper.logException("Could not resolve ip address " + mgmtserverIP + " to hostname.", e);
            }            
        } else {
            // Try to convert the hostname to an IP
            mgmtserverName = mgmSrv;
            try {
                InetAddress serverInetAddress = InetAddress.getByName(mgmtserverName);
                byte[] octets = serverInetAddress.getAddress();
                StringBuilder ipAddressBuilder = new StringBuilder();
                for (int i = 0; i < octets.length; i++) {
                    if (i > 0) {
                        ipAddressBuilder.append(".");
                    }
                    // Masking turns Java's signed byte into 0-255, for example byte -64 becomes
                    // 192.
                    ipAddressBuilder.append(octets[i] & 0xFF);
                }                
                mgmtserverIP = ipAddressBuilder.toString();
            } catch (UnknownHostException e) {
                LoggingHelper.logException("Could not resolve hostname " + mgmtserverName + " to ip address." , e);
            }
        }

        Map<ArrayManagementServerAttribute, List<String>> results = new HashMap<ArrayManagementServerAttribute, List<String>>();
        for (ArrayManagementServerAttribute attribute : managementServerAttributes) {
            switch (attribute) {
            case NAME:
                    // If the IP could not be resolved to a hostname above, this list holds a
                    // single null.
                    results.put(attribute, Collections.singletonList(mgmtserverName));
                break;
            case IP:
                    // If the hostname could not be resolved to an IP above, this list holds a
                    // single null.
                    results.put(attribute, Collections.singletonList(mgmtserverIP));
                break;
            case URL:
                if (managementServerVersionFloat < 10) {
                    // 2372 is the url port 
                    port = "2372";
                } else {
                    port = "2374";
                    suffix = "/SPoG";                    
                }
                // Use the port given in the server address, if any
                try {
                    URL input = new URL("https://" + mgmtserverIP);
                    // getPort returns -1 when the address carries no port, which keeps the default
                    // chosen above.
                    int portval = input.getPort();
                    if (portval != -1) {
                        port = new Integer(portval).toString();
                    }
                }
                catch (MalformedURLException e) {
                    // Ignore -- use the default port
                }
                mgmtserverURL = "https://" + mgmtserverIP + ":" + port + suffix;
                results.put(attribute, Collections.singletonList(mgmtserverURL));
                break;
            case VERSION:
                    // An unknown version gives an empty list rather than a null entry.
                    List<String> versionInformation = new ArrayList<String>();
                    if (managementServerVersion != null) {
                        versionInformation.add(managementServerVersion);
                    }
                    results.put(attribute, versionInformation);
                break;
            default:
                    // Attributes outside getSupportedMgmtServerAttributes still get an entry,
                    // holding a marker value, instead of being left out.
                    results.put(attribute, Collections.singletonList("NOT_SUPPORTED"));
                break;
            }
        }
        return results;
    }
    
    
    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    public List<ArrayAttribute> getSupportedArrayAttributes() {
        List<ArrayAttribute> arrayAttributes = new ArrayList<ArrayAttribute>();

        arrayAttributes.add(ArrayAttribute.IDENTIFIER);
        arrayAttributes.add(ArrayAttribute.NAME);
        arrayAttributes.add(ArrayAttribute.SCSI_PRODUCT_ID);
        arrayAttributes.add(ArrayAttribute.SCSI_VENDOR_ID);
        arrayAttributes.add(ArrayAttribute.TYPE);
        arrayAttributes.add(ArrayAttribute.MODEL);
        arrayAttributes.add(ArrayAttribute.FIRMWARE_VERSION);
        arrayAttributes.add(ArrayAttribute.OVERALL_HEALTH_STATUS);
        arrayAttributes.add(ArrayAttribute.SUPPORTED_PROTOCOLS);
        arrayAttributes.add(ArrayAttribute.INSTALLED_LICENSES);
        arrayAttributes.add(ArrayAttribute.MISSING_LICENSES);
        arrayAttributes.add(ArrayAttribute.CONNECTED_PEER_IDS);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_ADD_HOSTGROUP);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_MODIFY_EMPTY_HOSTGROUP);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_MODIFY_PRESENTED_HOSTGROUP);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_DELETE_HOSTGROUP);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_VOLUME_PRESENTATION);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_VOLUME_UNPRESENTATION);
        arrayAttributes.add(ArrayAttribute.SUPPORTED_CREATE_REPLICATION_TYPES);
        arrayAttributes.add(ArrayAttribute.SUPPORTED_SPLIT_REPLICATION_TYPES);
        arrayAttributes.add(ArrayAttribute.SUPPORTED_RESYNC_REPLICATION_TYPES);
        arrayAttributes.add(ArrayAttribute.SUPPORTED_CHANGE_REPLICATION_DIRECTION_REPLICATION_TYPES);
        arrayAttributes.add(ArrayAttribute.SUPPORTS_THIN_PROVISIONING);
        arrayAttributes.add(ArrayAttribute.MAXIMUM_DISK_NAME_SIZE);
        arrayAttributes.add(ArrayAttribute.OBJECT_ID);

        return arrayAttributes;
    }

    /**
     * A new list is built on each call, as with the other getSupported methods.
     */
    public List<ArrayDiskAttribute> getSupportedArrayDiskAttributes() {
        List<ArrayDiskAttribute> supportedAttributes = new ArrayList<ArrayDiskAttribute>();

        supportedAttributes.add(ArrayDiskAttribute.DISK_IDENTIFIER);
        supportedAttributes.add(ArrayDiskAttribute.LUN_WWN);
        supportedAttributes.add(ArrayDiskAttribute.DISK_NAME);
        supportedAttributes.add(ArrayDiskAttribute.DISK_TYPE);
        supportedAttributes.add(ArrayDiskAttribute.DISK_RAID_LEVEL);
        supportedAttributes.add(ArrayDiskAttribute.IS_REPLICATED);
        supportedAttributes.add(ArrayDiskAttribute.CLONE_DISKS);
        supportedAttributes.add(ArrayDiskAttribute.USED_CAPACITY);
        supportedAttributes.add(ArrayDiskAttribute.TOTAL_CAPACITY);
        supportedAttributes.add(ArrayDiskAttribute.ALLOCATED_CAPACITY);
        supportedAttributes.add(ArrayDiskAttribute.REQUESTED_CAPACITY);
        supportedAttributes.add(ArrayDiskAttribute.HEALTH_STATUS);
        supportedAttributes.add(ArrayDiskAttribute.STORAGE_POOL_ID);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID1);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID5);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID6);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_TOTAL_CAPACITY);
        supportedAttributes.add(ArrayDiskAttribute.DISK_GROUP_USED_CAPACITY);        
        supportedAttributes.add(ArrayDiskAttribute.IS_THIN_PROVISIONED);
        supportedAttributes.add(ArrayDiskAttribute.DISK_ACCESS);        
        supportedAttributes.add(ArrayDiskAttribute.COMMENTS);

        return supportedAttributes;
    }

    public List<ArrayDiskPresentationPathAttribute> getSupportedArrayDiskPathAttributes() {
        List<ArrayDiskPresentationPathAttribute> arrayDiskPathAttributes = new ArrayList<ArrayDiskPresentationPathAttribute>();

        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.ARRAY_PORT_WWN);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.ARRAY_PORT_NAME);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.ARRAY_PORT_OPERATIONAL_STATUS);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.ARRAY_PORT_CONNECTION_STATUS);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.ARRAY_PORT_SPEED);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.HOST_WWN);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.HOST_MODE);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.HOST_ACCESS);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.IS_PREFERRED_PATH);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.LUN_NUMBER);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.DISK_ID);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.CONTROLLER_ID);
        arrayDiskPathAttributes.add(ArrayDiskPresentationPathAttribute.CONTROLLER_NAME);

        return arrayDiskPathAttributes;
    }

    public List<ArrayControllerAttribute> getSupportedArrayControllerAttributes() {
        List<ArrayControllerAttribute> arrayControllerAttributes = new ArrayList<ArrayControllerAttribute>();

        arrayControllerAttributes.add(ArrayControllerAttribute.IDENTIFIER);
        arrayControllerAttributes.add(ArrayControllerAttribute.NAME);

        return arrayControllerAttributes;
    }

    public List<ArrayPortAttribute> getSupportedArrayPortAttributes() {
        List<ArrayPortAttribute> arrayPortAttributes = new ArrayList<ArrayPortAttribute>();

        arrayPortAttributes.add(ArrayPortAttribute.IDENTIFIER);
        arrayPortAttributes.add(ArrayPortAttribute.NAME);
        arrayPortAttributes.add(ArrayPortAttribute.PORT_WWN);
        arrayPortAttributes.add(ArrayPortAttribute.NODE_WWN);
        arrayPortAttributes.add(ArrayPortAttribute.HEALTH_STATUS);
        arrayPortAttributes.add(ArrayPortAttribute.CONNECTION_STATUS);
        arrayPortAttributes.add(ArrayPortAttribute.SPEED);
        arrayPortAttributes.add(ArrayPortAttribute.PROTOCOL);
        arrayPortAttributes.add(ArrayPortAttribute.PROCESSOR_IDENTIFIERS);

        return arrayPortAttributes;
    }
    
    public List<ArrayManagementServerAttribute> getSupportedMgmtServerAttributes() {
        List<ArrayManagementServerAttribute> supportedArrayAttributes = new ArrayList<ArrayManagementServerAttribute>();

        supportedArrayAttributes.add(ArrayManagementServerAttribute.NAME);
        supportedArrayAttributes.add(ArrayManagementServerAttribute.IP);
        supportedArrayAttributes.add(ArrayManagementServerAttribute.URL);
        supportedArrayAttributes.add(ArrayManagementServerAttribute.VERSION);

        return supportedArrayAttributes;
    }

}
