package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.jni.CommandViewConnectionException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.enums.ArraySCSIProductId;
import com.hp.asi.core.api.array.enums.ArraySCSIVendorId;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.LUNWWN;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.impl.operational.ApplicationConfiguration;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.CloneStep;
import com.hp.asi.core.api.array.CloneStepRequirement;
import com.hp.asi.core.api.array.CloneTypeRequirement;
import com.hp.asi.core.api.array.attributes.ManagedArrayAttribute;
import com.hp.asi.core.util.Encryptor;
import java.security.InvalidKeyException;
import java.util.Arrays;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import com.hp.asi.array.evaemdo.attributes.EVAArrayPortAttribute;
import com.hp.asi.array.evaemdo.jni.CommandViewNoMgmtException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperWarning;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayPortAttribute;
import com.hp.asi.core.api.array.enums.ArrayProtocol;
import java.io.File;
import com.hp.asi.array.evaemdo.attributes.EVAArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayControllerAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.enums.ArrayHealth;
import com.hp.asi.core.api.array.enums.ArrayModel;
import com.hp.asi.array.evaemdo.attributes.EVADiskGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayDiskType;
import com.hp.asi.core.api.array.enums.ArrayRAIDLevel;
import com.hp.asi.array.evaemdo.attributes.EMDOHostModeEnum;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayDiskPreferredPath;
import com.hp.asi.core.api.array.enums.ArrayPortStatus;
import com.hp.asi.core.api.array.enums.ArrayPresentationHostAccess;
import com.hp.asi.core.api.array.ArrayDisk;
import com.hp.asi.core.api.array.ArrayDiskReplica;
import com.hp.asi.core.api.array.enums.ArrayReplicationStatus;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.util.RepositoryHelper;
import com.hp.asi.core.api.array.Array;
import com.hp.asi.core.api.array.attributes.ArrayManagementServerAttribute;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import com.hp.asi.core.api.array.attributes.ArrayStoragePoolAttribute;
import com.hp.asi.core.api.array.enums.ArrayStoragePoolThinProvisioningSupport;
import com.hp.asi.core.api.array.attributes.ArrayReplicaGroupAttribute;
import com.hp.asi.core.api.array.ArrayAlarm;

/**
 * Provides access to EVA arrays with EMDO connections.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    private static EVAArrayAccessImpl singleton;
    /**
     * Monitors connectionAccess and closeConnection by background thread
     */
    private Thread connectionMonitor = null;
    /**
     * Map containing last connection access time.
     * Keyed by array identifier. refresh closes a connection for each key, so only identifiers
     * with an open connection should be present.
     */
    private Map<String, Date> lastConnectionAccess = Collections.synchronizedMap(new HashMap<String, Date>());
    /**
     * set containing connection closure errors
     */
    private HashSet<String> connectionCloseErrorSet = new HashSet<String>();

    private static final String defaultTimeout = "600000";
    private static final String NOT_SUPPORTED = "NOT_SUPPORTED";
    private static final String NOT_MANAGED = "ARRAY NOT MANAGED";

    private final static Integer firmware_31xx_41xx_maxMirrorclones    = 1;
    private final static Integer firmware_61xx_62xx_maxMirrorclones    = 1;
    private final static Integer firmware_0900xxxx_maxMirrorclones     = 1;
    private final static Integer firmware_095xxxxx_maxMirrorclones     = 1;
    /**
     * Integer.MAX_VALUE serves as "no fixed limit" on snapclones, for every firmware family.
     */
    private final static Integer maxSnapclones                         = Integer.MAX_VALUE;
    /**
     * Snapshot and mirrorclone limits are chosen by firmware family. The names of these constants
     * give the version pattern that each limit applies to.
     */
    private final static Integer firmware_31xx_41xx_maxSnapshots       = 7;
    private final static Integer firmware_61xx_62xx_maxSnapshots       = 16;
    private final static Integer firmware_0900xxxx_maxSnapshots        = 16;
    private final static Integer firmware_095xxxxx_maxSnapshots        = 64;

    /**
     * Limits for the P6xxx models, kept apart from the per-firmware limits above.
     */
    private final static Integer p6xxx_maxMirrorclones = 1;
    private final static Integer p6xxx_maxSnapshots = 64;

    // Per array, maps parsed disk identifiers to their updated sizes.
    private final Map<String, Map<String, String>> updatedDiskSizes;
    // Maps the array identifier to the display name on the array
    private Map<String, String> arrayDisplayNamesMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Maps from array to port WWNs and from port WWN back to array. refresh clears both.
     */
    private Map<String, List<WWN>> arrayPortsMap = Collections.synchronizedMap(new HashMap<String, List<WWN>>());
    /**
     * Cache of port WWN to array identifier, filled by successful lookups in getArrayIdentifier so
     * a known port skips the management server round trip.
     */
    private Map<WWN, String> portArrayMap = Collections.synchronizedMap(new HashMap<WWN, String>());

    /**
     * Creates the single instance lazily. The method is synchronized, so concurrent first calls
     * cannot construct two instances or load the native library twice. If the constructor throws,
     * nothing is stored.
     */
    public static synchronized EVAArrayAccessImpl getInstance() {
        if (singleton == null) {
            singleton = new EVAArrayAccessImpl();
        }
        return singleton;
    }

    /**
     * Defines the names and associated data of all the native EVA EMDO layer
     * API functions exposed through the {@link EVAArrayAccessImpl} class.
     */
    enum FunctionName {

        GET_DISK_SIZE(
                // Title:
                "Failed to retrieve the disk size",
                // Description:
                "Failed to retrieve the disk size",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        GET_ARRAY_DISPLAY_NAME(
                // Title:
                "Failed to get array's display name",
                // Description:
                "Failed to get array's display name",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_COPY_PROGRESS(
                // Title:
                "Failed to get the clone progress.",
                // Description:
                "Failed to retrieve the clone progress status ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        CREATE_CLONE(
                // Title:
                "Failed to create a clone.",
                // Description:
                "Failed to create a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        PRE_SUSPEND_CLONE(
                // Title:
                "Failed to pre-suspend a clone.",
                // Description:
                "Failed to pre-suspend a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        CLEANUP_PRE_SUSPEND_CLONE(
                // Title:
                "Failed to cleanup during pre-suspend clone.",
                // Description:
                "Failed to cleanup during pre-suspend clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        SUSPEND_CLONE(
                // Title:
                "Failed to suspend a clone.",
                // Description:
                "Failed to suspend a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        CLEANUP_SUSPEND_CLONE(
                // Title:
                "Failed to cleanup during suspend clone.",
                // Description:
                "Failed to cleanup during suspend clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        POST_SUSPEND_CLONE(
                // Title:
                "Failed to post-suspend a clone.",
                // Description:
                "Failed to post-suspend a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        CREATE_DISK(
                // Title:
                "Failed to create disk",
                // Description:
                "Failed to create disk",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        DELETE_DISK(
                // Title:
                "Failed to delete a disk.",
                // Description:
                "Failed to delete a disk ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        EXPAND_DISK(
                // Title:
                "Failed to expand disk",
                // Description:
                "Failed to expand disk",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        PRESENT_CLONE(
                // Title:
                "Failed to present a clone.",
                // Description:
                "Failed to present a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        DO_UNPRESENT(
                // Title:
                "Failed to unpresent a clone.",
                // Description:
                "Failed to unpresent a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        WAIT_FOR_CLONE_SYNC(
                // Title:
                "Failed while waiting for the clone to finish synchronizing",
                // Description:
                "Failed while waiting for the clone to finish synchronizing",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        WAIT_FOR_DISK_EXPANSION(
                // Title:
                "Failed while waiting for the disk expansion",
                // Description:
                "Failed while waiting for the disk expansion",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                1),
        GET_MANAGED_ARRAYS(
                // Title:
                "Failed to obtain managed arrays",
                // Description:
                "Failed to obtain managed arrays",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        CHECK_MANAGEMENT_CONNECTION(
                // Title:
                "Failed to check the management connection",
                // Description:
                "Failed to check the management connection",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        OPEN_CONNECTION(
                // Title:
                "Failed to open the connection",
                // Description:
                "Failed to open the connection",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        CLOSE_CONNECTION(
                // Title:
                "Failed to close the connection",
                // Description:
                "Failed to close the connection",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_PORTS(
                // Title:
                "Failed to obtain array port WWNs",
                // Description:
                "Failed to obtain array port WWNs",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_ATTRIBUTES(
                // Title:
                "Failed to obtain array attributes",
                // Description:
                "Failed to obtain array attributes",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_IDENTIFIER(
                // Title:
                "Failed to obtain array identifier",
                // Description:
                "Failed to obtain array identifier",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_FIRMWARE_VERSION(
                // Title:
                "Failed to obtain array firmware version",
                // Description:
                "Failed to obtain array firmware version",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_HEALTH(
                // Title:
                "Failed to obtain array health status",
                // Description:
                "Failed to obtain array health status",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_CONTROLLER_ID(
                // Title:
                "Failed to obtain array controller Id",
                // Description:
                "Failed to obtain array controller Id",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_CONTROLLER_ATTRIBUTES(
                // Title:
                "Failed to obtain array controller name",
                // Description:
                "Failed to obtain array controller name",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_CONTROLLER_SN(
                // Title:
                "Failed to obtain array controller serial number",
                // Description:
                "Failed to obtain array controller serial number",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_ATTRIBUTES(
                // Title:
                "Failed to obtain array disk attributes",
                // Description:
                "Failed to obtain array disk attributes",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_LOCAL_REPLICA_ATTRIBUTES(
                // Title:
                "Failed to obtain array disk replica attributes",
                // Description:
                "Failed to obtain array disk replica attributes",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_DISK_GROUP_ATTRIBUTES(
                // Title:
                "Failed to obtain array disk group attributes",
                // Description:
                "Failed to obtain array disk group attributes",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_DISK_STORAGE_POOL(
                // Title:
                "Failed to obtain array disk storage pool",
                // Description:
                "Failed to obtain array disk storage pool",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_DISK_STORAGE_POOL_CAPACITY(
                // Title:
                "Failed to obtain array disk storage pool capacity",
                // Description:
                "Failed to obtain array disk storage pool capacity",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_REPLICAS(
                // Title:
                "Failed to obtain array disk replicas",
                // Description:
                "Failed to obtain array disk replicas",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_IDENTIFIER(
                // Title:
                "Failed to obtain array disk identifier",
                // Description:
                "Failed to obtain array disk identifier",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        IS_DISK_THIN_PROVISIONED(
                // Title:
                "Failed to verify if array disk is thin provisioned",
                // Description:
                "Failed to verify if array disk is thin provisioned",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        IS_DISK_CLONED(
                // Title:
                "Failed to verify if array disk is cloned",
                // Description:
                "Failed to verify if array disk is cloned",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_PORT_ATTRIBUTES(
                // Title:
                "Failed to retrieve array port attributes",
                // Description:
                "Failed to retrieve array port attributes",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_PORT_STATUS(
                // Title:
                "Failed to obtain array port speed",
                // Description:
                "Failed to obtain array port status",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_HOST_ATTRIBUTES(
                // Title:
                "Failed to obtain host group",
                // Description:
                "Failed to obtain host group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_HOST_PORT_WWNS(
                // Title:
                "Failed to obtain host group",
                // Description:
                "Failed to obtain host group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_CONTROLLER_ID(
                // Title:
                "Failed to obtain controller id",
                // Description:
                "Failed to obtain controller id",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        IS_PREFERRED_PATH(
                // Title:
                "Failed to verify if the path is the preferred path",
                // Description:
                "Failed to verify if the path is the preferred path",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_HOST_MODE(
                // Title:
                "Failed to obtain host mode",
                // Description:
                "Failed to obtain host mode",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_HOST_ACCESS(
                // Title:
                "Failed to obtain host access",
                // Description:
                "Failed to obtain host access",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_STATUS(
                // Title:
                "Failed to obtain array disk status",
                // Description:
                "Failed to obtain array disk status",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_CLONE_ARRAY_NAME(
                // Title:
                "Failed to obtain clone array name",
                // Description:
                "Failed to obtain clone array name",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_CLONE_ARRAY_WWN(
                // Title:
                "Failed to obtain clone array wwn",
                // Description:
                "Failed to obtain clone array wwn",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_CLONE_SOURCE(
                // Title:
                "Failed to obtain the source disk of the clone",
                // Description:
                "Failed to obtain the source disk of the clone",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_MGMT_SERVER_VER(
                // Title:
                "Failed to obtain the array management server version",
                // Description:
                "Failed to obtain the array management server version",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_DISK_HOST_PATHS(
                // Title:
                "Failed to obtain disk paths of array disk",
                // Description:
                "Failed to obtain disk paths of array disk",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_HOST_PATHS(
                // Title:
                "Failed to obtain host paths",
                // Description:
                "Failed to obtain host paths",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_CLONE_DISKS_ATTRIBUTES(
                // Title:
                "Failed to obtain clone disks attributes",
                // Description:
                "Failed to obtain clone disks attributes",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_IDS_BY_DISKNAMES(
                // Title:
                "Failed to obtain array disk IDs by disk names",
                // Description:
                "Failed to obtain array disk IDs by disk names",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_ARRAY_DISK_IDS_BY_POOLNAME(
                // Title:
                "Failed to obtain array disk IDs by pool name",
                // Description:
                "Failed to obtain array disk IDs by pool name",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        CREATE_HOST_GROUP (
                // Title:
                "Failed to create host group",
                // Description:
                "Failed to create host group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        DELETE_HOST_GROUP (
                // Title:
                "Failed to delete host group",
                // Description:
                "Failed to delete host group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        MODIFY_HOST_GROUP (
                // Title:
                "Failed to modify host group",
                // Description:
                "Failed to modify host group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_AVAILABLE_REPLICATION_TYPES(
                // Title:
                "Failed to obtain the available replication types",
                // Description:
                "Failed to obtain the available replication types",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        REFRESH_RESOURCE(
                // Title:
                "Failed to refresh resource",
                // Description:
                "Failed to refresh resource",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_REPLICATION_GROUP(
                // Title:
                "Failed to obtain array replication group",
                // Description:
                "Failed to obtain array replication group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        GET_REPLICATION_ARRAY_DISK(
                // Title:
                "Failed to obtain array disk in replication group",
                // Description:
                "Failed to obtain array disk in replication group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        PERFORM_FAILOVER(
                // Title:
                "Failed to perform failover",
                // Description:
                "Failed to perform failover",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        SUSPEND_REPLICATION(
                // Title:
                "Failed to suspend replication",
                // Description:
                "Failed to suspend replication",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        RESUME_REPLICATION(
                // Title:
                "Failed to resume replication",
                // Description:
                "Failed to resume replication",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        MODIFY_REPLICATION(
                // Title:
                "Failed to modify replication group",
                // Description:
                "Failed to modify replication group",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        ROLLBACK(
                // Title:
                "Failed to restore replication disk",
                // Description:
                "Failed to restore replication disk",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        MODIFY_DISK(
                // Title:
                "Failed to modify disk",
                // Description:
                "Failed to modify disk",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1),
        ACTIVE_MANAGE_ARRAYS(
                // Title:
                "Failed to active array on the management server",
                // Description:
                "Failed to active array on the management server",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                -1);

        private final String title;
        private final String description;
        /**
         * The index in the parameter list of the functions where the arraydisks
         * are located. -1 if not arraydisk-related.
         */
        private final int index;

        FunctionName(String title, String description, int index) {
            this.title = title;
            this.description = description;
            this.index = index;
        }

        String getTitle() {
            return title;
        }

        String getDescription() {
            return description;
        }

        int getIndex() {
            return index;
        }

        /**
         * Returns null when the entry has no disk argument (index -1); otherwise returns the text
         * form of the argument at that index. If that argument is a List, its toString form is
         * returned, for example "[a, b]". An index past the end of actualArgs throws
         * ArrayIndexOutOfBoundsException.
         */
        String getTargetDisks(Object[] actualArgs) {
            if (index == -1) {
                return null;
            } else {
                return actualArgs[index].toString();
            }
        }
    }

    /**
     * Synchronized collections allow single get and put calls from several threads. Sequences of
     * several calls, such as the counter updates, rely on the synchronized helper methods instead.
     * lockedDisks holds the disk ids between calls. preSuspendClone adds them and leaves them held on success.
     * cleanupPreSuspendClone, cleanupSuspendClone and postSuspendClone release them. suspendClone
     * and preSuspendClone release them only on their failure paths.
     * Source disks of a clone in progress are put here before the EMDO call and taken out in
     * finally. The set is synchronized because HelperMethods changes it.
     */
    private final Set<String> lockedDisks = Collections.synchronizedSet(new HashSet<String>());
    private Map<String, Integer> functionLockedMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Counts the native calls in progress for one identifier. The first call stores 1, and each
     * later call adds one. The method is synchronized, so the read and the write happen as one
     * step; the synchronized map alone would not make this get-then-put atomic.
     */
    private synchronized void incFunctionLockedMap(String key) {
        Integer count = functionLockedMap.get(key);
        if (count == null) {
            count = 1;
        } else {
            count = count + 1;
        }
        functionLockedMap.put(key, count);
    }

    /**
     * An unknown key is stored as 0 instead of being decremented. Every other key is decremented
     * by one. Calls are meant to pair with incFunctionLockedMap through a finally block, so the
     * count returns to its earlier value whether the native call succeeds or fails.
     */
    private synchronized void decFunctionLockedMap(String key) {
        Integer count = functionLockedMap.get(key);
        if (count == null) {
            count = 0;
        } else {
            count = count - 1;
        }
        functionLockedMap.put(key, count);
    }

    /**
     * Reading a count also cleans up: a key whose count is below 1 is removed from the map before
     * the count is returned. Callers therefore get 0 or less for an identifier with no native call
     * in progress, and that entry is dropped as a side effect of the check.
     */
    private synchronized int getFunctionLockCount(String key) {
        Integer count = functionLockedMap.get(key);
        if (count == null) {
            count = 0;
        }
        if (count < 1)
            functionLockedMap.remove(key);
        return count;
    }

    /**
     * Wraps {@link LUNWWN#parse(String)}, and if the given identifier can't be
     * parsed as a {@link LUNWWN} uses {@link WWN#parse(String)} instead, so
     * that the canonical format is used for any identifier.
     *
     * @return A String object representing the identifier after parsing.
     */
    private String parseDiskIdentifier(String diskIdentifier) {
        // A null or empty identifier is returned unchanged. Anything else is first parsed as a
        // LUNWWN. Only an IllegalArgumentException from that parse triggers the WWN fallback. If
        // WWN.parse also rejects the text, its exception reaches the caller.
        try {
            if (diskIdentifier == null || diskIdentifier.isEmpty()) {
                return diskIdentifier;
            }
            return LUNWWN.parse(diskIdentifier).toString();
        } catch (IllegalArgumentException ex) {
            return WWN.parse(diskIdentifier).toString();
        }
    }

    /**
     * Wraps {@link #parseDiskIdentifier(String)} to parse a list of
     * identifiers.
     *
     * @return A List of String objects, each one representing an identifier
     * after parsing.
     */
    private List<String> parseDiskIdentifiers(List<String> diskIdentifiers) {
        final List<String> parsedIdentifiers = new ArrayList<String>(
                diskIdentifiers.size());
        for (String diskIdentifier : diskIdentifiers) {
            parsedIdentifiers.add(parseDiskIdentifier(diskIdentifier));
        }
        return parsedIdentifiers;
    }

    private String parseWWN(String wwn) {
        if (wwn == null || wwn.isEmpty()) {
            return wwn;
        }
        return WWN.parse(wwn).toString();
    }

    // Rounds each byte size up to a whole number of GB (1024^3 bytes).
    private List<Long> roundUpToGBInBytes(List<Long> bytes) {
        final List<Long> gbBytes = new ArrayList<Long>(bytes.size());
        for (Long byteSize : bytes) {
            // The division uses doubles so that Math.ceil sees the fractional part. Integer
            // division would truncate, so the size would be rounded down instead of up.
            final Double gb = Double.valueOf(Math.ceil((byteSize / 1024.0 / 1024 / 1024)));
            // gb.longValue() is a long, so the whole product is computed in long arithmetic and
            // does not overflow at int range.
            final Long gbByteSize = gb.longValue() * 1024 * 1024 * 1024;
            gbBytes.add(gbByteSize);
        }
        return gbBytes;
    }

    // Rounds byte sizes given as strings up to a whole number of GB.
    private String[] roundUpToGBInBytes(String[] bytes) {
        List<Long> byteSizes = new ArrayList<Long>(bytes.length);
        for (String byteSize: bytes) {
            byteSizes.add(Long.valueOf(byteSize));
        }
        byteSizes = roundUpToGBInBytes(byteSizes);
        final String[] gbBytes = new String[byteSizes.size()];
        for (int i = 0; i < byteSizes.size(); i ++) {
            gbBytes[i] = byteSizes.get(i).toString();
        }
        return gbBytes;
    }

    /**
     * Records the new sizes of the given disks of an array, keyed by the
     * parsed disk identifiers.
     *
     * @param arrayEMDO - The EMDO interface of the array that the disks
     * belong to.
     * @param diskIds - The list of disk ids.
     * @param newDiskSizes - The list of disk sizes, in the order of diskIds.
     */
    private void updateDiskSizes(String arrayEMDO, List<String> diskIds,
            List<String> newDiskSizes) {
        // When there is no size map, the method does nothing and records no sizes.
        if (updatedDiskSizes == null) {
            return;
        }
        // The inner map for an array is created the first time a size is recorded for that array.
        Map<String, String> diskSizes = updatedDiskSizes.get(arrayEMDO);
        if (diskSizes == null) {
            diskSizes = new HashMap<String, String>();
            updatedDiskSizes.put(arrayEMDO, diskSizes);
        }
        // diskIds and newDiskSizes are matched by position, so newDiskSizes must be at least as
        // long as diskIds. If it is shorter, get(i) throws IndexOutOfBoundsException. Keys are the
        // parsed identifiers, so different spellings of the same disk overwrite one entry. For
        // duplicate ids, the last size in the list wins.
        for (int i = 0; i < diskIds.size(); i++) {
            diskSizes.put(parseDiskIdentifier(diskIds.get(i)), newDiskSizes.get(i));
        }
    }

    /**
     * Gets the latest size of that corresponding to the given disk id.
     *
     * @param arrayEMDO - The EMDO interface of the array that this disk
     * belongs to.
     * @param diskId - The disk id.
     * @return The latest size for this disk id. Null if this disk id had not
     * been resized.
     */
    private String getUpdatedDiskSize(String arrayEMDO, String diskId) {
        // A null result means no size has been recorded for this disk on this array. It does not
        // mean the disk is missing.
        if (updatedDiskSizes == null) {
            return null;
        }
        Map<String, String> diskSizes = updatedDiskSizes.get(arrayEMDO);
        if (diskSizes == null) {
            return null;
        }
        // The lookup parses the disk id the same way updateDiskSizes does, so both sides use the
        // canonical form and a differently formatted id still finds its entry.
        return diskSizes.get(parseDiskIdentifier(diskId));
    }

    /**
     * Private, so the only way to get an instance is getInstance. The native library must be
     * loaded before initializeEMDOWrapper, because that call goes through the wrapper's native
     * code. Any failure here is rethrown as a RuntimeException. getInstance then leaves the
     * singleton null, so the next getInstance call tries the whole load again.
     */
    private EVAArrayAccessImpl() {
        try {
            // Loading array dll
            System.loadLibrary("array_evaemdo_wrapper");
            // The registry path comes from the application configuration. When the
            // "ArrayRegistryPath.32bit" property is not set, the built-in default is used.
            final String registryPath = ApplicationConfiguration.getProperty(
                    "ArrayRegistryPath.32bit",
                    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Hewlett-Packard\\SI_for_VMWare");
            EMDOLayerWrapper.initializeEMDOWrapper(new String[]{registryPath});
        } catch (Exception ex) {
            final String errorMsg = "Error occured while loading array_evaemdo_wrapper dll.";
            LoggingHelper.logException(errorMsg, ex);
            throw new RuntimeException(errorMsg + ". " + ex.getMessage());
        }
        // The field is assigned last. If loading fails, the constructor throws before this line
        // and no instance escapes.
        this.updatedDiskSizes = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    }

    /**
     * Closes all currently opened connections to array management servers from
     * this array access object and clears the cached array data.
     */
    public synchronized void refresh() {
        // Errors from closing are swallowed, so one connection that fails to close does not stop
        // the others from being closed or the caches from being cleared.
        for (String arrayIdentifier : lastConnectionAccess.keySet()) {
            try {
                closeConnection(arrayIdentifier, "");
            } catch (ArrayCommunicationException e) {
                // ignored
            } catch (CommandViewConnectionException e) {
                // ignored
            }
        }
        // The caches are cleared only after every close has been attempted. After this, display
        // names and port data are fetched again on next use.
        lastConnectionAccess.clear();
        arrayDisplayNamesMap.clear();
        // The two port maps are cleared together so neither keeps entries that the other no longer
        // has.
        arrayPortsMap.clear();
        portArrayMap.clear();
    }

    /**
     * @return true
     */
    public boolean provisioningRequiresRefresh() {
        return true;
    }

    /**
     * Synchronized on the singleton, so concurrent requests for a name that is not yet cached make
     * one native call at a time, not several at once.
     */
    public synchronized String getArrayDisplayName(String arrayIdentifier)
            throws ArrayCommunicationException {
        // Check if this display name of the array with the given identifier has already been retrieved
        String arrayDisplayName = arrayDisplayNamesMap.get(arrayIdentifier);
        if (arrayDisplayName != null) {
            return arrayDisplayName;
        }
        Map<String, List<String>> managementServers =
                HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);

        if (managementServers != null && !managementServers.isEmpty()) {
            // The "Host Name", "Login Name" and "Password" lists are read as parallel lists that
            // share one index per management server. All three arrays are sized from the host-name
            // count.
            final int serverCount = managementServers.get("Host Name").size();
            String[] mgmt_servers = new String[serverCount];
            managementServers.get("Host Name").toArray(mgmt_servers);
            String[] user_names = new String[serverCount];
            managementServers.get("Login Name").toArray(user_names);
            String[] passwords = new String[serverCount];
            managementServers.get("Password").toArray(passwords);
            // Passwords are stored encrypted in the repository and must be decrypted before they
            // are passed to the native layer.
            passwords = HelperMethods.getDecryptedPasswords(passwords);
            connectionAccessed(arrayIdentifier);
            // The count is raised before the native call and lowered in the finally block, so it
            // stays balanced when getDisplayName throws.
            incFunctionLockedMap(arrayIdentifier);
            try {
                arrayDisplayName = EMDOLayerWrapper.getDisplayName(
                        arrayIdentifier, null, mgmt_servers, user_names, passwords);
                arrayDisplayNamesMap.put(arrayIdentifier, arrayDisplayName);
            } catch (EMDOLayerWrapperException e) {
                // arrayDisplayName is still null here, because the cache lookup missed and the
                // native call did not return.
                throw handleEMDOLayerWrapperException(
                        e, FunctionName.GET_ARRAY_DISPLAY_NAME,
                        arrayIdentifier, arrayDisplayName, mgmt_servers,
                        user_names, Collections.nCopies(passwords.length, "****"));
            } finally {
                decFunctionLockedMap(arrayIdentifier);
            }
        } else {
            final String message = "Cannot get display name of array with identifier "
                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
                    "No management server is configured in the repository for this array.", null);
            return null;
        }

        return arrayDisplayName;
    }

    @Override
    public List<ArrayType> getSupportedArrayTypes() {
        // The array type is fixed: every identifier passed to getArrayType is reported as HP_EVA,
        // including identifiers this class does not manage.
        return Collections.singletonList(ArrayType.HP_EVA);
    }

    /**
     * Builds a new map on every call, so a caller that changes the result does not affect later
     * calls.
     */
    public Map<ArraySCSIVendorId, List<ArraySCSIProductId>> getSupportedSCSIVendorProducts() {
        final Map<ArraySCSIVendorId, List<ArraySCSIProductId>> arraySCSIVendorProducts =
                new HashMap<ArraySCSIVendorId, List<ArraySCSIProductId>>();
        final List<ArraySCSIProductId> hpScsiProductIds =
                new ArrayList<ArraySCSIProductId>();
        hpScsiProductIds.add(ArraySCSIProductId.HSV200);
        hpScsiProductIds.add(ArraySCSIProductId.HSV210);
        hpScsiProductIds.add(ArraySCSIProductId.HSV300);
        hpScsiProductIds.add(ArraySCSIProductId.HSV400);
        hpScsiProductIds.add(ArraySCSIProductId.HSV450);
        hpScsiProductIds.add(ArraySCSIProductId.HSV340);
        hpScsiProductIds.add(ArraySCSIProductId.HSV360);
        arraySCSIVendorProducts.put(ArraySCSIVendorId.HP,
                hpScsiProductIds);
        return arraySCSIVendorProducts;
    }

    public ArrayType getArrayType(String arrayIdentifier) {
        return ArrayType.HP_EVA;
    }

    /**
     * Returns the progress of the clone or clones in percentage.
     *
     * @param arrayIdentifierOrDiskIdentifier A WWN of the array or the disk
     * identifier of one of its disks.
     * @param diskIdentifiers The list of disks.
     * @return List of the progresses matching the order they were in the input
     * list.
     */
    private synchronized List<Integer> getCopyProgress(final String arrayIdentifierOrDiskIdentifier, final List<String> diskIdentifiers)
            throws ArrayCommunicationException, UnsupportedOperationException {
        LoggingHelper.logTraceMethodEntry(new Object[]{arrayIdentifierOrDiskIdentifier, diskIdentifiers});
        // This empty list is replaced on success. It is never returned on a failure path, because
        // each catch rethrows.
        List<Integer> ret = new ArrayList<Integer>();
        int[] progresses = null;
        // The progress array from the native layer follows the order of this array, and that is
        // what keeps the returned list in the input order.
        final String[] wwns = diskIdentifiers.toArray(new String[diskIdentifiers.size()]);
        connectionAccessed(arrayIdentifierOrDiskIdentifier);
        // Locks by the identifier the caller passed, which may be either an array or a disk
        // identifier. A call made with a disk id is counted under a different key from one made
        // with its array's id.
        incFunctionLockedMap(arrayIdentifierOrDiskIdentifier);
        try {
            progresses = EMDOLayerWrapper.getCopyProgress(arrayIdentifierOrDiskIdentifier, wwns);
            ret = HelperMethods.getCopyProgresses(progresses);
        } catch (EMDOLayerWrapperException ex) {
            throw handleEMDOLayerWrapperException(ex,
                    FunctionName.GET_COPY_PROGRESS, arrayIdentifierOrDiskIdentifier, diskIdentifiers);
        } catch (RuntimeException re) {
            LoggingHelper.logTraceMethodException(re, new Object[]{arrayIdentifierOrDiskIdentifier, diskIdentifiers});
            throw re;
        } catch (Error e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{arrayIdentifierOrDiskIdentifier, diskIdentifiers});
            throw e;
        } finally {
            decFunctionLockedMap(arrayIdentifierOrDiskIdentifier);
        }
        // The exit trace is reached only on success. Every failure path has already been traced by
        // one of the catch blocks.
        LoggingHelper.logTraceMethodExit(progresses, new Object[]{arrayIdentifierOrDiskIdentifier, diskIdentifiers});
        return ret;
    }

	/**
	 * Locks the disks and, for the fully allocated and snapclone types, creates containers and
	 * returns their names. SNAPSHOT_ON_DEMAND only runs a check and returns null, as does a
	 * tolerated warning.
	 */
	public synchronized List<String> preSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds,
			ArrayReplicationType type, List<Map<DiskPropertyType, String>> props)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		List<String> output = null;
		String[] disks;
		String[] snapshotNames;
		String[] suggestedDiskNames;
		String[] suggestedRAIDLevels;
		String[] suggestedDiskGroups;
		String[] suggestedDiskComments;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		disks = HelperMethods.toArray(diskIds);
		suggestedDiskNames = HelperMethods.getSuggestedNames(props);
		suggestedRAIDLevels = HelperMethods.getRAIDTypes(props);
		suggestedDiskGroups = HelperMethods.getDiskGroups(props);
		suggestedDiskComments = HelperMethods.getPropertyArrayNoNull(props, DiskPropertyType.SUGGESTED_COMMENTS);
		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		// The "Host Name", "Login Name" and "Password" lists are read as parallel: entry i of each
		// belongs to the same management server. The arrays are sized from the host list.
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		// Incremented only after the server details are gathered, so it is always paired with the
		// decrement in the finally block. The disks are locked at the same point, so a failure
		// while gathering them leaves no disk locked.
		incFunctionLockedMap(arrayId);
		HelperMethods.lockDisks(diskIds, lockedDisks);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.snapshotOnDemandCheck(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {

				snapshotNames = EMDOLayerWrapper.createContainer(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase(), suggestedDiskNames, suggestedRAIDLevels, suggestedDiskGroups,
						suggestedDiskComments);
				output = HelperMethods.toList(snapshotNames);
			} else {
				// Released here because no finally block in this method unlocks the disks.
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw new UnsupportedOperationException();
			}
		} catch (EMDOLayerWrapperException e) {
			// A warning is swallowed, so the disks stay locked and the method returns null. Any
			// other wrapper error unlocks the disks before it is rethrown.
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props)) {
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw handleEMDOLayerWrapperException(e, FunctionName.PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props);
			}
		} catch (RuntimeException | Error e) {
			HelperMethods.unlockDisks(diskIds, lockedDisks);
			throw e;
		} finally {
			decFunctionLockedMap(arrayId);
		}

		LoggingHelper.logTraceMethodExit(output, new Object[] { arrayId, diskIds, targetIds });
		return output;
	}

	
	public synchronized void cleanupPreSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds, ArrayReplicationType type)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		String[] targets;

		disks = HelperMethods.toArray(diskIds);
		targets = HelperMethods.toArray(targetIds);

		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.cleanupSnapshotOnDemandCheck(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				EMDOLayerWrapper.cleanupCreateContainer(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
			} else {
				throw new UnsupportedOperationException();
			}
		} catch (EMDOLayerWrapperException e) {
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.CLEANUP_PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type)) {
				throw handleEMDOLayerWrapperException(e, FunctionName.CLEANUP_PRE_SUSPEND_CLONE, arrayId, diskIds, targetIds, type);
			}
		} finally {
			decFunctionLockedMap(arrayId);
			// Runs on every path, including unsupported types and errors, so the locks taken by
			// preSuspendClone are always released here.
			HelperMethods.unlockDisks(diskIds, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, diskIds, targetIds });
	}

	
	/**
	 * Does not lock disks itself but releases them on every failure path. On success the locks
	 * from preSuspendClone stay held for the cleanup or post step.
	 */
	public synchronized List<String> suspendClone(String arrayId, List<String> diskIds, List<String> targetIds,
			ArrayReplicationType type, List<Map<DiskPropertyType, String>> props)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		String[] targets;
		String[] snapshotNames = null;
		String[] returnedNames;
		String[] suggestedDiskNames;
		String[] suggestedRAIDLevels;
		String[] suggestedDiskComments;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		// Initialize string arrays
		disks = HelperMethods.toArray(diskIds);
		targets = HelperMethods.toArray(targetIds);
		suggestedDiskNames = HelperMethods.getSuggestedNames(props);
		suggestedRAIDLevels = HelperMethods.getRAIDTypes(props);
		suggestedDiskComments = HelperMethods.getPropertyArrayNoNull(props, DiskPropertyType.SUGGESTED_COMMENTS);

		// Initialize objects for array server information
		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				snapshotNames = EMDOLayerWrapper.createSnapshotOnDemand(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase(), suggestedDiskNames, suggestedRAIDLevels, suggestedDiskComments);
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				// multi-snap only when every source disk is distinct
				if ((new HashSet<String>(diskIds)).size() == diskIds.size()) {
					// Example: ["A","B"] has 2 distinct of 2 and takes this branch. ["A","A"] has
					// 1 distinct of 2 and goes to createSnapshotFullyAllocated.
					snapshotNames = EMDOLayerWrapper.createMultiSnap(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
				} else {
					snapshotNames = EMDOLayerWrapper.createSnapshotFullyAllocated(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
				}
			} else {
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw new UnsupportedOperationException();
			}
		} catch (EMDOLayerWrapperException e) {
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props)) {
				HelperMethods.unlockDisks(diskIds, lockedDisks);
				throw handleEMDOLayerWrapperException(e, FunctionName.SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props);
			}
		} catch (UnsupportedOperationException e) {
			throw e;
		} catch (RuntimeException e) {
			// Runtime failures and errors from the native layer are logged and surfaced as
			// ArrayCommunicationException after the disks are unlocked.
			HelperMethods.unlockDisks(diskIds, lockedDisks);
			LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, targetIds });
			throw new ArrayCommunicationException();
		} catch (Error e) {
			HelperMethods.unlockDisks(diskIds, lockedDisks);
			LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, targetIds });
			throw new ArrayCommunicationException();
		} finally {
			decFunctionLockedMap(arrayId);
		}

		// A tolerated warning leaves no names: null is returned, as preSuspendClone does.
		if (snapshotNames == null) {
			return null;
		}
		// Each name is parsed as a LUNWWN only to log its normalized form. Parsing happens outside
		// the try block, so a parse exception propagates unchanged.
		returnedNames = new String[snapshotNames.length];

		for (int index = 0; index < snapshotNames.length; ++index) {
			LUNWWN lun = LUNWWN.parse(snapshotNames[index]);
			returnedNames[index] = lun.toString();
		}

		LoggingHelper.logTraceMethodExit(returnedNames, new Object[] { arrayId, targetIds });

		// Returns the names exactly as the native layer gave them, not the parsed forms.
		return HelperMethods.toList(snapshotNames);
	}

	
	public synchronized void cleanupSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds, ArrayReplicationType type)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		String[] targets;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		// Initialize string arrays
		disks = HelperMethods.toArray(diskIds);
		targets = HelperMethods.toArray(targetIds);

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.cleanupCreateSnapshotOnDemand(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				// Used for both the fully allocated and snapclone types, whichever create call
				// suspendClone made.
				EMDOLayerWrapper.cleanupCreateMultiSnap(arrayId, arrayName, hosts, logins, passwords, disks, targets, type.toString().toUpperCase());
			} else
				throw new UnsupportedOperationException();
		} catch (EMDOLayerWrapperException e) {
			if (!checkEMDOLayerWrapperWarning(e, FunctionName.CLEANUP_SUSPEND_CLONE, arrayId, diskIds, targetIds, type)) {
				throw handleEMDOLayerWrapperException(e, FunctionName.CLEANUP_SUSPEND_CLONE, arrayId, diskIds, targetIds, type);
			}
		} finally {
			decFunctionLockedMap(arrayId);
			HelperMethods.unlockDisks(diskIds, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, diskIds, targetIds });
	}

	
	/**
	 * Every wrapper exception is treated as a failure here; warnings are not filtered. Types other
	 * than the three handled do nothing but still unlock the disks.
	 */
	public synchronized void postSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds,
			ArrayReplicationType type, List<Map<DiskPropertyType, String>> props)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds, targetIds, type.toString() });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		disks = HelperMethods.toArray(diskIds);

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		try {
			if (type == ArrayReplicationType.SNAPSHOT_ON_DEMAND) {
				EMDOLayerWrapper.postCreateSnapshotOnDemand(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			} else if ((type == ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED) || (type == ArrayReplicationType.SNAPCLONE)) {
				EMDOLayerWrapper.postCreateMultiSnap(arrayId, arrayName, hosts, logins, passwords, disks, type.toString().toUpperCase());
			}
		} catch (EMDOLayerWrapperException e) {
			throw handleEMDOLayerWrapperException(e, FunctionName.POST_SUSPEND_CLONE, arrayId, diskIds, targetIds, type, props);
		} finally {
			decFunctionLockedMap(arrayId);
			HelperMethods.unlockDisks(diskIds, lockedDisks);
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, targetIds });
	}

	
	/**
	 * Has no work to do; postSuspendClone already released the disk locks.
	 */
	public synchronized void cleanupPostSuspendClone(String arrayId, List<String> diskIds, List<String> targetIds, ArrayReplicationType type)
	throws ArrayCommunicationException, UnsupportedOperationException {
		// nothing to clean up
	}

	
	/**
	 * Does not take part in the function counter or disk locking. An empty list deletes nothing,
	 * though the connection is still marked as accessed.
	 */
	public synchronized void deleteDisk(String arrayId, List<String> diskIds)
	throws ArrayCommunicationException, UnsupportedOperationException {
		LoggingHelper.logTraceMethodEntry(new Object[] { arrayId, diskIds });

		// Variable declarations
		String arrayName = getArrayDisplayName(arrayId);
		String[] disks;
		int serverCount;
		String[] hosts;
		String[] logins;
		String[] encryptedPasswords;
		String[] passwords;

		disks = HelperMethods.toArray(diskIds);

		Map<String, List<String>> attrs = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		serverCount = attrs.get("Host Name").size();
		hosts = new String[serverCount];
		attrs.get("Host Name").toArray(hosts);
		logins = new String[serverCount];
		attrs.get("Login Name").toArray(logins);
		encryptedPasswords = new String[serverCount];
		attrs.get("Password").toArray(encryptedPasswords);
		passwords = HelperMethods.getDecryptedPasswords(encryptedPasswords);

		connectionAccessed(arrayId);

		// empty disk list array check
		if (diskIds.size() > 0) {
			// names starting with a backslash are deleted as containers
			if (disks[0].startsWith("\\")) {

				// Only the first name is checked for the backslash. The whole list then goes to
				// deleteContainer, and every wrapper error here is a failure.
				try {
					EMDOLayerWrapper.deleteContainer(arrayId, arrayName, hosts, logins, passwords, disks);
				} catch (EMDOLayerWrapperException e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw handleEMDOLayerWrapperException(e, FunctionName.DELETE_DISK, arrayId, diskIds);
				} catch (RuntimeException e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				} catch (Error e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				}

			} else {
				try {
					EMDOLayerWrapper.deleteVDisk(arrayId, arrayName, hosts, logins, passwords, disks);
				} catch (EMDOLayerWrapperException e) {
					// Unlike the container path, a warning from deleteVDisk is tolerated and the
					// method returns normally.
					if (!checkEMDOLayerWrapperWarning(e, FunctionName.DELETE_DISK, arrayId, diskIds)) {
						throw handleEMDOLayerWrapperException(e, FunctionName.DELETE_DISK, arrayId, diskIds);
					}
				} catch (RuntimeException e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				} catch (Error e) {
					LoggingHelper.logTraceMethodException(e, new Object[] { arrayId, diskIds });
					throw e;
				}
			}
		}

		LoggingHelper.logTraceMethodExit(null, new Object[] { arrayId, diskIds });
	}

	/**
	 * Get the current LUNs presented for this disk. If there is no array
	 * presentations for this disk we will return an empty list.
	 *
	 * @param arrayName
	 * @param diskName
	 * @return List<Long> of LUN numbers
	 * @throws ArrayCommunicationException
	 */
	private List<Long> getArrayDiskPresentationLUNNumbers(String arrayName, String diskName) throws ArrayCommunicationException {
		List<ArrayDiskPresentationPathAttribute> getAttributes = new ArrayList<ArrayDiskPresentationPathAttribute>();

		getAttributes.add(ArrayDiskPresentationPathAttribute.LUN_NUMBER);
		List<Map<ArrayDiskPresentationPathAttribute, List<String>>> presentationAttributes = getArrayDiskPresentationPathAttributes(arrayName, diskName,
				getAttributes);

		List<Long> lunNumbers = new ArrayList<Long>();
		for (Map<ArrayDiskPresentationPathAttribute, List<String>> attributes : presentationAttributes) {
			// Long.valueOf throws NumberFormatException if the LUN attribute is not numeric.
			Long lunNumber = Long.valueOf(HelperMethods.getAttributeValue(attributes, ArrayDiskPresentationPathAttribute.LUN_NUMBER));
			lunNumbers.add(lunNumber);
		}

		return lunNumbers;
	}
	
	/**
	 * Get all the LUNs currently presented to all the given host ports. Each
	 * LUN is mapped to the parsed identifiers of the disks presented with it.
	 * 
	 * @param arrayName
	 * @param originalHostIds
	 *            host port WWNs
	 * @return Map<LUN, Set<Disk Name>> that represents all the LUNs presented
	 *         for this set of hosts.
	 * @throws ArrayCommunicationException
	 */
	private Map<Long, Set<String>> getHostPortLUNNumbersUnique(String arrayName, List<WWN> originalHostIds) throws ArrayCommunicationException {
		List<ArrayDiskPresentationPathAttribute> getAttributes = new ArrayList<ArrayDiskPresentationPathAttribute>();

		getAttributes.add(ArrayDiskPresentationPathAttribute.LUN_NUMBER);
		getAttributes.add(ArrayDiskPresentationPathAttribute.DISK_ID);
		List<Map<ArrayDiskPresentationPathAttribute, List<String>>> presentationAttributes = getHostPresentationPathAttributes(arrayName,
				originalHostIds, getAttributes);

		// Maps each LUN to the disks using it on any of the given hosts. A set with more than one
		// entry means the LUN is shared by different disks.
		Map<Long, Set<String>> lunToDisk = new HashMap<Long, Set<String>>();
		for (Map<ArrayDiskPresentationPathAttribute, List<String>> presentationAttribute : presentationAttributes) {
			Long lun = Long.valueOf(HelperMethods.getAttributeValue(presentationAttribute, ArrayDiskPresentationPathAttribute.LUN_NUMBER));
			String diskIdentifier = HelperMethods.getAttributeValue(presentationAttribute, ArrayDiskPresentationPathAttribute.DISK_ID);
			diskIdentifier = parseDiskIdentifier(diskIdentifier);

			Set<String> currentDiskIds = lunToDisk.get(lun);
			if (currentDiskIds == null) {
				currentDiskIds = new HashSet<String>();
			}

			currentDiskIds.add(diskIdentifier);
			// Needed when the set was just created; for an existing set it stores the same object
			// again.
			lunToDisk.put(lun, currentDiskIds);
		}
		return lunToDisk;
	}

	/**
	 * Calculates the LUN numbers by looking at all the LUN numbers presented to
	 * the disks on the given hosts. A LUN already presented for a disk is
	 * reused when that disk is the only one using it on the hosts; otherwise
	 * the lowest free LUN number starting at 1 is assigned.
	 * 
	 * @param arrayName
	 * @param originalDiskIds
	 *            the disks to assign LUN numbers to
	 * @param originalHostIds
	 *            the host port WWNs the disks are presented to
	 * @return The list of LUN numbers that should be presented to the hosts for
	 *         the disks. The list will correspond in index to the
	 *         originalDiskIds.
	 * @throws ArrayCommunicationException
	 */
	private List<Long> assignLUNNumbers(String arrayName, List<String> originalDiskIds, List<WWN> originalHostIds) throws ArrayCommunicationException {
		// A map between host ports and LUN numbers already taken.
		Map<Long, Set<String>> lunTaken = getHostPortLUNNumbersUnique(arrayName, originalHostIds);

		// Now calculate for each disk the best suited LUN number to assign
		List<Long> lunNumbers = new ArrayList<Long>(originalDiskIds.size());
		// The search for a free LUN starts at 1 and is shared by all disks in this call. LUN 0 is
		// never assigned, because 0 marks "no LUN chosen yet".
		Long previouslyAllocatedLUN = 1L;
		for (String diskId : originalDiskIds) {
			List<Long> alreadyAssignedLUNMaps = getArrayDiskPresentationLUNNumbers(arrayName, diskId);
			Set<Long> alreadyAssignedLUNs = new HashSet<Long>(alreadyAssignedLUNMaps);

			// keep track of the lun number to use
			Long useLUN = 0L;

			// check if we have a LUN number that's already assigned
			for (Long alreadyAssignedLUN : alreadyAssignedLUNs) {
				// lun is not in use on these hosts, skip it
				if (!lunTaken.containsKey(alreadyAssignedLUN)) {
					// A LUN this disk has on other hosts but not on these is not reused, even
					// though it is free here; the lowest free LUN is chosen instead.
					continue;
				}

				// get the disks that have this lun number already assigned
				// if this list has already one disk and it's what passed in
				// by parameter, we should just try reuse the same LUN for
				// this disk
				Set<String> lunUsedForDisks = lunTaken.get(alreadyAssignedLUN);
				// An existing LUN is reused only when this disk is its sole user on these hosts.
				// The check parses diskId as the stored identifiers were parsed. A LUN shared with
				// another disk falls through to the free-LUN search.
				if (lunUsedForDisks.size() == 1 && lunUsedForDisks.contains(parseDiskIdentifier(diskId))) {
					useLUN = alreadyAssignedLUN;
					break;
				}
			}

			// if we didn't find another LUN mapping to reuse, pick another
			// available one
			while (useLUN == 0L) {

				// check if we have the current LUN number
				if (!lunTaken.containsKey(previouslyAllocatedLUN)) {
					useLUN = previouslyAllocatedLUN;

					// Recording the new LUN keeps later disks in this call from being given the
					// same number. The set is a singleton holding diskId as passed, and it is only
					// read afterwards.
					Set<String> applyDiskSet = Collections.singleton(diskId);
					lunTaken.put(previouslyAllocatedLUN, applyDiskSet);
				}

				// The candidate advances even after a LUN is taken, so the next disk resumes the
				// search past it. Example: with LUNs 1, 2 and 4 taken and two new disks, the first
				// gets 3 and the second gets 5.
				previouslyAllocatedLUN++;
			}

			lunNumbers.add(useLUN);
		}

		return lunNumbers;
	}


    /**
     * Sends a presentation request for the given disks and host port WWNs to every management
     * server configured for the array, using each server's login name and decrypted password.
     */
    public synchronized void present(String array, List<String> targetDisks, List<Long> lunNumbers, List<WWN> hostPortWWNs,
            List<Map<ArrayDiskPresentationPathAttribute, List<String>>> attributeValues)
            throws ArrayCommunicationException, UnsupportedOperationException {
        LoggingHelper.logTraceMethodEntry(new Object[]{
            array, targetDisks, hostPortWWNs
        });
        String displayName = getArrayDisplayName(array);
        String[] disks = HelperMethods.toArray(targetDisks);
        String[] hostPortWwns = HelperMethods.getHostWWNs(hostPortWWNs);
        // The "Host Name", "Login Name" and "Password" lists are read as parallel lists, with the
        // length taken from "Host Name". They must all be that length. If a longer list is copied
        // into the sized array, toArray returns a new array and the one passed on stays filled
        // with nulls.
        Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(array,
                ArrayType.HP_EVA);
        int size = managementServers.get("Host Name").size();
        String[] mgmtServers = new String[size];
        managementServers.get("Host Name").toArray(mgmtServers);
        String[] userNames = new String[size];
        managementServers.get("Login Name").toArray(userNames);
        String[] encryptedPasswords = new String[size];
        managementServers.get("Password").toArray(encryptedPasswords);
        String[] userPasswords = HelperMethods.getDecryptedPasswords(encryptedPasswords);
        List<Long> lun;

        // A null or empty lunNumbers list means the LUNs are chosen by assignLUNNumbers. Otherwise
        // the caller's numbers are used in their given order.
        if ((lunNumbers == null) || (lunNumbers.size() == 0)) {
            lun = assignLUNNumbers(array, targetDisks, hostPortWWNs);
        } else {
            lun = lunNumbers;
        }

        long[] luns = new long[lun.size()];
        for (int ii = 0; ii
                < lun.size(); ii++) {
            luns[ii] = lun.get(ii);
        }

        // One host access value per target disk. Extra attribute values are dropped, and disks
        // with no value get null, which is then replaced by "READ_WRITE".
        String[] hostAccess = new String[targetDisks.size()];
        if (attributeValues != null) {
            String[] hostAccesses = HelperMethods.getAttributeValueForEach(attributeValues,
                    ArrayDiskPresentationPathAttribute.HOST_ACCESS);
            for (int ii = 0; (ii < hostAccesses.length) && (ii < hostAccess.length); ii++) {
                hostAccess[ii] = hostAccesses[ii];
            }
        }
        hostAccess = HelperMethods.changeAttributeValuesFromNullToDefault(hostAccess,
                "READ_WRITE");

        // The access time is stamped and the function lock raised before the wrapper call. The
        // decrement in the finally block always pairs with this increment, even when the call
        // throws.
        connectionAccessed(array);
        incFunctionLockedMap(array);
        try {
            EMDOLayerWrapper.present(array, displayName, mgmtServers, userNames, userPasswords, disks,
                    luns, hostPortWwns, hostAccess);
        } catch (EMDOLayerWrapperException e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                array, targetDisks, hostPortWWNs
            });
            // A wrapper exception that checkEMDOLayerWrapperWarning accepts is swallowed and the
            // method returns normally. Only other wrapper exceptions are converted and thrown.
            if (!checkEMDOLayerWrapperWarning(e, FunctionName.PRESENT_CLONE, array, targetDisks, hostPortWWNs)) {
                throw handleEMDOLayerWrapperException(e, FunctionName.PRESENT_CLONE, array, targetDisks, hostPortWWNs);
            }
        } catch (RuntimeException e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                array, targetDisks, hostPortWWNs
            });
            throw e;
        } catch (Error e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                array, targetDisks, hostPortWWNs
            });
            throw e;
        } finally {
            decFunctionLockedMap(array);
        }
        LoggingHelper.logTraceMethodExit(null, new Object[]{
            array, targetDisks, hostPortWWNs
        });
    }

    /**
     * Removes the presentation of the given disks from the given host WWNs, using the same
     * management server credentials as present.
     */
    public synchronized void unpresent(String array, List<String> targetDisks, List<WWN> hostWWNs)
            throws ArrayCommunicationException, UnsupportedOperationException {
        LoggingHelper.logTraceMethodEntry(new Object[]{
            array, targetDisks, hostWWNs
        });

        String displayName = getArrayDisplayName(array);
        String[] disks = HelperMethods.toArray(targetDisks);
        String[] WWNs = HelperMethods.getHostWWNs(hostWWNs);
        Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(array,
                ArrayType.HP_EVA);
        int size = managementServers.get("Host Name").size();
        String[] hosts = new String[size];
        managementServers.get("Host Name").toArray(hosts);
        String[] users = new String[size];
        managementServers.get("Login Name").toArray(users);
        String[] encryptedPswds = new String[size];
        managementServers.get("Password").toArray(encryptedPswds);
        String[] pswds = HelperMethods.getDecryptedPasswords(encryptedPswds);

        connectionAccessed(array);
        incFunctionLockedMap(array);
        try {
            EMDOLayerWrapper.doUnPresent(array, displayName, hosts, users, pswds, disks, WWNs);
        } catch (EMDOLayerWrapperException e) {
            // As in present, a wrapper exception accepted as a warning ends the call without an
            // error.
            if (!checkEMDOLayerWrapperWarning(e, FunctionName.DO_UNPRESENT, array, targetDisks, hostWWNs)) {
                throw handleEMDOLayerWrapperException(e, FunctionName.DO_UNPRESENT, array, targetDisks, hostWWNs);
            }
        } finally {
            decFunctionLockedMap(array);
        }
        LoggingHelper.logTraceMethodExit(null, new Object[]{
            array, targetDisks, hostWWNs
        });
    }

    /**
     * Only the clone disk names are passed to the wrapper.
     */
    public synchronized void waitForCloneSync(String array, List<String> sourceDisks, List<String> cloneDisks,
            ArrayReplicationType replicationType)
            throws ArrayCommunicationException, UnsupportedOperationException {

        String[] disks = HelperMethods.toArray(cloneDisks);

        connectionAccessed(array);
        incFunctionLockedMap(array);
        try {
            EMDOLayerWrapper.waitForCloneSync(array, disks);
        } catch (EMDOLayerWrapperException e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                array, cloneDisks
            });
            throw handleEMDOLayerWrapperException(e, FunctionName.WAIT_FOR_CLONE_SYNC, array, cloneDisks);
        } catch (RuntimeException e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                array, cloneDisks
            });
            throw e;
        } catch (Error e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                array, cloneDisks
            });
            throw e;
        } finally {
            decFunctionLockedMap(array);
        }
        LoggingHelper.logTraceMethodExit(null, new Object[]{
            array, cloneDisks
        });
    }

    public synchronized List<WWN> getArrayPortWWNs(String array) throws ArrayCommunicationException,
            UnsupportedOperationException {

        // A cached port list is returned without contacting the array.
        List<WWN> ports = arrayPortsMap.get(array);
        if (ports != null) {
            return ports;
        }
        String displayName = getArrayDisplayName(array);
        if (displayName == null) {
            throw new ArrayCommunicationException("Failed to get array port WWNs. "
                    + "Array may not be actively managed");
        }
        Map<String, List<String>> managementServers = HelperMethods.getManagementServersOfArray(array,
                ArrayType.HP_EVA);
        // When no management server is configured the empty result is returned but not cached, so
        // a later call tries again.
        if (managementServers == null || managementServers.isEmpty()) {
            String msg = "Cannot get array port WWNs of array " + array + ". ";
            LoggingHelper.log(Severity.DEBUG, msg, "No management server configured in the repository.", null);
            return Collections.emptyList();
        }
        int size = managementServers.get("Host Name").size();
        String[] hosts = new String[size];
        managementServers.get("Host Name").toArray(hosts);
        String[] users = new String[size];
        managementServers.get("Login Name").toArray(users);
        String[] encryptedPswds = new String[size];
        managementServers.get("Password").toArray(encryptedPswds);
        String[] pswds = HelperMethods.getDecryptedPasswords(encryptedPswds);

        connectionAccessed(array);
        incFunctionLockedMap(array);
        try {
            String[] wwns = EMDOLayerWrapper.getArrayPortWWNs(array, displayName, hosts, users, pswds);
            List<WWN> stringToWWNs = new ArrayList<WWN>();
            if (wwns != null) {
                for (String wwn : wwns) {
                    stringToWWNs.add(WWN.parse(wwn));
                }
            }

            // The cached list is unmodifiable, so callers receiving it cannot change what later
            // calls return.
            List<WWN> arrPorts = Collections.unmodifiableList(stringToWWNs);

            arrayPortsMap.put(array, arrPorts);
            for (WWN port : arrPorts) {
                // Each port is also mapped back to its array, so a lookup works in either
                // direction.
                portArrayMap.put(port, parseWWN(array));
            }

            return arrPorts;
        } catch (EMDOLayerWrapperException e) {
            // passwords are masked so they never reach error messages
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_PORTS, array, displayName, Arrays.asList(
                    hosts).
                    toString(), Arrays.asList(users).toString(), Collections.nCopies(pswds.length, "****").
                    toString());
        } finally {
            decFunctionLockedMap(array);
        }
    }

    /**
     * Returns the WWNs from allHostWWNs that are not among the host port WWNs configured on the
     * array. A null allHostWWNs throws before the array is contacted.
     */
    public synchronized List<WWN> getConfiguredHostWWNs(String array, List<WWN> allHostWWNs)
            throws ArrayCommunicationException,
            UnsupportedOperationException {

        List<WWN> configuredHostWwn = new ArrayList<WWN>(allHostWWNs.size());
        List<WWN> hostwwns = getConfiguredHostWWNs(array);
        for (WWN wwn : allHostWWNs) {
            if (!hostwwns.contains(wwn)) {
                configuredHostWwn.add(wwn);
            }
        }

        return configuredHostWwn;
    }

    public synchronized List<WWN> getConfiguredHostWWNs(String array) throws ArrayCommunicationException {
        String displayName = getArrayDisplayName(array);
        String[] wwns;
        String[] mgmtServers;
        String[] users;
        String[] pswds;

        Map<String,List<String>> managementServers = HelperMethods.getManagementServersOfArray(array,
                ArrayType.HP_EVA);

        // With no management server configured, an empty list is returned and the array is not
        // contacted.
        if (managementServers != null && !managementServers.isEmpty()) {
            int size = managementServers.get("Host Name").size();
            mgmtServers = new String[size];
            managementServers.get("Host Name").toArray(mgmtServers);
            users = new String[size];
            managementServers.get("Login Name").toArray(users);
            String[] encryptedPswds = new String[size];
            managementServers.get("Password").toArray(encryptedPswds);
            pswds = HelperMethods.getDecryptedPasswords(encryptedPswds);
        } else {
            String msg = "Cannot retrieve all configured host port WWNs on array " + array + ". ";
            LoggingHelper.log(Severity.DEBUG, msg, "No management server configured in the repository for this array.",
                    null);
            return Collections.emptyList();
        }

        connectionAccessed(array);
        incFunctionLockedMap(array);
        try {
            wwns = EMDOLayerWrapper.getConfiguredHostPortWWNs(array, displayName, mgmtServers, users, pswds);
        } catch (EMDOLayerWrapperException e) {
            // passwords are masked so they never reach error messages
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_HOST_PORT_WWNS, array, displayName, Arrays.asList(
                    mgmtServers).
                    toString(), Arrays.asList(users).toString(), Collections.nCopies(pswds.length, "****").
                    toString());

        } finally {
            decFunctionLockedMap(array);
        }

        // Each returned string must be parseable by WWN.parse. A parse failure propagates to the
        // caller.
        List<WWN> hosts = new ArrayList<WWN>(wwns.length);
        for (int ii = 0; ii
                < wwns.length; ii++) {
            hosts.add(WWN.parse(wwns[ii]));
        }
        return hosts;
    }

    public synchronized void resyncClone(String array, List<String> cloneDisks, List<String> sourceDisks,
            ArrayReplicationType replicationType)
            throws ArrayCommunicationException, UnsupportedOperationException {
        // Resync is not offered for this array type, which matches isCloneResyncSupported
        // returning false.
        throw new UnsupportedOperationException();
    }

    public synchronized void postResyncClone(String array, List<String> cloneDisks, List<String> sourceDisks,
            ArrayReplicationType replicationType)
            throws ArrayCommunicationException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not synchronized here; the per-server overload it may reach is synchronized.
     */
    public List<Map<ManagedArrayAttribute, List<String>>> getManagedArrays() throws ArrayCommunicationException,
            UnsupportedOperationException {
        return HelperMethods.getManagedArrays(this);
    }

    public synchronized List<Map<ManagedArrayAttribute, List<String>>> getManagedArrays(
            String managementServerName, String username, String encryptedPassword) throws ArrayCommunicationException {

        List<Map<ManagedArrayAttribute, List<String>>> managedArrays = new ArrayList<Map<ManagedArrayAttribute, List<String>>>();
        try {
            String password = null;
            try {
                password = Encryptor.getInstance().decrypt(encryptedPassword);
            } catch (InvalidKeyException e) {
                throw new ArrayCommunicationException(e);
            } catch (BadPaddingException e) {
                throw new ArrayCommunicationException(e);
            } catch (IllegalBlockSizeException e) {
                throw new ArrayCommunicationException(e);
            }

            // The result is a flat array read in records: identifier, display name, model,
            // management state, and then, only when the state is "ACTIVE", a pool count followed
            // by that many pool ids. For example, an active array with two pools takes 7 entries
            // and an inactive one takes 4.
            String[] managedArraysArray = EMDOLayerWrapper.getManagedArrays(managementServerName, username, password);

            int arrayIndex = 0;
            while (arrayIndex < managedArraysArray.length) {
                Map<ManagedArrayAttribute, List<String>> map = new HashMap<ManagedArrayAttribute, List<String>>();

                // The identifier is normalised through WWN so it matches the keys used by
                // arrayDisplayNamesMap.
                String arrayId = WWN.parse(managedArraysArray[arrayIndex++]).toString();
                String arrayDisplayName = managedArraysArray[arrayIndex++];

                map.put(ManagedArrayAttribute.MANAGEMENT_SERVER_NAME, Collections.singletonList(managementServerName));
                map.put(ManagedArrayAttribute.ARRAY_IDENTIFIER, Collections.singletonList(arrayId));
                map.put(ManagedArrayAttribute.ARRAY_NAME, Collections.singletonList(arrayDisplayName));
                map.put(ManagedArrayAttribute.ARRAY_MODEL, Collections.singletonList(
                        managedArraysArray[arrayIndex++].toUpperCase()));
                map.put(ManagedArrayAttribute.ACTIVELY_MANAGED, Collections.singletonList(
                        managedArraysArray[arrayIndex++].
                        toUpperCase()));
                map.put(ManagedArrayAttribute.ARRAY_TYPE, Collections.singletonList(ArrayType.HP_EVA.
                        toString()));
                map.put(ManagedArrayAttribute.IS_ACCESSIBLE, Collections.singletonList("TRUE"));

                int numPools = 0;
                List<String> poolIds = null;
                // the management state is the entry just read
                if (managedArraysArray[arrayIndex - 1].toUpperCase().equals("ACTIVE")) {
                    // A non-numeric count throws NumberFormatException. A record shorter than its
                    // count throws ArrayIndexOutOfBoundsException, and neither is converted to
                    // ArrayCommunicationException.
                    numPools = Integer.parseInt(managedArraysArray[arrayIndex++]);
                    poolIds = new ArrayList<String>(numPools);
                    for (int i = 0; i < numPools; i++) {
                        poolIds.add(managedArraysArray[arrayIndex++]);
                    }
                } else {
                    poolIds = Collections.emptyList();
                }

                map.put(ManagedArrayAttribute.ARRAY_STORAGE_POOL_IDS, poolIds);
                managedArrays.add(map);

                // Display names are remembered per normalised identifier for later calls to
                // getArrayDisplayName.
                if ((arrayId != null) && (arrayDisplayName != null)) {
                    arrayDisplayNamesMap.put(arrayId, arrayDisplayName);
                }
            }
        } catch (EMDOLayerWrapperException e) {
            LoggingHelper.logTraceMethodException(e, new Object[]{
                managementServerName, username, encryptedPassword
            });
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_MANAGED_ARRAYS, "");
        }

        return managedArrays;
    }

    public synchronized void checkManagementConnection(String managementServerName, String username,
            String encryptedPassword)
            throws ArrayCommunicationException, UnsupportedOperationException {
        String password = null;
        try {
            password = Encryptor.getInstance().decrypt(encryptedPassword);
        } catch (InvalidKeyException e) {
            throw new ArrayCommunicationException(e);
        } catch (BadPaddingException e) {
            throw new ArrayCommunicationException(e);
        } catch (IllegalBlockSizeException e) {
            throw new ArrayCommunicationException(e);
        }
        try {
            EMDOLayerWrapper.checkManagementConnection(managementServerName, username, password);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.CHECK_MANAGEMENT_CONNECTION);
        }
    }

    /**
     * Constructs and starts the background thread if not already started
     * Updates connectionAccess Map. Access time is set to current and hence
     * background thread will not close this in the 1st cycle.
     *
     *
     * @param arrayId
     */
    private synchronized void connectionAccessed(final String arrayId) {
        // The monitor thread is created and started only on the first access. Later calls just
        // refresh the timestamp.
        if (connectionMonitor == null) {
            lastConnectionAccess.put(arrayId, new Date());
            connectionMonitor = new Thread(new Runnable() {
                public void run() {
                    // The loop has no exit, and interrupts are caught and ignored, so the thread
                    // runs for the life of the process.
                    while (true) {
                        long delay = 0;
                        LoggingHelper.log(Severity.DEBUG, "connectionAccessed", "Call checkConnections ", null);
                        try {
                            // If checkConnections throws, delay stays 0 and the next cycle starts
                            // without sleeping.
                            delay = checkConnections();
                        } catch (ArrayCommunicationException e) {
                        }
                        try {
                            LoggingHelper.log(Severity.DEBUG, "connectionAccessed",
                                    "Connection monitor thread sleeping for " + delay + " ms", null);
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }, "EVA Array Connection Monitor");
            connectionMonitor.start();
        }
        //Updating connectionAccessed map.
        Date accessedOn = new Date();
        lastConnectionAccess.put(arrayId, accessedOn);
    }

    /**
     * Closes all connections which have been idle for at least the timeout
     * period and determines the length of time till the next check of
     * connections.
     *
     * @return the timeout until next check
     * @throws ArrayCommunicationException
     */
    private synchronized long checkConnections() throws ArrayCommunicationException {

        // The timeout is in milliseconds. With the default of 600000, a connection last used
        // 100000 ms ago is kept and the next check is due about 500000 ms from now.
        long timeoutPeriod = getExpirationDuration();
        long now = (new Date()).getTime();
        long nextCheck = (now + timeoutPeriod);
        long timeout = (now - timeoutPeriod);
        List<String> removeList = new ArrayList<String>();
        //Iterate lastConnection access keys and close connection.
        for (String key : lastConnectionAccess.keySet()) {

            Date accessedOn = lastConnectionAccess.get(key);
            long accessTime = accessedOn.getTime();
            // A connection is closed only when it has been idle longer than the timeout and
            // getFunctionLockCount reports no call in progress for it.
            if (accessTime < timeout && getFunctionLockCount(key) < 1) {
                //close connection
                try {
                    // checkConnections passes an empty array name.
                    closeConnection(key, "");
                } catch (ArrayCommunicationException e) {
                    // A first close failure for a key throws out of the loop. No entry is removed
                    // in that cycle, and the key is retried on the next one.
                    handleConnectionError(key, e);
                } catch (CommandViewConnectionException e) {
                    handleConnectionError(key, e);
                }
                LoggingHelper.log(Severity.DEBUG, "checkConnections",
                        "marking arrayid " + key + " for removal after successfully closing connection", key);
                //remove from map
                removeList.add(key);
            } else {
                //set nextCheck
                if ((accessTime + timeoutPeriod) < nextCheck) {
                    // The next check is set for the earliest moment any remaining connection could
                    // expire.
                    nextCheck = accessTime + timeoutPeriod;
                }
            }
        }
        //remove the required (successfully closed) connections from lastConnectionAccess
        for (String key : removeList) {
            // Removal is deferred until after the loop, because removing while iterating the key
            // set would throw ConcurrentModificationException.
            lastConnectionAccess.remove(key);
        }

        //calculate timeout.
        long timeoutForNextCheck = Math.max(nextCheck - (new Date()).getTime(), 10000L);
        
        // The returned delay is never less than 10000 ms, even when a connection has already
        // expired.
        return (timeoutForNextCheck);
    }

    /**
     * The first failure for a key is recorded and rethrown. A second failure for the same key is
     * only logged, so the caller goes on to drop the entry.
     */
    private void handleConnectionError(String key, Exception e) throws ArrayCommunicationException {
        if (connectionCloseErrorSet.contains(key)) {
            
            LoggingHelper.log(Severity.ERROR, "Close connection error",
                    "Not able to close connection for array and hence removing entry from map " + key, null);
            // Only this key's error record is cleared, so another array that already failed once
            // is dropped on its own second failure.
            connectionCloseErrorSet.remove(key);
        } else {
             connectionCloseErrorSet.add(key);
              LoggingHelper.log(Severity.ERROR, "Close connection error",
                    "Not able to close connection for array after first try " + key, null);
            throw new ArrayCommunicationException(e);
        }
    }

    private long getExpirationDuration() {
        // Reads the idle timeout in milliseconds, defaulting to 600000. A value that is not a
        // number throws NumberFormatException.
        return (Long.parseLong(ApplicationConfiguration.getProperty(
                "array_evaemdo.CVConnectionTimeout", defaultTimeout).trim()));
    }

    public synchronized void closeConnection(String arrayKey, String arrayName)
            throws ArrayCommunicationException, CommandViewConnectionException {
        String title = "Closing conection on array with identifier " + arrayKey;
        String messageText = "Array name = " + arrayName;
        LoggingHelper.log(Severity.DEBUG, title, messageText, null);

        try {
            EMDOLayerWrapper.closeConnection(arrayKey, arrayName);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.CLOSE_CONNECTION, arrayKey, arrayName);
        } finally {
            LoggingHelper.logTraceMethodExit(null, new Object[]{
                arrayKey
            });
        }
        // Cached disk sizes for the array are dropped only after the close succeeds. A failed
        // close leaves them in place.
        if (null != updatedDiskSizes) {
            updatedDiskSizes.remove(arrayKey);
        }
    }

    @Override
    public List<Map<DiskPropertyType,List<String>>> getSupportedProperties(
            String array, List<String> targetDisks, ArrayReplicationType type)
            throws UnsupportedOperationException {
        // Only the three snapshot and snapclone types are accepted, and they expose no extra disk
        // properties. Any other type, including null, throws instead.
        if (type.equals(ArrayReplicationType.SNAPCLONE)
                || type.equals(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED)
                || type.equals(ArrayReplicationType.SNAPSHOT_ON_DEMAND)) {
            return Collections.emptyList();
        } else {
            throw new UnsupportedOperationException();
        }

    }

    @Override
    public List<CloneStepRequirement> getCloneStepRequirements(String array, List<String> targetDisks,
            ArrayReplicationType type) throws ArrayCommunicationException, UnsupportedOperationException {
        List<CloneStepRequirement> steps = new ArrayList<CloneStepRequirement>();

        if (type.equals(ArrayReplicationType.SNAPCLONE) || type.equals(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED)
                || type.equals(ArrayReplicationType.SNAPSHOT_ON_DEMAND)) {
            // These four steps are all required, in this order: pre-suspend, suspend,
            // post-suspend, then delete.
            steps.add(new CloneStepRequirement(CloneStep.PRE_SUSPEND_CLONE, CloneTypeRequirement.REQUIRED));
            steps.add(new CloneStepRequirement(CloneStep.SUSPEND_CLONE, CloneTypeRequirement.REQUIRED));
            steps.add(new CloneStepRequirement(CloneStep.POST_SUSPEND_CLONE, CloneTypeRequirement.REQUIRED));
            steps.add(new CloneStepRequirement(CloneStep.DELETE, CloneTypeRequirement.REQUIRED));
        } else {
            throw new UnsupportedOperationException();
        }

        return steps;
    }

    @Override
    public boolean isCloneResyncSupported(String array, ArrayReplicationType type) {
        // Always false; resyncClone and postResyncClone throw UnsupportedOperationException.
        return false;
    }

    @Override
    public boolean isCloneSplitSupported(String array, ArrayReplicationType type) {
        return false;
    }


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
                String internationalString = functionName.getDescription() + " for one or more target disks: " + problemDisks + " on " + ArrayType.HP_EVA + " array " + arrayId + ".  More information can be found in the log file "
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
        int activeArrayCount = configuredArrays.keySet().size();
        String[] activeArrayIdentifiers = new String[activeArrayCount];
        String[] activeArrayNames = new String[activeArrayCount];

        int index = 0;
        for (String arrayId : configuredArrays.keySet()) {
            String arrayName = configuredArrays.get(arrayId);
            activeArrayIdentifiers[index] = arrayId;
            activeArrayNames[index++] = arrayName;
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
                arrayId = parseWWN(arrayId);
                portArrayMap.put(portID, arrayId);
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
        List<Map<ArrayPortAttribute, List<String>>> allAttributeMaps = new ArrayList<Map<ArrayPortAttribute, List<String>>>(portWWNs.size());
        for (WWN portWWN : portWWNs) {
            Map<ArrayPortAttribute, List<String>> attributeMap = new HashMap<ArrayPortAttribute, List<String>>();
            for (ArrayPortAttribute arrayPortAttribute : arrayPortAttributes) {
                attributeMap.put(arrayPortAttribute, Collections.singletonList(NOT_MANAGED));
            }
            if (arrayPortAttributes.contains(ArrayPortAttribute.IDENTIFIER)) {
                attributeMap.put(ArrayPortAttribute.IDENTIFIER, Collections.singletonList(portWWN.toString()));
            }
            allAttributeMaps.add(attributeMap);
        }
        return allAttributeMaps;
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
                        attributesOnePortMap.put(arrayPortAttribute, Collections.singletonList(NOT_SUPPORTED));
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
        return new ArrayList<String>(identifiers);
    }

    @Override
    public synchronized Map<ArrayAttribute, List<String>> getArrayAttributes(String arrayIdentifier,
            List<ArrayAttribute> selectedAttributes) throws ArrayCommunicationException, UnsupportedOperationException
    {
        Map<ArrayAttribute, List<String>> resultMap = new HashMap<ArrayAttribute, List<String>>();

        List<String> notManagedValue = null;

        // An empty map here marks the array as not managed.
        Map<String, String> arrayRelatedTmpAttributes = getArrayRelatedAttributes(arrayIdentifier);
        // When that happens, the array-side attributes below get the single value "ARRAY NOT
        // MANAGED" instead of a lookup. IDENTIFIER, SCSI_VENDOR_ID, TYPE, SUPPORTED_PROTOCOLS,
        // MAXIMUM_DISK_NAME_SIZE, NAME, OBJECT_ID and SCSI_PRODUCT_ID do not check this marker.
        if (arrayRelatedTmpAttributes.isEmpty())
        {
            notManagedValue = Collections.singletonList(NOT_MANAGED);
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
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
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
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    // A key missing from the map yields a one-element list holding null, not an
                    // empty list. The same applies to every other direct lookup below.
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SOFTWARE_VERSION:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case OVERALL_HEALTH_STATUS:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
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
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case MISSING_LICENSES:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case CONNECTED_PEER_IDS:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(
                            arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_ADD_HOSTGROUP:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_MODIFY_EMPTY_HOSTGROUP:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_MODIFY_PRESENTED_HOSTGROUP:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_DELETE_HOSTGROUP:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_VOLUME_PRESENTATION:
                	if (notManagedValue != null)
                	{
                		resultMap.put(current, notManagedValue);
                		continue;
                	}
                	resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                	break;

                case SUPPORTS_VOLUME_UNPRESENTATION:
                	if (notManagedValue != null)
                	{
                		resultMap.put(current, notManagedValue);
                		continue;
                	}
                	resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                	break;

                case SUPPORTED_CREATE_REPLICATION_TYPES:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTED_SPLIT_REPLICATION_TYPES:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTED_RESYNC_REPLICATION_TYPES:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTED_CHANGE_REPLICATION_DIRECTION_REPLICATION_TYPES:
                    if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
                        continue;
                    }
                    resultMap.put(current, Collections.singletonList(arrayRelatedTmpAttributes.get(current.toString())));
                    break;

                case SUPPORTS_THIN_PROVISIONING:
                	if (notManagedValue != null)
                    {
                        resultMap.put(current, notManagedValue);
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
                    resultMap.put(current, Collections.singletonList(NOT_SUPPORTED));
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
            String description = "No management server configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, message, description, null);
            return Collections.emptyMap();
        }
        // The host, login and password lists must be aligned by index and of equal length. All
        // three arrays are sized by the host count.
        int serverCount = repoProperties.get("Host Name").size();
        String managementServers[] = new String[serverCount];
        repoProperties.get("Host Name").toArray(managementServers);
        String userNames[] = new String[serverCount];
        repoProperties.get("Login Name").toArray(userNames);
        String userPasswords[] = new String[serverCount];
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
                    Collections.nCopies(userPasswords.length, "****").toString());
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
                    resultMap.put(currentAtt, Collections.singletonList(NOT_SUPPORTED));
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
            String description = "No management server configured in the repository.";
            LoggingHelper.log(Severity.DEBUG, message, description, null);
            return new String[0];
        }
        int serverCount = repoProperties.get("Host Name").size();
        String managementServers[] = new String[serverCount];
        repoProperties.get("Host Name").toArray(managementServers);
        String userNames[] = new String[serverCount];
        repoProperties.get("Login Name").toArray(userNames);
        String userPasswords[] = new String[serverCount];
        repoProperties.get("Password").toArray(userPasswords);
        userPasswords = HelperMethods.getDecryptedPasswords(userPasswords);

        String attributes[] = new String[]{ArrayDiskAttribute.DISK_TYPE.toString(),
            ArrayDiskReplicaAttribute.REPLICATION_STATUS.toString(),
            ArrayDiskReplicaAttribute.DR_GROUP_NAME.toString()};
        // The disk id is passed in the identifier array expected by the disk attribute call.
        String[] diskIds = {disk};

        connectionAccessed(arrayIdentifier);
        incFunctionLockedMap(arrayIdentifier);
        String values[];
        try
        {
            values = EMDOLayerWrapper.getArrayDiskAttributes(arrayIdentifier,
                    arrayDisplayName, managementServers, userNames, userPasswords, diskIds, attributes);
        }
        catch (EMDOLayerWrapperException ex)
        {
            throw handleEMDOLayerWrapperException(ex, FunctionName.GET_ARRAY_DISK_LOCAL_REPLICA_ATTRIBUTES,
                                                  arrayIdentifier, arrayDisplayName, disk,
                                                  Arrays.asList(managementServers).toString(),
                                                  Arrays.asList(userNames).toString(),
                                                  Collections.nCopies(userPasswords.length, "****").toString());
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
        if (repoProperties == null || repoProperties.isEmpty())
        {
            LoggingHelper.log(Severity.DEBUG, "Cannot tell whether disk " + disk + " of array " + arrayIdentifier
                    + " is replicated", "No management server configured in the repository.", null);
            return false;
        }
        int serverCount = repoProperties.get("Host Name").size();
        String managementServers[] = new String[serverCount];
        repoProperties.get("Host Name").toArray(managementServers);
        String userNames[] = new String[serverCount];
        repoProperties.get("Login Name").toArray(userNames);
        String userPasswords[] = new String[serverCount];
        repoProperties.get("Password").toArray(userPasswords);
        userPasswords = HelperMethods.getDecryptedPasswords(userPasswords);
        connectionAccessed(arrayIdentifier);
        String cloneDisks[];
        incFunctionLockedMap(arrayIdentifier);
        try
        {
            cloneDisks = EMDOLayerWrapper.getCloneDisksAttributes(arrayIdentifier,
                    arrayDisplayName, managementServers, userNames, userPasswords, disk);
            if (cloneDisks.length == 0)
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
                                                  Collections.nCopies(userPasswords.length, "****").toString());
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
        for (ArrayDiskAttribute diskAttribute : selectedAttributes)
        {
            switch (diskAttribute)
            {
                case DISK_IDENTIFIER:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case LUN_WWN:
                    attribute = ArrayDiskAttribute.DISK_IDENTIFIER.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_NAME:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_TYPE:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_RAID_LEVEL:
                    attribute = diskAttribute.toString();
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
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case REQUESTED_CAPACITY:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_GROUP_NAME:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case STORAGE_POOL_ID:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case IS_THIN_PROVISIONED:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case HEALTH_STATUS:
                    attribute = EVAArrayDiskAttribute.OPERATIONAL_STATE.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
                case DISK_ACCESS:
                    attribute = diskAttribute.toString();
                    finalUncachedSelectedAttributesList.add(attribute);
                    break;
            default:
                attribute = diskAttribute.toString();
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


    /**
     * Queries one disk for the given attribute names and returns them keyed by name, plus
     * LAST_UPDATED. It returns an empty map only when the array has no management server.
     * Otherwise the map always holds at least LAST_UPDATED, which getArrayDiskAttributes relies on
     * to tell a managed disk from an unmanaged one.
     */
    private synchronized Map<String, String> getArrayDiskAttributesHelper(String oid, String diskIdentifier,
            List<String> requestedAttrs) throws ArrayCommunicationException {
        String arrayDisplayName = getArrayDisplayName(oid);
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
            emdoResult = EMDOLayerWrapper.getArrayDiskAttributes(oid, arrayDisplayName, endpointIdsArray, loginIdsArray,
                    passwordsArray, newDiskIdentifierList, requestedAttrsArray);
        } catch (EMDOLayerWrapperException e) {
            // Passwords are logged as one "****" per server, e.g. three servers give [****, ****,
            // ****]. The server count stays visible without exposing a secret.
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_ATTRIBUTES, oid, arrayDisplayName,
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
        // is enough to make the group list non-empty. The plain DISK_GROUP_AVAILABLE_CAPACITY asks
        // for the RAID0 value, from which getDiskGroupAttributes fills it.
        List<String> requestedAttrs = new ArrayList<String>();

        if (requestedAttributes.contains(ArrayDiskAttribute.STORAGE_POOL_ID)) {
            requestedAttrs.add(EVADiskGroupAttribute.DISK_GROUP_NAME.toString());
        }

        if (requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID0)
                || requestedAttributes.contains(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY)) {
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
        
        String arrayDisplayName = getArrayDisplayName(oid);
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
            attributeValues = EMDOLayerWrapper.getDskGrpAttributesByDskGrpName(oid, arrayDisplayName, hostNamesArray,
                    loginIdsArray, passwordsArray, dskGrpNamesToQuery, requestedAttrsArray);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_DISK_GROUP_ATTRIBUTES, oid, arrayDisplayName,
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
        String arrayDisplayName = getArrayDisplayName(oid);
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
            replicaDiskIdentifiers = EMDOLayerWrapper.getCloneDisks(oid, arrayDisplayName, hostNamesArray, loginIdsArray,
                    passwordsArray, identifier);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_REPLICAS, oid, arrayDisplayName, identifier,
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
        String arrayDisplayName = getArrayDisplayName(oid);

        // Without a display name there is nothing to pass to EMDO, so the lookup fails here instead
        // of being sent.
        if (arrayDisplayName == null) {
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
            diskIdentifier = parseDiskIdentifier(EMDOLayerWrapper.getArrayDiskIdentifier(oid, arrayDisplayName,
                    hostNamesArray, loginIdsArray, passwordsArray, wwn.toString(), lun, hbaWWN.toString()));
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_IDENTIFIER, oid, arrayDisplayName, wwn, lun,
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
        String arrayDisplayName = getArrayDisplayName(oid);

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
            dskIdentifiers = EMDOLayerWrapper.getArrayDiskIDsByDiskNames(oid, arrayDisplayName, endpointIdsArray,
                    loginIdsArray, passwordsArray, diskNamesArray);
        } catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_DISK_IDS_BY_DISKNAMES, oid, arrayDisplayName,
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
        Map<String, String> diskGroupMap = Collections.emptyMap();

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
                List<String> lunWWNAttribute = Collections.singletonList(parseDiskIdentifier(diskIdentifier));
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
                String diskAccess = attributeMap.get(arrAttribute.toString());

                List<String> diskAccessAttribute = Collections.singletonList(diskAccess);
                valueMap.put(arrAttribute, diskAccessAttribute);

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
                // query ran, and is empty otherwise.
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
                List<String> commentsAttr = Collections.singletonList(attributeMap.get(arrAttribute
                        .toString()));
                valueMap.put(arrAttribute, commentsAttr);

                break;

            default:
                // Attributes without a case are still present in the result, with the value
                // "NOT_SUPPORTED" rather than omitted.
                valueMap.put(arrAttribute, Collections.singletonList(NOT_SUPPORTED));

                break;
            }
        }

        /**
         * Add the last updated timestamp to identify when the attributes were last updated.
         */
        List<String> lastUpdatedAttr = Collections.singletonList(attributeMap.get(ArrayDiskAttribute.LAST_UPDATED.toString()));
        valueMap.put(ArrayDiskAttribute.LAST_UPDATED, lastUpdatedAttr);

        // Trace the result when tracing is enabled.
        if (HelperMethods.isTraceEnabled(Collections.singletonList(ArrayType.HP_EVA))) {
            LoggingHelper.log(Severity.DEBUG, "valueMap:" + valueMap, "", "");
        }

        return valueMap;
    }



	
	/*
	 * Every requested attribute is reported as not managed, except the
	 * disk identifier, which keeps the given value.
	 */
	private Map<ArrayDiskAttribute, List<String>> getNotManagedDiskAttributes(String arrayId, 
			String diskIdentifier, List<ArrayDiskAttribute> arrayDiskAttributes)
				throws ArrayCommunicationException {
		
		Map<ArrayDiskAttribute, List<String>> notManagedDiskAttributes = 
			new HashMap<ArrayDiskAttribute, List<String>>();
		
		for (ArrayDiskAttribute arrayDiskAttribute : arrayDiskAttributes)
		{
			notManagedDiskAttributes.put(arrayDiskAttribute, 
					Collections.singletonList(NOT_MANAGED));
		}
		
		// This runs after the loop, so the given identifier replaces the placeholder. It is only
		// set when DISK_IDENTIFIER was requested.
		if (arrayDiskAttributes.contains(ArrayDiskAttribute.DISK_IDENTIFIER))
		{
			notManagedDiskAttributes.put(ArrayDiskAttribute.DISK_IDENTIFIER,
					Collections.singletonList(diskIdentifier));
		}
		
		return notManagedDiskAttributes;
	}
	

	/**
	 * Like the other methods here, this is synchronized on this instance, so calls through them
	 * never overlap on one instance.
	 */
	private synchronized String getControllerId(String arrayId, WWN portWwn) 
		throws ArrayCommunicationException {
		
		String arrayName = getArrayDisplayName(arrayId);
		
		Map<String, List<String>> arrayResourceAddresses = 
			HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		
		// With no management server this returns null rather than throwing.
		if (arrayResourceAddresses == null || arrayResourceAddresses.isEmpty())
		{
			LoggingHelper.log(Severity.DEBUG, "Cannot get array controller identifer of array port " + portWwn + ". ",
					"No management server configured in the repository.", null);
			return null;
		}        	
		
		// The three arrays are parallel and sized by the number of host names. Entry i of each
		// belongs to the same management server.
		int size = arrayResourceAddresses.get("Host Name").size();
		String[] hostName = new String[size];
		arrayResourceAddresses.get("Host Name").toArray(hostName);
		String[] loginName = new String[size];
		arrayResourceAddresses.get("Login Name").toArray(loginName);
		String[] passWord = new String[size];
		arrayResourceAddresses.get("Password").toArray(passWord);
		String[] passWordDecrypted = 
			HelperMethods.getDecryptedPasswords(passWord);
		
		String[] portWwnString = new String[1];
		portWwnString[0] = portWwn.toString();
			
		// The counter is raised before the try and lowered in finally. It stays balanced whether
		// the wrapper call returns or throws.
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		
		try
		{
			// Only the first identifier returned is used, matching the single port WWN sent.
			return EMDOLayerWrapper.getArrayControllerIdentifier(arrayId, arrayName, 
				hostName, loginName, passWordDecrypted, portWwnString)[0];
		}
		catch (EMDOLayerWrapperException e)
		{
			// The password is masked in the exception details. The host and login lists appear as
			// given.
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_CONTROLLER_ID, 
					arrayId, arrayName, portWwn, Arrays.asList(hostName).toString(), 
					Arrays.asList(loginName).toString(), "****");
		}
		finally
		{
			decFunctionLockedMap(arrayId);			
		}
	}
	
	private synchronized Map<String, String> getArrayPortAttributes(String arrayId, WWN portWwn) throws ArrayCommunicationException {
		String arrayName = getArrayDisplayName(arrayId);
		
		String[] portWwnString = new String[1];
		portWwnString[0] = portWwn.toString();

		Map<String, List<String>> arrayResourceAddresses = 
			HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		
		if (arrayResourceAddresses == null || arrayResourceAddresses.isEmpty())
		{
			LoggingHelper.log(Severity.DEBUG, "Cannot get array port attributes of array " + arrayId + ". ",
					"No management server configured in the repository.", null);
			// With no management server this returns an empty map rather than throwing.
			return Collections.emptyMap();
		}
		
		int size = arrayResourceAddresses.get("Host Name").size();
		String[] hostName = new String[size];
		arrayResourceAddresses.get("Host Name").toArray(hostName);
		String[] loginName = new String[size];
		arrayResourceAddresses.get("Login Name").toArray(loginName);
		String[] passWord = new String[size];
		arrayResourceAddresses.get("Password").toArray(passWord);
		String[] passWordDecrypted = 
			HelperMethods.getDecryptedPasswords(passWord);

		String[] attributes = {ArrayDiskPresentationPathAttribute.ARRAY_PORT_WWN.toString(), 
				ArrayDiskPresentationPathAttribute.ARRAY_PORT_NAME.toString(), 
				ArrayDiskPresentationPathAttribute.ARRAY_PORT_OPERATIONAL_STATUS.toString(), 
				ArrayDiskPresentationPathAttribute.ARRAY_PORT_CONNECTION_STATUS.toString(), 
				ArrayDiskPresentationPathAttribute.ARRAY_PORT_SPEED.toString()};
		
		Map<String, String> result = new HashMap<String, String>();

		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);

		String[] portValues;
		try
		{
			portValues = EMDOLayerWrapper.getArrayPortAttributes(arrayId, arrayName, hostName, 
					loginName, passWordDecrypted, portWwnString, attributes);
		}
		catch (EMDOLayerWrapperException e)
		{
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_PORT_ATTRIBUTES, 
					arrayId, arrayName, portWwn, 
					Arrays.asList(hostName).toString(), 
					Arrays.asList(loginName).toString(), 
					"****");
		}
		finally
		{
			decFunctionLockedMap(arrayId);
		}
		
		// Values are paired with names by position, so a reply of a different length cannot be
		// matched and is rejected.
		if (attributes.length != portValues.length)
		{
			String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
			
			throw new ArrayCommunicationException(msg);
		}
		for (int i = 0; i < attributes.length; i++)
		{
			result.put(attributes[i], portValues[i]);
		}
		return result;
	}
	
	public synchronized List<Map<ArrayHostGroupAttribute, List<String>>> 
	getHostGroupsByIds(String arrayId, List<String> hostGroupIds,
			List<ArrayHostGroupAttribute> attributes) throws ArrayCommunicationException {
		
		String arrayName = getArrayDisplayName(arrayId);
		Map<ArrayHostGroupAttribute, List<String>>result = null;
		
		if (hostGroupIds == null || hostGroupIds.isEmpty())
			throw new ArrayCommunicationException(
					"Host Group Id:" + hostGroupIds + " cannot be null or empty");
		
		// Only the first id is queried. Any further ids in the list are ignored.
		String hostGroupId = hostGroupIds.get(0);
		String[] hostGroupAttributes = null;
		/*
		 * Map the requested attributes to the names used by the EMDO layer.
		 */
		if (attributes != null && !attributes.isEmpty())
		{
			hostGroupAttributes = new String[attributes.size()];
			for (int i = 0; i < attributes.size(); i++)
			{
				// These three attributes have different names in the EMDO layer. Others are sent
				// under their enum name, but the result loop reads back only ID, HOST_GROUP_NAME,
				// HOST_MODE and HOST_WWN.
				if(attributes.get(i).equals(ArrayHostGroupAttribute.PORT_WWNS))
					hostGroupAttributes[i] = "HOST_WWN";
				else if(attributes.get(i).equals(ArrayHostGroupAttribute.OPERATING_SYSTEM))
					hostGroupAttributes[i] = "HOST_MODE";
				else if(attributes.get(i).equals(ArrayHostGroupAttribute.NAME))
					hostGroupAttributes[i] = "HOST_GROUP_NAME";
				else
					hostGroupAttributes[i] = attributes.get(i).toString();
			}
		}
		result = new HashMap<ArrayHostGroupAttribute, List<String>>();
		Map<String,List<String>> arrayResourceAddresses = 
			HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		
		if (arrayResourceAddresses == null || arrayResourceAddresses.isEmpty())
		{
			LoggingHelper.log(Severity.DEBUG, "Cannot find array host group attributes on array " + arrayId + ". ",
					"No management server configured in the repository for this array.", null);
			// With no management server the result is an empty list. A query that finds nothing
			// still yields a list with one empty map.
			return Collections.emptyList();
		}
		
		int size = arrayResourceAddresses.get("Host Name").size();
		String[] hostName = new String[size];
		arrayResourceAddresses.get("Host Name").toArray(hostName);
		String[] loginName = new String[size];
		arrayResourceAddresses.get("Login Name").toArray(loginName);
		String[] passWord = new String[size];
		arrayResourceAddresses.get("Password").toArray(passWord);
		String[] passWordDecrypted = 
			HelperMethods.getDecryptedPasswords(passWord);

		String[] hostAttributes = null;
		
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		
		// Taken before the call, so LAST_UPDATED marks when the query started, not when it
		// finished.
		long lastUpdated = System.currentTimeMillis();
		
		try
		{
			LoggingHelper.log(Severity.DEBUG, "Parameters passed", "arrayId, arrayName, hostGroupId:" +
					arrayId + "," + arrayName +"," + hostGroupId  + "-" +
					Arrays.toString(hostGroupAttributes), "");
			
			hostAttributes = EMDOLayerWrapper.getHostAttributesByID(arrayId, arrayName, hostName, 
					loginName, passWordDecrypted, hostGroupId, hostGroupAttributes);
		}
		catch (EMDOLayerWrapperException e)
		{
			/*
			 * An unknown host id means the host may have been deleted;
			 * this is only logged.
			 */
			if(e.getMessage().contains("Invalid Host Id"))
			{
				// hostAttributes then stays null, so the caller gets a list holding one empty map.
				LoggingHelper.log(Severity.INFORMATION, "Host not found", "Host Attributes for host id: " + 
						hostGroupId, "Host might have been deleted.");
			}
			else
			{
				throw handleEMDOLayerWrapperException(e, FunctionName.GET_HOST_ATTRIBUTES, 
						arrayId, arrayName, null, 
						Arrays.asList(hostName).toString(), 
						Arrays.asList(loginName).toString(), 
						"****");
			}
		}
		finally
		{
			decFunctionLockedMap(arrayId);
		}
		
		LoggingHelper.log(Severity.DEBUG, "Results", "", "");
		
		// The wrapper returns one flat array of the requested attributes in request order,
		// repeated per row, so the value at i belongs to attribute i % attributes.size(). For
		// example, 2 attributes and 6 values give 3 rows. With no attribute asked, or if the length
		// is not a multiple of the attribute count, the map stays empty and gets no LAST_UPDATED.
		if(hostAttributes != null && hostGroupAttributes != null && hostAttributes.length % attributes.size() == 0){
			for (int i = 0; i < hostAttributes.length; i++)
			{
				LoggingHelper.log(Severity.TRACE, "Values and Attributes:", 
						"" + hostGroupAttributes[i % attributes.size()] +
						" - " + hostAttributes[i], "");
				String attribute = hostGroupAttributes[i % attributes.size()];
				if(attribute.equals(ArrayHostGroupAttribute.ID.toString())){
					result.put(ArrayHostGroupAttribute.ID, 
							Collections.singletonList(hostAttributes[i]));
				}
				else if(attribute.equals("HOST_GROUP_NAME")){
					result.put(ArrayHostGroupAttribute.NAME, 
							Collections.singletonList(hostAttributes[i]));
				}
				else if(attribute.equals("HOST_MODE")){
					result.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, 
							Collections.singletonList(hostAttributes[i]));
				}
				else if(attribute.equals("HOST_WWN")){
					// Host WWNs from all rows go into one list. Every other attribute keeps only
					// the value from the last row.
					List<String> portWwns = result.get(ArrayHostGroupAttribute.PORT_WWNS); 
					if(portWwns == null || portWwns.isEmpty())
						portWwns = new ArrayList<String>();
					portWwns.add(hostAttributes[i]);
					result.put(ArrayHostGroupAttribute.PORT_WWNS, 
							portWwns);
				}
			}
			result.put(ArrayHostGroupAttribute.LAST_UPDATED, 
					Collections.singletonList(Long.toString(lastUpdated)));
		}
		// The result is always a single-element list for the one host group queried.
		return Collections.singletonList(result);
	}
	/**
	 * @return host attributes [Host WWN, host Group name, host Mode, last updated]
	 * @throws ArrayCommunicationException 
	 */
	private synchronized Map<String, String> 
	getHostAttr(String arrayId, WWN hostPortWwn) throws ArrayCommunicationException {
		String arrayName = getArrayDisplayName(arrayId);
		String[] hostPortWwnArray = new String[1];
		hostPortWwnArray[0] = hostPortWwn.toString();
		
		Map<String,List<String>> arrayResourceAddresses = 
			HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		
		if (arrayResourceAddresses == null || arrayResourceAddresses.isEmpty())
		{
			LoggingHelper.log(Severity.DEBUG, "Cannot find host attributes on array " + arrayId + ". ",
					"No management server configured in the repository for this array.", null);
			return Collections.emptyMap();
		}
		
		int size = arrayResourceAddresses.get("Host Name").size();
		String[] hostName = new String[size];
		arrayResourceAddresses.get("Host Name").toArray(hostName);
		String[] loginName = new String[size];
		arrayResourceAddresses.get("Login Name").toArray(loginName);
		String[] passWord = new String[size];
		arrayResourceAddresses.get("Password").toArray(passWord);
		String[] passWordDecrypted = 
			HelperMethods.getDecryptedPasswords(passWord);

		String[] hostAttributes = {ArrayDiskPresentationPathAttribute.HOST_WWN.toString(), 
						ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME.toString(), 
						ArrayDiskPresentationPathAttribute.HOST_MODE.toString()};
		
		Map<String, String> result = new HashMap<String, String>();
		
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		
		long lastUpdated = System.currentTimeMillis();
		
		String[] hostValues;
		try
		{
			hostValues = EMDOLayerWrapper.getHostAttributes(arrayId, arrayName, hostName, loginName, 
					passWordDecrypted, hostPortWwnArray, hostAttributes);
		}
		catch (EMDOLayerWrapperException e)
		{
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_HOST_ATTRIBUTES, 
					arrayId, arrayName, hostPortWwn, Arrays.asList(hostName).toString(), 
					Arrays.asList(loginName).toString(), "****");
		}
		finally
		{
			decFunctionLockedMap(arrayId);
		}
		
		// Same positional pairing as for port attributes. A reply of any other length is rejected.
		if (hostAttributes.length != hostValues.length)
		{
			String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
			
			throw new ArrayCommunicationException(msg);
		}
		for (int i = 0; i < hostAttributes.length; i++)
		{
			result.put(hostAttributes[i], hostValues[i]);
		}
		result.put(ArrayDiskPresentationPathAttribute.LAST_UPDATED.toString(), Long.toString(lastUpdated));
		// This runs after the positional copy, so the raw host mode from the EMDO layer is
		// replaced by its CAAL form.
		result.put(ArrayDiskPresentationPathAttribute.HOST_MODE.toString(), 
				EMDOHostModeEnum.getCAALHostMode(result.get(ArrayDiskPresentationPathAttribute.HOST_MODE.toString())));
		return result;
	}
	
	private synchronized String getHostAccess(String arrayId, String hostId) throws ArrayCommunicationException {

		String arrayName = getArrayDisplayName(arrayId);
		String[] hostIdArray = new String[1];
		hostIdArray[0] = hostId;
	
		Map<String,List<String>> arrayResourceAddresses = 
			HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
		
		if (arrayResourceAddresses == null || arrayResourceAddresses.isEmpty())
		{
			LoggingHelper.log(Severity.DEBUG, "Cannot get host access on array " + arrayId + ". ",
					"No management server configured in the repository for this array.", null);
			return null;
		}
		
		int size = arrayResourceAddresses.get("Host Name").size();
		String[] hostName = new String[size];
		arrayResourceAddresses.get("Host Name").toArray(hostName);
		String[] loginName = new String[size];
		arrayResourceAddresses.get("Login Name").toArray(loginName);
		String[] passWord = new String[size];
		arrayResourceAddresses.get("Password").toArray(passWord);
		String[] passWordDecrypted = 
			HelperMethods.getDecryptedPasswords(passWord);

		String[] hostAccess = {ArrayDiskPresentationPathAttribute.HOST_ACCESS.toString()};
		
		connectionAccessed(arrayId);
		incFunctionLockedMap(arrayId);
		
		String[] hostAccessValues;
		try
		{
			hostAccessValues = EMDOLayerWrapper.getDiskPresentationAttributes(arrayId, arrayName, hostName,
					loginName, passWordDecrypted, hostIdArray, hostAccess);
		}
		catch (EMDOLayerWrapperException e)
		{
			throw handleEMDOLayerWrapperException(e, FunctionName.GET_HOST_ACCESS, 
					arrayId, arrayName, hostId, Arrays.asList(hostName).toString(), 
					Arrays.asList(loginName).toString(), "****");
		}
		finally
		{
			decFunctionLockedMap(arrayId);
		}
		
		// One host id and one attribute are sent, so only the first value is read.
		return hostAccessValues[0];
	}
	
    private synchronized String isPreferredPath(String arrayId, WWN controllerId, Long lun, WWN hostPortWwn) throws ArrayCommunicationException {
        
        String arrayName = getArrayDisplayName(arrayId);
        
        String hostPortWwnS = hostPortWwn.toString();
            
        String controllerIdS = controllerId.toString();

        // Unboxing a null lun throws NullPointerException here, before any management server
        // lookup.
        long lunValue = lun;
 
        Map<String,List<String>> arrayResourceAddresses = 
        	HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);
        
        if (arrayResourceAddresses == null || arrayResourceAddresses.isEmpty())
        {
            LoggingHelper.log(Severity.DEBUG, "Cannot get preferred path on array " + arrayId + ". ",
                    "No management server configured in the repository for this array.", null);
            return "";
        }
        
        int size = arrayResourceAddresses.get("Host Name").size();
        String[] hostName = new String[size];
        arrayResourceAddresses.get("Host Name").toArray(hostName);
        String[] loginName = new String[size];
        arrayResourceAddresses.get("Login Name").toArray(loginName);
        String[] passWord = new String[size];
        arrayResourceAddresses.get("Password").toArray(passWord);
        String[] passWordDecrypted = 
        	HelperMethods.getDecryptedPasswords(passWord);
        
        String preferredPathS;

        connectionAccessed(arrayId);
        incFunctionLockedMap(arrayId);
        
		try
		{            
			preferredPathS = EMDOLayerWrapper.isPreferredPath(arrayId, arrayName, hostName, loginName,
					passWordDecrypted, hostPortWwnS, lunValue, controllerIdS);
		}
		catch (EMDOLayerWrapperException e)
		{
			throw handleEMDOLayerWrapperException(e, FunctionName.IS_PREFERRED_PATH, 
					arrayId, arrayName, Arrays.asList(hostName).toString(), 
					Arrays.asList(loginName).toString(), "****",
					hostPortWwnS, lunValue, controllerIdS);
		}
		finally
		{
			decFunctionLockedMap(arrayId);
		}
		
		/*
		 * Any value other than the known preferred path values
		 * yields an empty string.
		 */ 
		
		if (preferredPathS.toUpperCase().equals(ArrayDiskPreferredPath.NO.toString()))
		{
			// Only the reply is upper-cased. Each enum's string form must itself be upper case to
			// match.
			return ArrayDiskPreferredPath.NO.toString();
		}
		else if (preferredPathS.toUpperCase().equals(ArrayDiskPreferredPath.NO_PREFERENCE.toString()))
		{
			return ArrayDiskPreferredPath.NO_PREFERENCE.toString();
		}
		else if (preferredPathS.toUpperCase().equals(ArrayDiskPreferredPath.YES.toString()))
		{
			return ArrayDiskPreferredPath.YES.toString();
		}
		return "";
    }
 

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
                attributes.put(attrEnum, Collections.singletonList(hostMode));
                break;
            case HOST_WWN:
                attributes.put(attrEnum, Collections.singletonList(hostPortId.toString()));
                break;
            case IS_PREFERRED_PATH:
                if (diskId == null) {
                    attributes.put(attrEnum, emptyValue);
                } else {
                    attributes.put(attrEnum, Collections.singletonList(isPreferredPath(arrayId, arrayPortId, lunNumber, hostPortId)));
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
                attributes.put(attrEnum, Collections.singletonList(NOT_SUPPORTED));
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
    		// source array cases comes first, and normalised in both.
    		String diskParentArrayID = null;
    		
    		for (ArrayDiskReplicaAttribute replicaAttr : replicaAttributeList)
    		{
    			switch (replicaAttr)
    			{
    			case SOURCE_ARRAY_NAME:	
    				if( diskParentArrayID == null)
    					diskParentArrayID = parseWWN(getCloneArrayWWN(arrayId, diskParent));
					attributesMap.put(ArrayDiskReplicaAttribute.SOURCE_ARRAY_NAME, Collections.singletonList(getArrayDisplayName(diskParentArrayID)));
					break;
    			case SOURCE_ARRAY_ID:
    				if( diskParentArrayID == null)
    					diskParentArrayID = parseWWN(getCloneArrayWWN(arrayId, diskParent));
					attributesMap.put(ArrayDiskReplicaAttribute.SOURCE_ARRAY_ID, Collections.singletonList(diskParentArrayID));
    				break;
    			case SOURCE_DISK_ID:
    				attributesMap.put(ArrayDiskReplicaAttribute.SOURCE_DISK_ID, Collections.singletonList(parseDiskIdentifier(diskParent)));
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
    					attributesMap.put(ArrayDiskReplicaAttribute.COPY_PROGRESS, Collections.singletonList(null));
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
                attributes.put(attrEnum, Collections.singletonList(NOT_SUPPORTED));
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
        Set<WWN> uniqueHostPortWWNs = new HashSet<WWN>();
        uniqueHostPortWWNs.addAll(hostPortWWNs);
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
        String[] hostPorts = new String[uniqueHostPortWWNs.size()];
        int index = 0;
        for (WWN hostPort : uniqueHostPortWWNs) {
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

	private synchronized List<String> getAllArrays() {
		List<String> arrays = new ArrayList<String>();
		List<RepositoryEntity> repositoryArrays = RepositoryHelper.getConfiguredArrays(ArrayType.HP_EVA);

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
				returnMap.put(attr, Collections.singletonList(NOT_SUPPORTED));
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
				returnMap.put(attr, Collections.singletonList(NOT_SUPPORTED));
				break;
			}
		}

		return returnMap;
	}

	/**
	 * Checks if replications are possible on the ArrayDisk passed.
	 *
	 * @param arrayDisk
	 * @return boolean
	 * @throws ArrayCommunicationException
	 * @throws UnsupportedOperationException
	 */
	private synchronized boolean checkReplicationsAllowed(ArrayDisk arrayDisk) throws UnsupportedOperationException, ArrayCommunicationException {
		/*
		 * For EVA arrays: Replications allowed if: 1. VDisk and not thin provisioned 2. Fractured mirror clone and not thin provisioned
		 */
		Map<ArrayDiskAttribute, List<String>> attributes = arrayDisk.queryAttributes(arrayDisk.getSupportedAttributes());
		// DISK_TYPE must be present in the map. An empty list is logged as an error and
		// replication is refused.
		List<String> typeList = attributes.get(ArrayDiskAttribute.DISK_TYPE);
		List<String> isThinProvisioned = attributes.get(ArrayDiskAttribute.IS_THIN_PROVISIONED);

		if (typeList.size() == 0) {
			String message = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperArrayDiskAttributeError);
			LoggingHelper.log(Severity.ERROR, message, null, null);
			return false;
		} else if (isThinProvisioned != null && !isThinProvisioned.isEmpty()) {
			// Boolean.valueOf is true only for "true" in any case. Any other text counts as not
			// thin provisioned.
			if (Boolean.valueOf(isThinProvisioned.get(0))) {
				return false; // the source is thin provisioned
			}
		}

		// A VDisk needs no further check. A mirror clone is allowed only if its source's replica
		// is FRACTURED. Every other disk type is refused.
		if (typeList.get(0).equalsIgnoreCase(ArrayDiskType.HP_EVA_VDISK.toString())) {
			// Proceed as nothing has to be checked
		} else if (typeList.get(0).equalsIgnoreCase(ArrayDiskType.HP_EVA_MIRROR_CLONE.toString())) {
			ArrayDisk source = arrayDisk.getCloneSource();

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
			List<String> repStatus = replicaAttributes.get(ArrayDiskReplicaAttribute.REPLICATION_STATUS);

			if (!repStatus.get(0).equalsIgnoreCase(ArrayReplicationStatus.FRACTURED.toString())) {
				return false; // the clone is not fractured
			}
		} else {
			return false;
		}

		return true;
	}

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
    // An empty disk list returns an immutable empty map, as does every early return below.
    if(disks.size() < 1) {
        return Collections.emptyMap();
    }
    
    
    // Limits come from the array of the first disk only, and the remaining disks are taken to be
    // on that same array. This map is changed below (remove, clear, put), so each call works on
    // the map that maxReplications just built.
    Map<ArrayReplicationType, Integer> replicationTypes = maxReplications(disks.get(0).getArray());
    Map<ArrayReplicationType, Integer> diskReplicationTypes = new HashMap<ArrayReplicationType, Integer>();
    
    for(ArrayDisk disk : disks){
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
          type = it.next();
        }
        
        // Worked example: a P6500 allows 64 snapshots; if the busiest selected disk already holds
        // 3 snapshot replicas, 64 - 3 = 61 and the result is that one type mapped to 61. Every
        // other type is cleared, so only more replicas of the kind already present are offered.
        Integer currentValue = replicationTypes.get(type);
        // A model maxReplications does not list has no limit for the type, so nothing is offered.
        if (currentValue == null)
            return Collections.emptyMap();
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
        RepositoryEntity re = RepositoryHelper.getArrayManagementServerEntity(mgmntSrv, ArrayType.HP_EVA);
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
                    throw handleEMDOLayerWrapperException(e, FunctionName.GET_ARRAY_MGMT_SERVER_VER, mgmntSrv, userName, "****");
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
                    results.put(attribute, Collections.singletonList(NOT_SUPPORTED));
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
        List<ArrayManagementServerAttribute> supportedMgmtServerAttributes = new ArrayList<ArrayManagementServerAttribute>();

        supportedMgmtServerAttributes.add(ArrayManagementServerAttribute.NAME);
        supportedMgmtServerAttributes.add(ArrayManagementServerAttribute.IP);
        supportedMgmtServerAttributes.add(ArrayManagementServerAttribute.URL);
        supportedMgmtServerAttributes.add(ArrayManagementServerAttribute.VERSION);

        return supportedMgmtServerAttributes;
    }

	@Override
	public List<ArrayDiskReplicaAttribute> getSupportedArrayDiskReplicaAttributes() {
		List<ArrayDiskReplicaAttribute> supportedDiskReplicaAttributes = new ArrayList<ArrayDiskReplicaAttribute>();
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.SOURCE_DISK_ID);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.SOURCE_ARRAY_ID);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.SOURCE_ARRAY_NAME);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.TARGET_DISK_ID);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.TARGET_DISK_NAME);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.TARGET_ARRAY_ID);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.TARGET_ARRAY_NAME);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.REPLICATION_TYPE);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.REPLICATION_STATUS);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.DR_GROUP_NAME);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.SOURCE_DISK_NAME);
		supportedDiskReplicaAttributes.add(ArrayDiskReplicaAttribute.SOURCE_DISK_UUID);
		return supportedDiskReplicaAttributes;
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

		// Transform parameters into required arrays
		String[] sourceDiskIdentifiersArray = HelperMethods.toArray(sourceDiskIdentifiers);
		String[] requestedNames = HelperMethods.getSuggestedNames(createCloneProperties);
		String[] requestedRAIDs = HelperMethods.getRAIDTypes(createCloneProperties);
		String[] requestedContainers = HelperMethods.getDiskGroups(createCloneProperties);
		String[] requestedComments = HelperMethods.getPropertyArrayNoNull(createCloneProperties, DiskPropertyType.SUGGESTED_COMMENTS);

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
		// balanced on success, on error and on unsupported types. The disks are locked here for the
		// same reason.
		incFunctionLockedMap(arrayIdentifier);
		//lock disks
		HelperMethods.lockDisks(sourceDiskIdentifiers, lockedDisks);
		try {
			// The EMDO layer receives the replication type as upper-case text.
			String emdoreplicationType = replicationType.toString().toUpperCase();
			String[] cloneIdsArray = null;
			String[] containerName = null;

			// SNAPCLONE and SNAPSHOT_FULLY_ALLOCATED first create a container, and its name is
			// passed to createSnapshotFullyAllocated. Only this path uses requestedContainers. An
			// on-demand snapshot creates no container.
			switch (replicationType) {
				case SNAPCLONE:
				case SNAPSHOT_FULLY_ALLOCATED:
					containerName = EMDOLayerWrapper.createContainer(arrayIdentifier, emdoIdentifier, hostNames, loginNames,
							decryptedPasswords, sourceDiskIdentifiersArray, emdoreplicationType,
							requestedNames, requestedRAIDs, requestedContainers, requestedComments);
					cloneIdsArray = EMDOLayerWrapper.createSnapshotFullyAllocated(arrayIdentifier, emdoIdentifier, hostNames, loginNames, decryptedPasswords, sourceDiskIdentifiersArray, containerName, emdoreplicationType);
					break;

				case SNAPSHOT_ON_DEMAND:
					cloneIdsArray = EMDOLayerWrapper.createSnapshotOnDemand(arrayIdentifier, emdoIdentifier, hostNames, loginNames, decryptedPasswords, sourceDiskIdentifiersArray, emdoreplicationType, requestedNames, requestedRAIDs, requestedComments);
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
		String[] requestedComments = HelperMethods.getPropertyArrayNoNull(diskProperties, DiskPropertyType.SUGGESTED_COMMENTS);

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
					roundedDiskSizes, requestedRAIDs, requestedContainers, requestedComments);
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
		String previousDiskSize;

		attributes.add(ArrayDiskAttribute.ALLOCATED_CAPACITY);
		attributes.add(ArrayDiskAttribute.HEALTH_STATUS);

		// Sizes are matched to disks by index, so the two arrays must be the same length.
		if (disksLength != diskSizesEntry.length) {
			throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(""), FunctionName.WAIT_FOR_DISK_EXPANSION);
		}

		for (int j = 0; j < disksLength; j++) {
			int tries = maxTries;
			Map<ArrayDiskAttribute, List<String>> diskAttributes;
			previousDiskSize = "";
			while (true) {

				diskAttributes = getArrayDiskAttributes(arrayIdentifier, disks[j], attributes);

				List<String> currentDiskSize = diskAttributes.get(ArrayDiskAttribute.ALLOCATED_CAPACITY);
				List<String> currentDiskState = diskAttributes.get(ArrayDiskAttribute.HEALTH_STATUS);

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
					Thread.currentThread().interrupt();
					throw new ArrayCommunicationException(e);
				}

				// only polls where the size did not change count against the retry budget
				if (previousDiskSize.equalsIgnoreCase(currentDiskSize.get(0)) && --tries == 0) {
					throw handleEMDOLayerWrapperException(
							new EMDOLayerWrapperException("Timed out waiting for disk expansion of disk " + disks[j] + " of array " + arrayIdentifier),
							FunctionName.WAIT_FOR_DISK_EXPANSION);
				}
				// This holds the previous poll's size for the no-change test. It is reset per
				// disk, so one disk's last size is never compared with the next disk's first
				// reading.
				previousDiskSize = currentDiskSize.get(0);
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
		List<String> diskIdentifiers = new ArrayList<String>();
		for (String poolName : getStoragePools(arrayIdentifier)) {
			diskIdentifiers.addAll(getArrayDiskIdentifiers(arrayIdentifier, poolName));
		}
		return diskIdentifiers;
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
			List<String> targetArrayIdentifiers, List<ArrayDiskReplicaAttribute> attributes) throws ArrayCommunicationException {

		List<Map<ArrayDiskReplicaAttribute, List<String>>> attributeList = new ArrayList<>();

		for (int i = 0; i < sourceDiskIds.size(); i++) {
			attributeList.add(getReplicaAttributes(arrayIdentifier, sourceDiskIds.get(i), targetArrayIdentifiers.get(i), targetDiskIds.get(i), attributes));
		}

		return attributeList;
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
            String message = "Cannot find array disk group attributes on array "
                                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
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
            String message = "Cannot find array disk group attributes on array "
                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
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
                String errorTitle = InternationalHelper.getInternationalString(
                        InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorTitle);
                String errorMessage = InternationalHelper.getInternationalString(
                        InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperEmptyStoragePoolsErrorDescription);
                LoggingHelper.log(Severity.DEBUG, errorTitle, errorMessage, null);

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
     * @param arrayIdentifier -- the unique address to the array being queried
     * @param diskNames -- the array disk names recognized by the array
     * @return a List of storage pool names
     */
    @Override
    public synchronized List<String> getStoragePoolNames(String arrayIdentifier,
            List<String> diskNames)
            throws ArrayCommunicationException {
        // Assign the array disk names to the 'storage pool format'
        // The caller's list itself is returned, not a copy.
        return diskNames;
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
    public synchronized void preResyncClone(String arrayIdentifier, List<String> arrayDiskNames, List<String> sourceDisks,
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
        List<Map<ArrayDiskAttribute, List<String>>> thinDisks = new ArrayList<Map<ArrayDiskAttribute, List<String>>>();

        List<String> thinDiskValue;
        for (Map<ArrayDiskAttribute, List<String>> disk : disks) {
            thinDiskValue = disk.get(ArrayDiskAttribute.IS_THIN_PROVISIONED);
            if ((thinDiskValue != null)
                    && ((thinDiskValue.get(0).compareToIgnoreCase("TRUE") == 0) || (thinDiskValue.get(0).compareToIgnoreCase("yes") == 0))) {
                thinDisks.add(disk);
            }
        }

        disks.removeAll(thinDisks);
        return thinDisks;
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
            String message = "Cannot find array disk group attributes on array "
                                    + arrayIdentifier + ". ";
            LoggingHelper.log(Severity.DEBUG, message,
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

        String[] thickDiskNames = null;
        List<String> thinDiskNames = null;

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
                thinDiskNames = createThinArrayDisks(arrayIdentifier, thinDisks);
            }
            if ((disks != null) && (!disks.isEmpty())) {
                thickDiskNames = EMDOLayerWrapper.createDisks(arrayIdentifier, emdoUrl, serverNames,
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
        if (thickDiskNames != null) {
            // array disk names created
            createdDiskNames = new ArrayList<String>(Arrays.asList(thickDiskNames));
        }
        // Add thin disks to the final list
        if ((thinDiskNames != null) && (!thinDiskNames.isEmpty())) {
            createdDiskNames.addAll(thinDiskNames);
        }
        return createdDiskNames;
    }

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
            String[] requestedCapacities = HelperMethods
                  .getAttributeValueForEach(diskAttributes,
                        ArrayDiskAttribute.REQUESTED_CAPACITY);
            diskSizes = roundUpToGBInBytes(requestedCapacities);
        }

        String[] disk_pool_ids = HelperMethods.getAttributeValueForEach(
              diskAttributes, ArrayDiskAttribute.STORAGE_POOL_ID);

        String[] raidTypes = HelperMethods.getAttributeValueForEach(
              diskAttributes, ArrayDiskAttribute.DISK_RAID_LEVEL);

        // No comments are sent for the new disks. The array is empty rather than null.
        String[] suggestedComments = new String[0];

        String[] diskDetails = null;

        Map<String, List<String>> managementServers;
        managementServers = HelperMethods
              .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        String[] serverNames = null;
        String[] usernames = null;
        String[] encryptedPasswords = null;

        // Get the host name, username and password for managment server

        if (managementServers == null
              || managementServers.isEmpty()) {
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
            int size = managementServers.get("Host Name").size();
            serverNames = new String[size];
            managementServers.get("Host Name").toArray(
                  serverNames);
            usernames = new String[size];
            managementServers.get("Login Name").toArray(
                  usernames);
            encryptedPasswords = new String[size];
            managementServers.get("Password").toArray(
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

        connectionAccessed(arrayId);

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
        incFunctionLockedMap(arrayId);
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
            // This releases the increment made above on both the success and failure paths.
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
            // getHostAttributesByID, because the loop below reads values back by position.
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
                      Collections.nCopies(arrayPasswords.length, "****").toString());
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
    		Map<String, String> hostAttr = getHostAttr(arrayId, hostWWN);
    		for ( ArrayHostGroupAttribute attribute : attributeList ) {
    			// Requested attributes other than these four are ignored.
    			switch(attribute){
    			case ID:
    				// ID and NAME are both filled from HOST_GROUP_NAME, so they always hold the
    				// same value.
    				String groupId = hostAttr.get(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME.toString());
    				attributes.put(attribute, Collections.singletonList(groupId));
    				break;
    			case PORT_WWNS:
    				// The requested WWN is echoed back, not the one the host reports. It is
    				// included only when the host reports a non-empty HOST_WWN.
    				String portWWN = hostAttr.get(ArrayDiskPresentationPathAttribute.HOST_WWN.toString());
    				// assign the value only if it is valid attribute from the host
    				if( portWWN != null && portWWN.length() > 0 )				
    				     attributes.put(attribute, Collections.singletonList(hostWWN.toString()));
    				break;
    			case NAME:
    				String hostGroupName = hostAttr.get(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME.toString());
    				attributes.put(attribute, Collections.singletonList(hostGroupName));
    				break;
    			case OPERATING_SYSTEM:
    				String hostMode = hostAttr.get(ArrayDiskPresentationPathAttribute.HOST_MODE.toString());
    				attributes.put(attribute, Collections.singletonList(hostMode));
    				break;
    			}
    		}
    		
    		// this has to be added for all ids
    		attributes.put(ArrayHostGroupAttribute.LAST_UPDATED, Collections.singletonList(hostAttr.get(ArrayHostGroupAttribute.LAST_UPDATED.toString())));
    		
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
            // call below.
            if (attr.equals(ArrayDiskAttribute.TOTAL_CAPACITY)) {
                String[] diskIds = { diskId };

                List<Long> capacityList = new ArrayList<Long>();

                // Only the first value is used. It must parse as a long, or NumberFormatException
                // is thrown. Unlike disk creation, no rounding is applied here.
                capacityList.add(Long.parseLong(diskAttributes.get(
                      ArrayDiskAttribute.TOTAL_CAPACITY).get(0)));

                connectionAccessed(arrayId);
                expandDisks(arrayId, HelperMethods.toList(diskIds),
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
                values[i - 1] = HelperMethods.getAttributeValue(diskAttributes, attr);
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

    @Override
    public synchronized Map<ArrayHostGroupAttribute, List<String>> modifyHostGroup(String arrayId, String groupId, Map<ArrayHostGroupAttribute, List<String>> attributes)
            throws ArrayCommunicationException {

        // Without a display name the call fails before any connection bookkeeping is done.
        String arrayDisplayName = getArrayDisplayName(arrayId);

        if ( arrayDisplayName == null ) {
            String msg = InternationalHelper
                    .getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOWrapperDiskIDError);
            throw new ArrayCommunicationException(msg);
        }

        Map<String, List<String>> serverAttrs = HelperMethods
                .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        // The "Host Name", "Login Name" and "Password" lists are parallel: index i of each
        // describes the same management server. Their size is taken from the host list.
        int count = serverAttrs.get("Host Name").size();
        String[] hosts = new String[count];
        serverAttrs.get("Host Name").toArray(hosts);
        String[] users = new String[count];
        serverAttrs.get("Login Name").toArray(users);
        String[] tempPass = new String[count];
        serverAttrs.get("Password").toArray(tempPass);
        // Stored passwords are decrypted here, and only the decrypted copies go to the wrapper.
        String[] pass = HelperMethods.getDecryptedPasswords(tempPass);

        // Tracks the attributes that were modified during this call
        Map<ArrayHostGroupAttribute, List<String>> trackAttrs = new HashMap<ArrayHostGroupAttribute, List<String>>();

        connectionAccessed(arrayId);

        LoggingHelper.log (Severity.DEBUG, "Attribute Values passed:", ""+attributes, "");
        List<String> toAdd    = attributes.get(ArrayHostGroupAttribute.ADD_PORT_WWNS);
        List<String> toDelete = attributes.get(ArrayHostGroupAttribute.REMOVE_PORT_WWNS);
        List<String> osList   = attributes.get(ArrayHostGroupAttribute.OPERATING_SYSTEM);
        List<String> givenPwwns = attributes.get(ArrayHostGroupAttribute.PORT_WWNS);

        String[] delStringArray = null;
        String[] addStringArray = null;

        String emdoHostMode = null;

        // Detect removed ports when we can and construct add and delete lists for the operation.
        if ( ((toAdd == null) || toAdd.isEmpty()) && ((toDelete == null) || toDelete.isEmpty()) ) {

             List<ArrayHostGroupAttribute> listAttrs = new ArrayList<ArrayHostGroupAttribute> ();
             listAttrs.add (ArrayHostGroupAttribute.PORT_WWNS);

             List<String> groupIds = Collections.singletonList(groupId);
             List<Map<ArrayHostGroupAttribute, List<String>>> resultListAttrs = getHostGroupsByIds(arrayId, groupIds, listAttrs);

             // Exactly one group id was requested, so the first map is that group's result.
             Map<ArrayHostGroupAttribute, List<String>> oneMapAttrs = resultListAttrs.get(0);
             List<String> currentPWWNsList = oneMapAttrs.get(ArrayHostGroupAttribute.PORT_WWNS);

             // Split entries that hold several comma-separated WWNs in one string.
             List<String> tempCurrentPwwns = new ArrayList<String>();

             // The array may report several WWNs in one comma-separated entry. Example: "A,B" is
             // split into A and B before comparing.
             for (String currentPWWN : currentPWWNsList) {
                 if (currentPWWN.contains(",")) {
                     tempCurrentPwwns.addAll(Arrays.asList(currentPWWN.split(",")));
                 } else {
                     tempCurrentPwwns.add(currentPWWN);
                 }
             }

             // For every existing port WWN, check if exists in the given new list.
             // If not, add it to delete list,
             // If it exists, drop it from the given list; what remains there is to be added.
             toAdd = new ArrayList<String>();
             toDelete = new ArrayList<String>();


             // With no PORT_WWNS given, both lists stay empty, so no port is added or removed.
             if (givenPwwns != null && !givenPwwns.isEmpty()) {
                 givenPwwns = new ArrayList<String>(givenPwwns);
                 for (String currentPWWN : tempCurrentPwwns) {

                     // Matching is exact string equality, so a WWN written with different case or
                     // separators counts as removed and is also added again.
                     if (!givenPwwns.contains(currentPWWN)) {
                         toDelete.add(currentPWWN);
                     } else if (givenPwwns.contains(currentPWWN)) {
                         // This removes from a copy of the list held in attributes under PORT_WWNS,
                         // so the copy ends up holding only the WWNs still to be added. Example: current
                         // entries ["A,B"] become A and B; given [B, C] gives delete [A], add [C].
                         givenPwwns.remove(currentPWWN);
                     }
                 }

                 toAdd.addAll(givenPwwns);
             }

             if (LoggingHelper.isTraceEnabled()) {
                 LoggingHelper.log (Severity.TRACE, "Add and Delete lists:", "Add List:"+toAdd + " DeleteList:"+toDelete, "");
             }
        }

        addStringArray = HelperMethods.toArray(toAdd);
        String operatingSystem = "";
        if (osList != null && osList.get(0) != null) {
            operatingSystem = osList.get(0);
        }
        emdoHostMode = operatingSystem.isEmpty() ? "" : EMDOHostModeEnum.valueOf(operatingSystem).toString();
        delStringArray = HelperMethods.toArray(toDelete);
        String comments = "";

        // Marks the array as in use by a running function. It is balanced by decFunctionLockedMap
        // in the finally block below.
        incFunctionLockedMap(arrayId);
        // The method call for the EMDOLayer wrapper.
        try {
            EMDOLayerWrapper.modifyHostGroup(arrayId, arrayDisplayName, hosts, users, pass, groupId,
                    addStringArray, delStringArray,
                    emdoHostMode,
                    comments);

        }catch (EMDOLayerWrapperException e) {
            throw handleEMDOLayerWrapperException(e,FunctionName.MODIFY_HOST_GROUP,arrayId,arrayDisplayName,Arrays.asList(new String[] {groupId}));
        }
        finally {
            // Runs whether the wrapper call succeeds or throws, so each increment above is matched
            // by one decrement.
            decFunctionLockedMap(arrayId);
        }

        // The returned map echoes the caller's values for these keys rather than values read back
        // from the array.
        trackAttrs.put(ArrayHostGroupAttribute.ID, attributes.get(ArrayHostGroupAttribute.ID));
        trackAttrs.put(ArrayHostGroupAttribute.NAME, attributes.get(ArrayHostGroupAttribute.NAME));
        trackAttrs.put(ArrayHostGroupAttribute.PORT_WWNS, attributes.get(ArrayHostGroupAttribute.PORT_WWNS));
        trackAttrs.put(ArrayHostGroupAttribute.HOST_GROUP_ARRAY_PORT,attributes.get(ArrayHostGroupAttribute.HOST_GROUP_ARRAY_PORT));

        // The user works in Caal Host Mode membership. So, returning the same
        // hostmodes passed by the user.
        trackAttrs.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, emdoHostMode.isEmpty() ? null : Collections
                .singletonList(EMDOHostModeEnum.getCAALHostMode(emdoHostMode)));

        return trackAttrs;
    }

    @Override
    public synchronized void refresh(List<String> mgmntServerIds) {

        // Each listed server's connection is closed. A failure on one does not stop the rest.
        for (String mssId : mgmntServerIds) {

            // Failures to close a connection are ignored.
            try {
                closeConnection(mssId, "");
            }
            catch (ArrayCommunicationException e) {
            }
            catch (CommandViewConnectionException e) {
            }
        }

        // The caches are emptied after the connections are closed, so later lookups start fresh.
        lastConnectionAccess.clear();
        arrayDisplayNamesMap.clear();
        arrayPortsMap.clear();
        portArrayMap.clear();

    }

    @Override
    public synchronized void activeManageArrays(List<String> arrayIds, List<String> mgmntServerIds)
            throws ArrayCommunicationException {

        boolean anyFailure = false;

        // Server credentials are looked up for the first array only, and that server list is used
        // for every array in arrayIds.
        Map<String, List<String>> serverAttributes = HelperMethods
                .getManagementServersOfArray(arrayIds.get(0), ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find array disk group attributes on array " + arrayIds.get(0) + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            return;
        }

        List<String> hostNames = serverAttributes.get("Host Name");
        List<String> loginNames = serverAttributes.get("Login Name");
        List<String> encryptedPasswords = serverAttributes.get("Password");

        int index = 0;

        // Picks the entry whose host name equals the first id in mgmntServerIds. If several match,
        // the last one wins. If none match, index stays 0 and the first configured server is used.
        for(String str: hostNames) {

            if (str.equals(mgmntServerIds.get(0))) {
                index = hostNames.indexOf(str);
            }
        }

        String managementServer= hostNames.get(index);
        String userName = loginNames.get(index);
        String password=encryptedPasswords.get(index);
        String[] tempJPass = new String[1];
        tempJPass[0] = password;
        String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);
        String comment = "";
        List<String> failedIds = new ArrayList<String> ();
        String failedArraysIds = "";
        // Each array is activated separately. A failure is recorded and the loop goes on, so every
        // array is attempted.
        for (String arrayId : arrayIds) {

            connectionAccessed(arrayId);

            incFunctionLockedMap(arrayId);


            try {
                EMDOLayerWrapper.activeManageArray(arrayId,comment, managementServer,userName,jPass[0]);
            } catch (EMDOLayerWrapperException e) {
             LoggingHelper.log (Severity.ERROR,FunctionName.ACTIVE_MANAGE_ARRAYS.toString(),"Failed to active "+arrayId+ " array on the management server " +managementServer,"");
             anyFailure = true;
             failedIds.add(arrayId);
            }
            finally {

            decFunctionLockedMap(arrayId);
            }
        }
        // One exception reports all failures. anyFailure implies failedIds is not empty, so the
        // trailing comma can always be trimmed. Example: failures a1 and a2 give "a1,a2".
        if (anyFailure) {
            for (int i = 0;i<failedIds.size();i++) {
                failedArraysIds = failedArraysIds + failedIds.get(i).toString() + ",";
            }
            //Throwing comma separated list of the array ids that could not be activated.
            failedArraysIds = failedArraysIds.substring(0, failedArraysIds.length() - 1);

            throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(failedArraysIds),FunctionName.ACTIVE_MANAGE_ARRAYS,failedIds);
        }
    }


    @Override
    public synchronized void changeReplicationDirection(String arrayId, List<String> groupIds, boolean direction)
            throws ArrayCommunicationException {
        Map<String, List<String>> serverAttributes = null;
        String arrayDisplayname = getArrayDisplayName(arrayId);

        serverAttributes = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            return;
        }

        int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);
            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            String[] arrayGroupIds = new String [groupIds.size()];

            for (int i=0; i< groupIds.size();i++) {
                arrayGroupIds[i] = groupIds.get(i).toString();
            }
            boolean anyFailure = false;

            // The connection is marked accessed once for the whole batch. suspendReplication and
            // resumeReplication mark it once per group.
            connectionAccessed(arrayId);


            List<String> failedIds = new ArrayList<String> ();
            // Each group is failed over separately, with its own increment and decrement of the
            // function lock count. A failed group is collected and the remaining groups are still
            // attempted.
            for (String gId : arrayGroupIds) {
                incFunctionLockedMap(arrayId);

                try {
                        EMDOLayerWrapper.performFailover(arrayId, arrayDisplayname, gId,jHosts, jUsers, jPass, direction);
                } catch (EMDOLayerWrapperException e) {
                 LoggingHelper.log (Severity.ERROR,FunctionName.PERFORM_FAILOVER.toString(),"Failed to do failover on the replication group "+ gId +" in the array "+arrayId,"");
                 anyFailure = true;
                 failedIds.add(gId);
                }
                finally {

                decFunctionLockedMap(arrayId);
                }
            }
            String listOfFailedIds = "";
            // One exception lists every group that failed, joined by commas with the trailing
            // comma removed.
            if (anyFailure) {
                for (int i = 0;i<failedIds.size();i++) {
                    listOfFailedIds = listOfFailedIds + failedIds.get(i).toString() + ",";
                }
                //Throwing comma separated group id list which did not do failover with verbose error message.
                String errMsg = "Failed to do failover on the replication groups " + listOfFailedIds.substring(0, listOfFailedIds.length() - 1)+ " in the array "+arrayId;
                throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(errMsg),FunctionName.PERFORM_FAILOVER,arrayId,arrayDisplayname,failedIds);
            }
    }

    @Override
    public synchronized void suspendReplication(String arrayId, List<String> groupIds)
            throws ArrayCommunicationException {
        Map<String, List<String>> serverAttributes = null;
        String arrayDisplayname = getArrayDisplayName(arrayId);

        serverAttributes = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            return;
        }

        int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);
            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);


            String[] arrayGroupIds = new String [groupIds.size()];

            for (int i=0; i< groupIds.size();i++) {
                arrayGroupIds[i] = groupIds.get(i).toString();
            }

            boolean anyFailure = false;
            List<String> failedIds = new ArrayList<String> ();

            // Each group is suspended separately. A failure is logged and collected, and the
            // remaining groups are still attempted.
            for (String gId : arrayGroupIds) {

                connectionAccessed(arrayId);

                incFunctionLockedMap(arrayId);

                try {
                        EMDOLayerWrapper.suspendReplicationGroup(arrayId,arrayDisplayname, gId,jHosts,jUsers,jPass);
                } catch (EMDOLayerWrapperException e) {
                 LoggingHelper.log (Severity.ERROR,FunctionName.SUSPEND_REPLICATION.toString(),"Failed to do suspend on the replication group "+ gId +" in the array "+arrayId,"");
                 anyFailure = true;
                 failedIds.add(gId);
                }
                finally {

                decFunctionLockedMap(arrayId);
                }
            }
            if (anyFailure) {

                String listOfFailedIds = "";
                for (int i = 0;i<failedIds.size();i++) {
                    listOfFailedIds = listOfFailedIds + failedIds.get(i).toString() + ",";
                }
                //Throwing comma separated group id list which did not do suspend with verbose error message.
                String errMsg = "Failed to do suspend on the replication groups " + listOfFailedIds.substring(0, listOfFailedIds.length() - 1)+ " in the array "+arrayId;

                throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(errMsg),FunctionName.SUSPEND_REPLICATION,arrayId,arrayDisplayname,failedIds);
            }
    }

    @Override
    public synchronized void resumeReplication(String arrayId, List<String> groupIds)
            throws ArrayCommunicationException {
        Map<String, List<String>> serverAttributes = null;
        String arrayDisplayname = getArrayDisplayName(arrayId);

        serverAttributes = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);


        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            return;
        }
            int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);
            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            String[] arrayGroupIds = new String [groupIds.size()];

            for (int i=0; i< groupIds.size();i++) {
                arrayGroupIds[i] = groupIds.get(i).toString();
            }
            boolean anyFailure = false;
            List<String> failedIds = new ArrayList<String> ();
            // Each group is resumed separately. A failure is logged and collected, and the
            // remaining groups are still attempted.
            for (String gId : arrayGroupIds) {

                connectionAccessed(arrayId);

                incFunctionLockedMap(arrayId);

                try {
                        EMDOLayerWrapper.resumeReplicationGroup(arrayId,arrayDisplayname, gId,jHosts,jUsers,jPass);
                } catch (EMDOLayerWrapperException e) {
                 LoggingHelper.log (Severity.ERROR,FunctionName.RESUME_REPLICATION.toString(),"Failed to do resume on the replication group "+ gId +" in the array "+arrayId,"");
                 anyFailure = true;
                 failedIds.add(gId);
                }
                finally {

                decFunctionLockedMap(arrayId);
                }
            }
            if (anyFailure) {
                String listOfFailedIds = "";
                for (int i = 0;i<failedIds.size();i++) {
                    listOfFailedIds = listOfFailedIds + failedIds.get(i).toString() + ",";
                }
                //Throwing comma separated group id list which did not do resume with verbose error message.
                String errMsg = "Failed to do resume on the replication groups " + listOfFailedIds.substring(0, listOfFailedIds.length() - 1)+ " in the array "+arrayId;

                throw handleEMDOLayerWrapperException(new EMDOLayerWrapperException(errMsg),FunctionName.RESUME_REPLICATION,arrayId,arrayDisplayname,failedIds);
            }

    }

    @Override
    public synchronized Map<ArrayReplicaGroupAttribute, List<String>> modifyReplicaGroup(String arrayId, String replicaGroupId,
            Map<ArrayReplicaGroupAttribute, List<String>> attributes) throws ArrayCommunicationException {

        String arrayDisplayname = getArrayDisplayName(arrayId);

        Map<String, List<String>> serverAttributes = HelperMethods
                .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            return Collections.emptyMap();
        }

        int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jLoginIds = new String[count];
            serverAttributes.get("Login Name").toArray(jLoginIds);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);

            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            int attributeCount = 0;

            Map<ArrayReplicaGroupAttribute, List<String>> resultAttributes = new HashMap<ArrayReplicaGroupAttribute, List<String>>();
            connectionAccessed(arrayId);



            List<String> valuesFromUser = new ArrayList<String>();
            String[] valuesList = null;

            // Attribute names and values are sent as two parallel arrays. Position i of the key
            // array pairs with position i of the value array, in keySet iteration order.
            String[] listOfChildAttribKey = new String[attributes.size()];
            Set<ArrayReplicaGroupAttribute> keyset = attributes.keySet();

            for (ArrayReplicaGroupAttribute key : keyset) {
                listOfChildAttribKey[attributeCount] = key.toString();

                List<String> value = null;
                // A null or empty first COMMENTS value is replaced by a single space, both in what
                // is sent and in what is returned.
                if (key.equals(ArrayReplicaGroupAttribute.COMMENTS)){
                    List<String> temporaryList = new ArrayList<String>();

                    if ((attributes.get(key).get(0) == null) || (attributes.get(key).get(0).equals(""))){
                        temporaryList.add(" ");
                        valuesFromUser.addAll(temporaryList);
                        value = temporaryList;
                        resultAttributes.put(key, value);
                    }
                    else{
                        value = (attributes.get(key));
                        valuesFromUser.addAll(value);
                        resultAttributes.put(key, value);
                    }
                }
                else{
                    value = (attributes.get(key));
                    valuesFromUser.addAll(value);
                    resultAttributes.put(key, value);
                }
                attributeCount++;             //pick next attribute
            }

            valuesList = new String[valuesFromUser.size()];

            for(int index_values=0 ; index_values<valuesFromUser.size(); index_values++) {
                valuesList[index_values] = valuesFromUser.get(index_values);
            }
            // Each attribute must carry exactly one value, or the key and value arrays fall out of
            // step. Example: {NAME:[x], COMMENTS:[""]} gives keys [NAME, COMMENTS] and values [x,
            // " "]. A two-value attribute makes the lengths differ and is rejected.
            if (listOfChildAttribKey.length != valuesList.length){
                throw new ArrayCommunicationException("Mismatched attributes with values");
            }

            // The method call for the EMDOLayer wrapper.
            incFunctionLockedMap(arrayId);
            try {
              EMDOLayerWrapper.modifyReplicaGroup(arrayId, arrayDisplayname, jHosts, jLoginIds, jPass,
                      replicaGroupId, listOfChildAttribKey,valuesList);
            }catch (EMDOLayerWrapperException e) {

                throw handleEMDOLayerWrapperException(e,FunctionName.MODIFY_REPLICATION,arrayId,arrayDisplayname,Arrays.asList(replicaGroupId));
            }
            finally {

            decFunctionLockedMap(arrayId);
            }
            // The returned map holds the values as sent, including the substituted space for an
            // empty comment.
            return resultAttributes;
    }

    @Override
    public synchronized List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId,
            List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException {

        String arrayName = getArrayDisplayName(arrayId);

        Map<String, List<String>> serverAttributes = HelperMethods
                .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            // With no management server configured this returns an empty list instead of calling
            // the wrapper.
            return Collections.emptyList();
        }

            int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);

            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            String[] replicationGroupList = null;
            connectionAccessed(arrayId);

            incFunctionLockedMap(arrayId);

            try {
                // The identifiers of every replication group on the array are fetched first. Their
                // attributes are then read one group at a time.
                replicationGroupList = EMDOLayerWrapper.getReplicationGroupIdentifiers(arrayId,arrayName, jHosts, jUsers, jPass);

            } catch (EMDOLayerWrapperException e) {
                // Passwords are masked before they are handed to the error report.
                throw handleEMDOLayerWrapperException(e,FunctionName.GET_REPLICATION_GROUP,arrayId,arrayName,null,Arrays
                        .asList(jHosts).toString(), Arrays
                        .asList(jUsers).toString(), Collections
                        .nCopies(jPass.length, "****").toString());
            }
            finally {

            decFunctionLockedMap(arrayId);
            }

            List<Map<ArrayReplicaGroupAttribute, List<String>>> resultList = new ArrayList<Map<ArrayReplicaGroupAttribute, List<String>>>();

            if (replicationGroupList.length != 0) {
                for (int i = 0; i < replicationGroupList.length; i++) {
                    resultList.addAll(populateReplicaGroupAttributes(arrayId, arrayName, replicationGroupList[i],
                            jHosts, jUsers, jPass, attributes));
                }
            }

            return resultList;
    }

    @Override
    public synchronized List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId,
            List<String> replicaGroupids, List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException {
        String arrayName = getArrayDisplayName(arrayId);

        Map<String, List<String>> serverAttributes = HelperMethods
                .getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
            // With no management server configured this returns an empty list instead of calling
            // the wrapper.
            return Collections.emptyList();
        }

            int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);

            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            List<Map<ArrayReplicaGroupAttribute, List<String>>> resultList = new ArrayList<Map<ArrayReplicaGroupAttribute, List<String>>>();
            String replicaId = null;
            for (int i = 0;i<replicaGroupids.size();i++) {
                replicaId = replicaGroupids.get(i);
                resultList.addAll(populateReplicaGroupAttributes(arrayId, arrayName, replicaId,
                        jHosts, jUsers, jPass, attributes));
            }

            return resultList;
    }


	/**
	 * Getting the attributes' values of replica groups.
	 * 
	 * @param arrayId the array identifier for which the attributes are queried
	 * @param arrayName the array displayed name
	 * @param replicaGroupId the replica group identifier
	 * @param hostname the EMDO host name
	 * @param login the EMDO login name
	 * @param decryptedPasswords the EMDO passwords, decrypted
	 * @param attributes the replica group's attributes
	 * @return one map for each of the replica groups that has the specified attributes' values.
	 * @throws ArrayCommunicationException
	 */
	private synchronized List<Map<ArrayReplicaGroupAttribute, List<String>>> populateReplicaGroupAttributes(String arrayId,
			String arrayName, String replicaGroupId, String[] hostname, String[] login, String[] decryptedPasswords,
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
			replicationGroupAttributes = EMDOLayerWrapper.getReplicationGroupAttributes(arrayId, arrayName, replicaGroupId, hostname, login,
					decryptedPasswords, attr);
		}
		catch (EMDOLayerWrapperException ex)
		{
			// handle exception to be user friendly
			throw handleEMDOLayerWrapperException(ex, FunctionName.GET_REPLICATION_GROUP, arrayId, arrayName, null,
					Arrays.asList(hostname).toString(), Arrays.asList(login).toString(), Collections.nCopies(
							decryptedPasswords.length, "****").toString());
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
			String[] replicationGroupIds;
			connectionAccessed(arrayId);
			incFunctionLockedMap(arrayId);
			try
			{
				replicationGroupIds = EMDOLayerWrapper.getReplicationGroupIdentifiers(arrayId, arrayName, hostname, login,
						decryptedPassword);
			}
			catch (EMDOLayerWrapperException ex)
			{
				// handle exception to be user friendly
				throw handleEMDOLayerWrapperException(ex, FunctionName.GET_REPLICATION_GROUP, arrayId, arrayName, null,
						Arrays.asList(hostname).toString(), Arrays.asList(login).toString(), Collections.nCopies(
								decryptedPassword.length, "****").toString());
			}
			finally
			{
				decFunctionLockedMap(arrayId);
			}
			// Arrays.asList gives a fixed-size list backed by the returned array.
			return Arrays.asList(replicationGroupIds);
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
		List<String> failedReplicationDiskIdentifiers = new ArrayList<String>();
		boolean foundFailedRestoreDisks = false;
		// Every disk is tried. A failure is recorded and the loop continues instead of stopping.
		for (int index = 0; index < replicationDiskIdentifiersStringArray.length; index++)
		{
			incFunctionLockedMap(arrayId);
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
					Arrays.asList(hostname).toString(), Arrays.asList(login).toString(), Collections.nCopies(
							decryptedPassword.length, "****").toString());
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
					Collections.nCopies(decryptedPasswords.length, "****").toString());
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
