package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.jni.CommandViewConnectionException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.CloneStep;
import com.hp.asi.core.api.array.CloneStepRequirement;
import com.hp.asi.core.api.array.CloneTypeRequirement;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ManagedArrayAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.impl.operational.ApplicationConfiguration;
import com.hp.asi.core.util.Encryptor;
import com.hp.asi.core.util.LoggingHelper;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The Class EVAArrayAccessImpl is an implementation of the array access for HP
 * EVA Arrays.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    /**
     * map containing last connection access time
     */
    private Map<String, Date> lastConnectionAccess
            = Collections.synchronizedMap(new HashMap<String, Date>());
    /**
     * set containing connection closure errors
     */
    private HashSet<String> connectionCloseErrorSet = new HashSet<String>();

    /**
     * map containing array display names
     */
    private Map<String, String> arrayDisplayNamesMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * map containing array ports
     */
    private Map<String, List<WWN>> arrayPortsMap = Collections.synchronizedMap(new HashMap<String, List<WWN>>());

    /**
     * map containing port arrays
     */
    private Map<WWN, String> portArrayMap = Collections.synchronizedMap(new HashMap<WWN, String>());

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
        hostAccess = (String[]) HelperMethods.changeAttributeValuesFromNullToDefault(hostAccess,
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
        if (array == null) {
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
     * Monitors connectionAccess and closeConnection by background thread
     */
    private Thread connectionMonitor = null;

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
            // This clears the error record for every array, not just this key, so other arrays
            // start again from a first failure.
            connectionCloseErrorSet.clear();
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
                "array_evaemdo.CVConnectionTimeout", "600000").trim()));
    }

    public synchronized void closeConnection(String arrayKey, String arrayName)
            throws ArrayCommunicationException, CommandViewConnectionException {
        String methodName = "Closing conection on array with identifier " + arrayKey;
        String messageText = "Array name = " + arrayName;
        LoggingHelper.log(Severity.DEBUG, methodName, messageText, null);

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
    private final Map<String, Map<String, String>> updatedDiskSizes;
}
