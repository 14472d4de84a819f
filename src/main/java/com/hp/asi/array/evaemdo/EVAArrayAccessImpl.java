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

/**
 * Provides access to EVA arrays with EMDO connections.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    private static EVAArrayAccessImpl singleton;
    private Thread connectionMonitor = null;
    /**
     * Keyed by array identifier. refresh closes a connection for each key, so only identifiers
     * with an open connection should be present.
     */
    private Map<String, Date> lastConnectionAccess = Collections.synchronizedMap(new HashMap<String, Date>());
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
                2),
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
                2),
        CLEANUP_PRE_SUSPEND_CLONE(
                // Title:
                "Failed to cleanup during pre-suspend clone.",
                // Description:
                "Failed to cleanup during pre-suspend clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                2),
        SUSPEND_CLONE(
                // Title:
                "Failed to suspend a clone.",
                // Description:
                "Failed to suspend a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                2),
        CLEANUP_SUSPEND_CLONE(
                // Title:
                "Failed to cleanup during suspend clone.",
                // Description:
                "Failed to cleanup during suspend clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                2),
        POST_SUSPEND_CLONE(
                // Title:
                "Failed to post-suspend a clone.",
                // Description:
                "Failed to post-suspend a clone ",
                // Index in the method argument list where the disk identifiers
                // being manipulated are located. -1 if not dealing with disk
                // identifiers.
                2),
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
     */
    private final Set<String> lockedDisks = Collections.synchronizedSet(new HashSet<String>());
    private Map<String, Integer> functionLockedMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Counts the native calls in progress for one identifier. The first call stores 1, and each
     * later call adds one. The method is synchronized, so the read and the write happen as one
     * step; the synchronized map alone would not make this get-then-put atomic.
     */
    private synchronized void incFunctionLockedMap(String key) {
        Integer tmp = functionLockedMap.get(key);
        if (tmp == null) {
            tmp = 1;
        } else {
            tmp = tmp + 1;
        }
        functionLockedMap.put(key, tmp);
    }

    /**
     * An unknown key is stored as 0 instead of being decremented. Every other key is decremented
     * by one. Calls are meant to pair with incFunctionLockedMap through a finally block, so the
     * count returns to its earlier value whether the native call succeeds or fails.
     */
    private synchronized void decFunctionLockedMap(String key) {
        Integer tmp = functionLockedMap.get(key);
        if (tmp == null) {
            tmp = 0;
        } else {
            tmp = tmp - 1;
        }
        functionLockedMap.put(key, tmp);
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
        List<Long> gbArray = new ArrayList<Long>(bytes.length);
        for (String gb: bytes) {
            gbArray.add(Long.valueOf(gb));
        }
        gbArray = roundUpToGBInBytes(gbArray);
        final String[] gbBytes = new String[gbArray.size()];
        for (int i = 0; i < gbArray.size(); i ++) {
            gbBytes[i] = gbArray.get(i).toString();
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
        Map<String, List<String>> maps =
                HelperMethods.getManagementServersOfArray(arrayIdentifier, ArrayType.HP_EVA);

        if (maps != null && !maps.isEmpty()) {
            // The "Host Name", "Login Name" and "Password" lists are read as parallel lists that
            // share one index per management server. All three arrays are sized from the host-name
            // count.
            final int serverCount = maps.get("Host Name").size();
            String[] mgmt_servers = new String[serverCount];
            maps.get("Host Name").toArray(mgmt_servers);
            String[] user_names = new String[serverCount];
            maps.get("Login Name").toArray(user_names);
            String[] passwords = new String[serverCount];
            maps.get("Password").toArray(passwords);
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
                final ArrayCommunicationException tmpException = handleEMDOLayerWrapperException(
                        e, FunctionName.GET_ARRAY_DISPLAY_NAME,
                        arrayIdentifier, arrayDisplayName, mgmt_servers,
                        user_names, passwords);
                throw tmpException;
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
            final ArrayCommunicationException tmpException = handleEMDOLayerWrapperException(ex,
                    FunctionName.GET_COPY_PROGRESS, arrayIdentifierOrDiskIdentifier, diskIdentifiers);
            throw tmpException;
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

}
