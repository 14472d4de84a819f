package com.hp.asi.array.evaemdo;

import com.hp.asi.array.evaemdo.attributes.EMDOHostModeEnum;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapper;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.hwpcommon.ArrayAccess;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayDiskPreferredPath;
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
 * Implementation of all array access functionality for EVA arrays
 * 
 */
public class EVAArrayAccessImpl implements ArrayAccess {
	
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
					Collections.singletonList("ARRAY NOT MANAGED"));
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

		String[] array;
		try
		{
			array = EMDOLayerWrapper.getArrayPortAttributes(arrayId, arrayName, hostName, 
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
		if (attributes.length != array.length)
		{
			String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
			
			throw new ArrayCommunicationException(msg);
		}
		for (int i = 0; i < attributes.length; i++)
		{
			result.put(attributes[i], array[i]);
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
					Arrays.asList(hostGroupAttributes), "");
			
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
		// example, 2 attributes and 6 values give 3 rows. If the length is not a multiple of the
		// attribute count, the map stays empty and gets no LAST_UPDATED.
		if(hostAttributes != null && hostAttributes.length % attributes.size() == 0){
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
		
		String[] host;
		try
		{
			host = EMDOLayerWrapper.getHostAttributes(arrayId, arrayName, hostName, loginName, 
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
		if (hostAttributes.length != host.length)
		{
			String msg = InternationalHelper.getInternationalString(InternationalStringConstants.EVAArrayAccessImpl_EMDOMismatchedAttributesError);
			
			throw new ArrayCommunicationException(msg);
		}
		for (int i = 0; i < hostAttributes.length; i++)
		{
			result.put(hostAttributes[i], host[i]);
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
		
		String[] isHostAccess;
		try
		{
			isHostAccess = EMDOLayerWrapper.getDiskPresentationAttributes(arrayId, arrayName, hostName,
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
		return isHostAccess[0];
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
 
}
