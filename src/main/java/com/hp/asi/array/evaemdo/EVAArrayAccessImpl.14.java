package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EMDOHostModeEnum;
import com.hp.asi.array.evaemdo.jni.CommandViewConnectionException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.attributes.ArrayReplicaGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.util.LoggingHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ArrayAccess for HP EVA arrays. Each operation reads the array's management-server hosts, login
 * names and passwords through HelperMethods and passes them to EMDOLayerWrapper. Every public
 * method here is synchronized on the instance, so these operations run one at a time.
 */
public class EVAArrayAccessImpl implements ArrayAccess {

    /**
     * The four cache maps below are cleared together in refresh().
     */
    private Map<String, Date>    lastConnectionAccess = Collections
            .synchronizedMap(new HashMap<String, Date>());
    private Map<String, String>  arrayDisplayNamesMap = Collections
            .synchronizedMap(new HashMap<String, String>());
    private Map<String, List<WWN>> arrayPortsMap      = Collections
            .synchronizedMap(new HashMap<String, List<WWN>>());
    private Map<WWN, String>     portArrayMap         = Collections
            .synchronizedMap(new HashMap<WWN, String>());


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

        // Marks the array as in use by a running function. It is balanced by decFunctionLockedMap
        // in the finally block below.
        incFunctionLockedMap(arrayId);

        LoggingHelper.log (Severity.DEBUG, "Attribute Values passed:", ""+attributes, "");
        List<String> toAdd    = attributes.get(ArrayHostGroupAttribute.ADD_PORT_WWNS);
        List<String> toDelete = attributes.get(ArrayHostGroupAttribute.REMOVE_PORT_WWNS);
        List<String> osList   = attributes.get(ArrayHostGroupAttribute.OPERATING_SYSTEM);
        List<String> givenPwwns = attributes.get(ArrayHostGroupAttribute.PORT_WWNS);

        String[] delStringArray = null;
        String[] addStringArray = null;

        String modifyAction = null;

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
                 for (String currentPWWN : tempCurrentPwwns) {

                     // Matching is exact string equality, so a WWN written with different case or
                     // separators counts as removed and is also added again.
                     if (!givenPwwns.contains(currentPWWN)) {
                         toDelete.add(currentPWWN);
                     } else if (givenPwwns.contains(currentPWWN)) {
                         // This removes from the list held in attributes under PORT_WWNS, so that
                         // list ends up holding only the WWNs still to be added. Example: current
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
        String nameOfHostGroup = "";
        if (osList != null && osList.get(0) != null) {
            nameOfHostGroup = osList.get(0);
        }
        modifyAction = EMDOHostModeEnum.valueOf(nameOfHostGroup).toString();
        delStringArray = HelperMethods.toArray(toDelete);
        String comments = "";

        // The method call for the EMDOLayer wrapper.
        try {
            EMDOLayerWrapper.modifyHostGroup(arrayId, arrayDisplayName, hosts, users, pass, groupId,
                    addStringArray, delStringArray,
                    modifyAction,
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
        trackAttrs.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, Collections
                .singletonList(EMDOHostModeEnum.getCAALHostMode(modifyAction)));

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
    public synchronized void activeManageArrays(List<String> ArrayIds, List<String> mgmntServerIds)
            throws ArrayCommunicationException {

        boolean anyFailure = false;

        // Server credentials are looked up for the first array only, and that server list is used
        // for every array in ArrayIds.
        Map<String, List<String>> serverAttributes = HelperMethods
                .getManagementServersOfArray(ArrayIds.get(0), ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find array disk group attributes on array " + ArrayIds.get(0) + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
        }

        List<String> disk_group_list = serverAttributes.get("Host Name");
        List<String> diskgroupclass_list = serverAttributes.get("Login Name");
        List<String> passwrd_list = serverAttributes.get("Password");

        int index = 0;

        // Picks the entry whose host name equals the first id in mgmntServerIds. If several match,
        // the last one wins. If none match, index stays 0 and the first configured server is used.
        for(String str: disk_group_list) {

            if (str.equals(mgmntServerIds.get(0))) {
                index = disk_group_list.indexOf(str);
            }
        }

        String managementServer= disk_group_list.get(index);
        String userName = diskgroupclass_list.get(index);
        String password=passwrd_list.get(index);
        String[] tempJPass = new String[1];
        tempJPass[0] = password;
        String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);
        String comment = "";
        List<String> failedIds = new ArrayList<String> ();
        String failedArraysIds = "";
        // Each array is activated separately. A failure is recorded and the loop goes on, so every
        // array is attempted.
        for (String arrayId : ArrayIds) {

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
    public synchronized void changeReplicationDirection(String arrayId, List<String> groupId, boolean direction)
            throws ArrayCommunicationException {
        Map<String, List<String>> serverAttributes = null;
        String arrayDisplayname = getArrayDisplayName(arrayId);

        serverAttributes = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
        }

        int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);
            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            String[] arrayGroupIds = new String [groupId.size()];

            for (int i=0; i< groupId.size();i++) {
                arrayGroupIds[i] = groupId.get(i).toString();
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
    public synchronized void suspendReplication(String arrayId, List<String> groupId)
            throws ArrayCommunicationException {
        Map<String, List<String>> serverAttributes = null;
        String arrayDisplayname = getArrayDisplayName(arrayId);

        serverAttributes = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);

        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
        }

        int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);
            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);


            String[] arrayGroupIds = new String [groupId.size()];

            for (int i=0; i< groupId.size();i++) {
                arrayGroupIds[i] = groupId.get(i).toString();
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
    public synchronized void resumeReplication(String arrayId, List<String> groupId)
            throws ArrayCommunicationException {
        Map<String, List<String>> serverAttributes = null;
        String arrayDisplayname = getArrayDisplayName(arrayId);

        serverAttributes = HelperMethods.getManagementServersOfArray(arrayId, ArrayType.HP_EVA);


        if (serverAttributes == null || serverAttributes.isEmpty()) {
            String errMsg = "Cannot find management server for the array " + arrayId + ". ";
            LoggingHelper.log (Severity.DEBUG , errMsg,
                    "No management server configured in the repository for this array.",null);
        }
            int count = serverAttributes.get("Host Name").size();
            String[] jHosts = new String[count];
            serverAttributes.get("Host Name").toArray(jHosts);
            String[] jUsers = new String[count];
            serverAttributes.get("Login Name").toArray(jUsers);
            String[] tempJPass = new String[count];
            serverAttributes.get("Password").toArray(tempJPass);
            String[] jPass = HelperMethods.getDecryptedPasswords(tempJPass);

            String[] arrayGroupIds = new String [groupId.size()];

            for (int i=0; i< groupId.size();i++) {
                arrayGroupIds[i] = groupId.get(i).toString();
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

            incFunctionLockedMap(arrayId);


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
                valuesList[index_values] = (String)valuesFromUser.get(index_values);
            }
            // Each attribute must carry exactly one value, or the key and value arrays fall out of
            // step. Example: {NAME:[x], COMMENTS:[""]} gives keys [NAME, COMMENTS] and values [x,
            // " "]. A two-value attribute makes the lengths differ and is rejected.
            if (listOfChildAttribKey.length != valuesList.length){
                throw new ArrayCommunicationException("Mismatched attributes with values");
            }

            // The method call for the EMDOLayer wrapper.
            try {
              EMDOLayerWrapper.modifyReplicaGroup(arrayId, arrayDisplayname, jHosts, jLoginIds, jPass,
                      replicaGroupId, listOfChildAttribKey,valuesList);
            }catch (EMDOLayerWrapperException e) {

                String groupId = replicaGroupId;
                throw handleEMDOLayerWrapperException(e,FunctionName.MODIFY_REPLICATION,arrayId,arrayDisplayname,Arrays.asList(new String[] {groupId}));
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

        String arrayNameO = getArrayDisplayName(arrayId);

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
                replicationGroupList = EMDOLayerWrapper.getReplicationGroupIdentifiers(arrayId,arrayNameO, jHosts, jUsers, jPass);

            } catch (EMDOLayerWrapperException e) {
                // Passwords are masked before they are handed to the error report.
                throw handleEMDOLayerWrapperException(e,FunctionName.GET_REPLICATION_GROUP,arrayId,arrayNameO,null,Arrays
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
                    resultList = populateReplicaGroupAttributes(arrayId, arrayNameO, replicationGroupList[i],
                            jHosts, jUsers, jPass, attributes);
                }
            }

            return resultList;
    }

    @Override
    public synchronized List<Map<ArrayReplicaGroupAttribute, List<String>>> getReplicaGroupAttributes(String arrayId,
            List<String> replicaGroupids, List<ArrayReplicaGroupAttribute> attributes) throws ArrayCommunicationException {
        String arrayNameO = getArrayDisplayName(arrayId);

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
                resultList = populateReplicaGroupAttributes(arrayId, arrayNameO, replicaId,
                        jHosts, jUsers, jPass, attributes);
            }

            return resultList;
    }

}
