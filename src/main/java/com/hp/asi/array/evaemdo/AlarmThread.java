package com.hp.asi.array.evaemdo;

import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.Array;
import com.hp.asi.core.api.array.ArrayAlarm;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayController;
import com.hp.asi.core.api.array.ArrayFactory;
import com.hp.asi.core.api.array.LicenseValidationException;
import com.hp.asi.core.api.array.ManagedArray;
import com.hp.asi.core.api.array.enums.ArrayAlarmType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.array.enums.ObjectType;
import com.hp.asi.core.util.Encryptor;
import com.hp.asi.core.util.LoggingHelper;
import com.sun.security.auth.UserPrincipal;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.sentrysoftware.wbem.javax.cim.CIMArgument;
import org.sentrysoftware.wbem.javax.cim.CIMDataType;
import org.sentrysoftware.wbem.javax.cim.CIMInstance;
import org.sentrysoftware.wbem.javax.cim.CIMObjectPath;
import org.sentrysoftware.wbem.javax.cim.CIMProperty;
import org.sentrysoftware.wbem.javax.cim.UnsignedInteger16;
import javax.security.auth.Subject;
import org.sentrysoftware.wbem.javax.wbem.CloseableIterator;
import org.sentrysoftware.wbem.javax.wbem.WBEMException;
import org.sentrysoftware.wbem.javax.wbem.client.PasswordCredential;
import org.sentrysoftware.wbem.javax.wbem.client.WBEMClient;
import org.sentrysoftware.wbem.javax.wbem.client.WBEMClientFactory;

/**
 * This thread computes the alarms using SMI-S.
 * 
 */
class AlarmThread extends Thread
{
  /**
   * The namespace to use.
   */
  private static String namespace = "root/EVA";

  /**
   * The hostname of this management server SMI-S client.
   */
  private String hostname;
  
  /**
   * The username to be used.
   */
  private String username;
  
  /**
   * The encrypted password to be used.
   */
  private String encryptedPassword;
  
  /**
   * The key is the worldwide name of the array and the values are the alarms for
   * the array.
   */
  private Map<String, List<ArrayAlarm>> arrayAlarms;

  /**
   * Constructor
   * 
   * @param hostname
   *            the hostname.
   * @param username
   *            the username.
   * @param encryptedPassword
   *            the encrypted password.
   */
  AlarmThread(String hostname, String username, String encryptedPassword)
  {
    this.hostname = hostname;
    this.username = username;
    this.encryptedPassword = encryptedPassword;
    // The map is filled by this thread and read by another thread through getAlarms, so it is
    // wrapped for synchronized access. The per-array lists inside it are plain ArrayLists.
    this.arrayAlarms = Collections
        .synchronizedMap(new HashMap<String, List<ArrayAlarm>>());
  }

  /**
   * Gather up the alarms.
   */
  @Override
  public void run()
  {
    WBEMClient client = null;

    try
    {
      // The connection must exist before any query. A WBEMException from either step is caught
      // below.
      client = getConnection();
      getEVAAlarmInfo(client);
    }
    catch (Throwable e)
    {
      LoggingHelper.logThrowable(
          "Error occurred while connecting to " + hostname
              + " to determine alarms.", e);

      // Only a WBEMException adds manager-not-reachable alarms for the server's managed arrays. A
      // bad URL, a decryption Error or any other Throwable is only logged, so those arrays get no
      // alarm from this server.
      if (e instanceof WBEMException)
      {
        getCvConnectionFailedAlarms();
      }
    }
    finally
    {
      if (client != null)
      {
        // The client is closed on every path, including after a partial failure.
        client.close();
      }
    }
  }

  /**
   * Obtain the WBEMClient to be used.
   * 
   * @return the WBEM client.
   * @throws MalformedURLException
   *             if invalid URL encountered.
   * @throws WBEMException
   *             if problems connecting exists.
   */
  protected WBEMClient getConnection() throws MalformedURLException,
      WBEMException
  {
    String urlString = "https://" + hostname + ":5989";
    URL url = new URL(urlString);

    WBEMClient client = WBEMClientFactory.getClient("CIM-XML");
    CIMObjectPath path = new CIMObjectPath(url.getProtocol(), url.getHost(),
        String.valueOf(url.getPort()), null, null, null);

    String decryptedPassword = null;

    try
    {
      decryptedPassword = Encryptor.getInstance().decrypt(encryptedPassword);
    }
    catch (GeneralSecurityException e)
    {
      LoggingHelper.logException(
          "Error occurred while decrypting the CV server password"
              + " for CV server " + hostname, e);
      // A decryption failure becomes an Error rather than a WBEMException, so run() logs it
      // without adding manager-not-reachable alarms.
      throw new Error("title");
    }

    Subject subject = new Subject();
    subject.getPrincipals().add(new UserPrincipal(username));
    subject.getPrivateCredentials().add(new PasswordCredential(
        decryptedPassword));

    // All locales available to the JVM are offered to the client.
    client.initialize(path, subject, Locale.getAvailableLocales());

    return client;
  }

  /**
   * Obtain the array alarm information
   * 
   * @return the array alarm information.
   */
  Map<String, List<ArrayAlarm>> getAlarms()
  {
    // This is the live map, not a copy. Read it only after the thread has finished, as EVAAlarms
    // does after join.
    return arrayAlarms;
  }

  /**
   * Add the specified alarm to the list of alarms.
   * 
   * @param arrayAlarmType
   *            the type of the alarm.
   * @param arrayIdentifier
   *            the identifier of the array for which the alarm is being added.
   * @param objectName
   *            the object name to associate the alarm to.
   * @param objectIdentifier
   *            the object identifier for the object associated with the alarm.
   * @param objectType
   *            the type of the object.
   */
  private void addAlarm(ArrayAlarmType arrayAlarmType, String arrayIdentifier,
      String objectName, String objectIdentifier, ObjectType objectType)
  {
    ArrayAlarm alarm = new ArrayAlarm(arrayAlarmType, new Date(),
        arrayIdentifier, ArrayType.HP_EVA, objectName, objectIdentifier,
        objectType);

    // The map has one list per array identifier. The first alarm for an array creates the list,
    // and later alarms append to it.
    if (!arrayAlarms.containsKey(arrayIdentifier))
    {
      List<ArrayAlarm> alarms = new ArrayList<ArrayAlarm>();
      alarms.add(alarm);
      arrayAlarms.put(arrayIdentifier, alarms);
    }
    else
    {
      arrayAlarms.get(arrayIdentifier).add(alarm);
    }
  }

  /**
   * Obtain the alarm type based on the status of the array.
   * 
   * @param instanceOfArray
   *            the instance we are checking.
   * @param objectType
   *            the type of object we are checking the status of.
   * @return translated array status to alarm or null if no alarm exists.
   */
  private ArrayAlarmType checkStatusAlarm(CIMInstance instanceOfArray,
      ObjectType objectType)
  {
    // get status from SMI-S arrays
    CIMProperty propertyOperationalStatus = instanceOfArray
        .getProperty("OperationalStatus");
    // Only the first OperationalStatus entry is used. The property must be present with at least
    // one value, or this line throws. Value 3 maps to the *_DEGRADED types and 6 to the *_FAILED
    // types. Any other value gives null.
    int operationalStatus = ((UnsignedInteger16[]) propertyOperationalStatus
        .getValue())[0].intValue();

    ArrayAlarmType alarm = null;

    if (operationalStatus == 3 || operationalStatus == 6)
    {
      switch (objectType)
      {
      case ARRAY:
        if (operationalStatus == 3)
        {
          alarm = ArrayAlarmType.ARRAY_STATUS_DEGRADED;
        }
        else if (operationalStatus == 6)
        {
          alarm = ArrayAlarmType.ARRAY_STATUS_FAILED;
        }

        break;
      case ARRAY_PROCESSOR:
        if (operationalStatus == 3)
        {
          alarm = ArrayAlarmType.ARRAY_CONTROLLER_DEGRADED;
        }
        else if (operationalStatus == 6)
        {
          alarm = ArrayAlarmType.ARRAY_CONTROLLER_FAILED;
        }

        break;
      case ARRAY_PORT:
        if (operationalStatus == 3)
        {
          alarm = ArrayAlarmType.FC_PORT_DEGRADED;
        }
        else if (operationalStatus == 6)
        {
          alarm = ArrayAlarmType.FC_PORT_FAILED;
        }

        break;
      case ARRAY_DISK:
        if (operationalStatus == 3)
        {
          alarm = ArrayAlarmType.VOLUME_STATUS_DEGRADED;
        }
        else if (operationalStatus == 6)
        {
          alarm = ArrayAlarmType.VOLUME_STATUS_FAILED;
        }

        break;
      case ARRAY_STORAGE_POOL:
        if (operationalStatus == 3)
        {
          alarm = ArrayAlarmType.STORAGE_POOL_STATUS_DEGRADED;
        }
        else if (operationalStatus == 6)
        {
          alarm = ArrayAlarmType.STORAGE_POOL_STATUS_FAILED;
        }

        break;
      default:
        // Any other object type yields no alarm when assertions are disabled.
        assert false;
      }
    }

    return alarm;
  }

  /**
   * Obtain the alarm type based on the capacity of the StoragePool on the
   * array.
   * 
   * @param instanceOfStoragePool
   *            the instance we are checking.
   * @return translated storage pool to alarm or null if no alarm exists.
   */
  private ArrayAlarmType getStoragePoolCapacityAlarm(
      CIMInstance instanceOfStoragePool)
  {
    ArrayAlarmType alarm = null;

    // Get total and used size
    String totalSize = getPropertyValue(instanceOfStoragePool,
        "TotalManagedSpace");
    String usedSize = getPropertyValue(instanceOfStoragePool, "Occupancy");

    // If either size property is missing, there is no capacity alarm.
    if ((totalSize != null) && (usedSize != null))
    {
      long totalSizeInBytes = Long.parseLong(totalSize);
      long usedSizeInBytes = Long.parseLong(usedSize);

      // A zero or negative total returns no alarm, which also avoids dividing by zero below.
      if (totalSizeInBytes <= 0)
      {
        return alarm;
      }

      // Integer division truncates. For example, used 809 of total 1000 gives 80, not 81.
      int percentFull = (int) (100 * usedSizeInBytes / totalSizeInBytes);

      // OccupancyAlarmLevel must be present. Integer.parseInt throws NumberFormatException on
      // null.
      int storagePoolCapacityAlarmLevel = Integer
          .parseInt(getPropertyValue(instanceOfStoragePool,
              "OccupancyAlarmLevel"));

      // With a level of 80: exactly 80% gives a warning, 81% or more is critical, and 79% gives no
      // alarm. Because of truncation, 80.9% counts as 80.
      if (percentFull == storagePoolCapacityAlarmLevel)
      {
        alarm = ArrayAlarmType.STORAGE_POOL_CAPACITY_WARNING;
      }
      else if (percentFull > storagePoolCapacityAlarmLevel)
      {
        alarm = ArrayAlarmType.STORAGE_POOL_CAPACITY_CRITICAL;
      }
    }

    return alarm;
  }

  /**
   * Get the list of alarm information from SMI-S for EVA arrays.
   * 
   * @param client
   *            the SMI-S client instances.
   * @throws WBEMException
   *             if issue connecting to the management server.
   */
  private void getEVAAlarmInfo(WBEMClient client) throws WBEMException
  {
    // The steps run in this order. A WBEMException in one skips the rest, but alarms already added
    // stay in the map.
    getStorageArrayAlarms(client);
    getStorageLunAlarms(client);
    getStoragePoolAlarms(client);
    getStoragePortAlarms(client);
    getStorageProcessorAlarms(client);
  }

  /**
   * Get array status alarms.
   * 
   * @param client
   *            the SMI-S client.
   * @throws WBEMException
   *             if issue obtaining the status alarms.
   */
  private void getStorageArrayAlarms(WBEMClient client) throws WBEMException
  {
    // Get array instances
    CloseableIterator<CIMInstance> instancesOfArrays = client.enumerateInstances(new CIMObjectPath(null, null, null,
        namespace, "HPEVA_StorageSystem", null), true, false, false, null);

    try
    {
      while (instancesOfArrays.hasNext())
      {
        CIMInstance instanceOfArray = instancesOfArrays.next();

        ArrayAlarmType statusAlarm = checkStatusAlarm(instanceOfArray,
            ObjectType.ARRAY);
      
        if (statusAlarm != null)
        {
          // The array identifier and the object name both come from "Name". ElementName is passed as
          // the object identifier.
          String arrayIdentifier = getPropertyValue(instanceOfArray, "Name");
          String name = getPropertyValue(instanceOfArray, "Name");
          String elementName = getPropertyValue(instanceOfArray, "ElementName");

          addAlarm(statusAlarm, arrayIdentifier, name, elementName,
              ObjectType.ARRAY);
        }
      }
    }
    finally
    {
      instancesOfArrays.close();
    }
  }

  /**
   * Refresh an instance of a system using the storage configuration service of
   * the array.
   * 
   * @param client
   *            the SMI-S client instance.
   * @param instance
   *            the instance service that was used to refresh.
   * @throws WBEMException
   *             if problems occur refreshing the object.
   */
  private void refreshAssociatedInstances(WBEMClient client,
      CIMInstance instance) throws WBEMException
  {
    CIMObjectPath smisObjectPath = instance.getObjectPath();

    // use associatorInstances to get the object path of the first associated
    // storage pool
    CloseableIterator<CIMInstance> associatedStoragePools = client
        .associatorInstances(smisObjectPath,
            "HPEVA_StorageConfigurationService", "HPEVA_StoragePool", null,
            null, true, null);

    String arrayStoragePoolCimObjectPath = associatedStoragePools.next()
        .getObjectPath().toString();

    // get the system name of the array for this selected object
    String smisSystemName = instance.getProperty("SystemName").toString();

    // we now have an identifier for the array for the target array
    // service. use this to invoke the refresh service of the correct
    // system
    CloseableIterator<CIMInstance> configurationServices = client.enumerateInstances(
        new CIMObjectPath(null, null, null, namespace, "HPEVA_StorageConfigurationService", null),
        true, false, false, null);

    while (configurationServices.hasNext())
    {
      CIMInstance refreshConfigurationService = configurationServices.next();
      String systemName = refreshConfigurationService.getProperty("SystemName")
          .toString();
      if (!smisSystemName.equals(systemName))
      {
        continue;
      }

      // Invoke the refresh method of the matching configuration service.
      CIMArgument[] in = new CIMArgument[1];
      in[0] = new CIMArgument("CimObjectPath", CIMDataType.STRING_T,
          arrayStoragePoolCimObjectPath);
      CIMArgument[] out = new CIMArgument[0];

      client.invokeMethod(refreshConfigurationService.getObjectPath(),
          "RefreshObjectFromArray", in, out);
    }
  }

  /**
   * Get array storage pool alarms.
   * 
   * @param client
   *            the client connection to the array management
   * @throws WBEMException
   *             if problems obtaining the storage pool alarms.
   */
  private void getStoragePoolAlarms(WBEMClient client) throws WBEMException
  {
    // Get storage pool instances
    CloseableIterator<CIMInstance> instancesOfStoragePools = client
        .enumerateInstances(new CIMObjectPath(null, null, null, namespace, "HPEVA_StoragePool", null),
            true, false, false, null);

    try
    {
      while (instancesOfStoragePools.hasNext())
      {
        CIMInstance instanceOfStoragePool = instancesOfStoragePools.next();

        // Skip primordial storage pools
        if (getPropertyValue(instanceOfStoragePool, "Primordial")
            .equalsIgnoreCase("true"))
        {
          continue;
        }

        ArrayAlarmType storagePoolStatusAlarm = checkStatusAlarm(
            instanceOfStoragePool, ObjectType.ARRAY_STORAGE_POOL);

        String arrayStoragePoolName = getPropertyValue(instanceOfStoragePool,
            "Name");
        String storagePoolInstanceId = getPropertyValue(instanceOfStoragePool,
            "InstanceID");

        // The array identifier is the InstanceID text before the first '.'. For example, "ABC.pool1"
        // gives "ABC". InstanceID must contain a '.'.
        String arrayIdentifier = storagePoolInstanceId.substring(0,
            storagePoolInstanceId.indexOf('.'));

        if (storagePoolStatusAlarm != null)
        {
          addAlarm(storagePoolStatusAlarm, arrayIdentifier,
              arrayStoragePoolName, arrayStoragePoolName,
              ObjectType.ARRAY_STORAGE_POOL);
        }

        // The capacity check runs even when a status alarm was added, so one pool can raise two
        // alarms.
        ArrayAlarmType storagePoolCapacityAlarm = getStoragePoolCapacityAlarm(instanceOfStoragePool);

        if (storagePoolCapacityAlarm != null)
        {
          addAlarm(storagePoolCapacityAlarm, arrayIdentifier,
              arrayStoragePoolName, arrayStoragePoolName,
              ObjectType.ARRAY_STORAGE_POOL);
        }
      }
    }
    finally
    {
      instancesOfStoragePools.close();
    }
  }
  
  /**
   * Get the storage LUN alarms.
   * 
   * @param client
   *            the client connection to the array management
   * @throws WBEMException
   *             if problems obtaining the storage LUN alarms.
   */
  private void getStorageLunAlarms(WBEMClient client) throws WBEMException
  {
    // Get array disk instances
    CloseableIterator<CIMInstance> instancesOfStorageVolumes = client
        .enumerateInstances(new CIMObjectPath(null, null, null, namespace, "HPEVA_StorageVolume", null), true, false, false, null);

    try
    {
      while (instancesOfStorageVolumes.hasNext())
      {
        CIMInstance instanceOfStorageVolume = instancesOfStorageVolumes.next();

        String arrayIdentifier = getPropertyValue(instanceOfStorageVolume,
            "SystemName"); 
        String arrayLunName = getPropertyValue(instanceOfStorageVolume, "Name");
        String elementNameLun = getPropertyValue(instanceOfStorageVolume,
            "ElementName");
        // Keeps the text between the first and last backslash. For example, "\Virtual
        // Disks\vd1\ACTIVE" gives "Virtual Disks\vd1". ElementName needs at least two backslashes,
        // or substring throws.
        String pathToArrayLun = elementNameLun.substring(
            elementNameLun.indexOf("\\") + 1,
            elementNameLun.lastIndexOf("\\"));

        ArrayAlarmType arrayLunAlarm = checkStatusAlarm(instanceOfStorageVolume,
            ObjectType.ARRAY_DISK);

        if (arrayLunAlarm != null)
        {
          addAlarm(arrayLunAlarm, arrayIdentifier, arrayLunName, pathToArrayLun,
              ObjectType.ARRAY_DISK);
        }

        // The match is case-insensitive on "YES". The property must be present.
        if (getPropertyValue(instanceOfStorageVolume, "MaxSnapShotsReached")
            .equalsIgnoreCase("YES"))
        {
          addAlarm(ArrayAlarmType.VOLUME_MAX_SNAPSHOTS_REACHED, arrayIdentifier,
              arrayLunName, pathToArrayLun, ObjectType.ARRAY_DISK);
        }
      
        // One volume can raise status, snapshot and thin-space alarms together.
        ArrayAlarmType thpSpaceAllocationAlarm = getThPSpaceAllocationAlarm(instanceOfStorageVolume);
      
        if (thpSpaceAllocationAlarm != null)
        {
          addAlarm(thpSpaceAllocationAlarm, arrayIdentifier, arrayLunName, pathToArrayLun,
              ObjectType.ARRAY_DISK);
        }
      }
    }
    finally
    {
      instancesOfStorageVolumes.close();
    }
  }
  
  /**
   * Get the disk LUN alarm.
   * 
   * @param instanceOfStorageVolume
   *            the instance of the LUN
   * @return ArrayAlarmType the alert type, null if no alarm exists
   */
  private ArrayAlarmType getThPSpaceAllocationAlarm(CIMInstance instanceOfStorageVolume)
  {
    ArrayAlarmType alarm = null;
    // Volumes that are not thinly provisioned never get this alarm. Boolean.parseBoolean returns
    // false for a missing value.
    if (!isThinProvisioned(instanceOfStorageVolume))
    {
      return alarm;
    }

    long diskLunThinSpaceAlarmLevel = Long.parseLong(getPropertyValue(instanceOfStorageVolume,
        "HPSpaceAllocationAlarmLevel"));
    String capacityRequested = getPropertyValue(instanceOfStorageVolume, "CapacityRequested");
    long allocatedBlocks = Long.parseLong(getPropertyValue(instanceOfStorageVolume, "AllocatedBlocks"));

    // The percentage is computed in double, then truncated. The test is >= the level, unlike the
    // pool check. For example, 850 allocated of 1000 requested with level 85 gives 85 and raises
    // the alarm. A requested value of 0 gives Infinity, which casts to Integer.MAX_VALUE and
    // raises the alarm.
    if (((int)(100 * allocatedBlocks / Double.parseDouble(capacityRequested))) >= 
          diskLunThinSpaceAlarmLevel)
    {
      alarm = ArrayAlarmType.THP_VOLUME_ALMOST_FULL;
    }
    return alarm;
  }
  
  /**
   * Indicates if the space is thinly provisioned.
   * 
   * @param instanceOfLun the instance to check
   * @return true if this instance is thinly provisioned; otherwise false
   */
  private boolean isThinProvisioned(CIMInstance instanceOfLun)
  {
    return Boolean.parseBoolean(getPropertyValue(instanceOfLun,
        "ThinlyProvisioned"));
  }

  /**
   * Get alarms related to Storage Ports
   * 
   * @param client
   *            the SMI-S client
   * @throws WBEMException
   *             if problems communicating with array management server.
   */
  private void getStoragePortAlarms(WBEMClient client) throws WBEMException
  {
    // Get port instances
    CloseableIterator<CIMInstance> instancesOfPorts = client
        .enumerateInstances(
            new CIMObjectPath(null, null, null, namespace, "HPEVA_HostFCPort", null), true, false,
            false, null);

    try
    {
      while (instancesOfPorts.hasNext())
      {
        CIMInstance instanceOfPort = instancesOfPorts.next();

        ArrayAlarmType portAlarm = checkStatusAlarm(instanceOfPort,
            ObjectType.ARRAY_PORT);

        if (portAlarm != null)
        {
          String portName = getPropertyValue(instanceOfPort, "Name");

          String portSystemName = getPropertyValue(instanceOfPort,
              "SystemName");
          // The array identifier is the SystemName text before the first '.', so SystemName must
          // contain a '.'.
          String arrayIdentifier = portSystemName.substring(0,
              portSystemName.indexOf('.'));

          String portElementName = getPropertyValue(instanceOfPort,
              "ElementName");
          // Keeps the text after the last '.'. For example, "A.B.FP1" gives "FP1". With no '.', the
          // whole string is kept.
          portElementName = portElementName.substring(portElementName
              .lastIndexOf(".") + 1, portElementName.length());

          addAlarm(portAlarm, arrayIdentifier, portName, portElementName,
              ObjectType.ARRAY_PORT);
        }
      }
    }
    finally
    {
      instancesOfPorts.close();
    }
  }

  /**
   * Get the alarms for the storage processors.
   * 
   * @param client
   *            the SMI-S client for the management server.
   * @throws WBEMException
   *             if problems occur obtaining the status alarms for the
   *             controllers.
   */
  private void getStorageProcessorAlarms(WBEMClient client) throws WBEMException
  {
    // Get controller instances
    CloseableIterator<CIMInstance> instancesOfControllers = client
        .enumerateInstances(
            new CIMObjectPath(null, null, null, namespace, "HPEVA_StorageProcessorSystem", null),
            true, false, false, null);

    try
    {
      while (instancesOfControllers.hasNext())
      {
        CIMInstance instanceOfController = instancesOfControllers.next();

        ArrayAlarmType controllerAlarm = checkStatusAlarm(
            instanceOfController, ObjectType.ARRAY_PROCESSOR);

        if (controllerAlarm != null)
        {
          String controllerSystemName = getPropertyValue(instanceOfController,
              "Name");
          // The array identifier is the Name text before the first '.', so Name must contain a '.'.
          String arrayIdentifier = controllerSystemName.substring(0,
              controllerSystemName.indexOf('.'));
          String controllerName = getPropertyValue(instanceOfController,
              "ElementName");

          // Elapsed milliseconds for the controller lookup are printed to standard output.
          long startTime = new Date().getTime();
          String controllerDisplayName = getControllerIdentifier(arrayIdentifier, controllerName);
          long endTime = new Date().getTime();
          long totalTime = endTime - startTime;
          System.out.println("Time taken to get Controller Id : " + totalTime);
        
          // controllerDisplayName is null when the lookup fails, and the alarm is still added.
          addAlarm(controllerAlarm, arrayIdentifier, controllerDisplayName,
              controllerName, ObjectType.ARRAY_PROCESSOR);
        }
      }
    }
    finally
    {
      instancesOfControllers.close();
    }
  }

  /**
   * Obtain the String property value
   * 
   * @param instance
   *            the instance to retrieve the property of.
   * @param arrayPropertyName
   *            the property name to retrieve.
   * @return string value of property.
   */
  private static String getPropertyValue(CIMInstance instance,
      String arrayPropertyName)
  {
    // Returns null for a missing property or a null value, otherwise the value's toString. Callers
    // that call methods on the result require the property to be present.
    CIMProperty property = instance.getProperty(arrayPropertyName);
    
    if (property == null)
    {
      return null;
    }
    
    Object value = property.getValue();

    if (value == null)
    {
      return null;
    }

    return value.toString();
  }

  /**
   * Obtain the identifier of the named controller.
   * 
   * @param arrayIdentifier the identifier of the array to retrieve the controller for.
   * @param controllerName the name of the controller to use.
   * @return the controller identifier, or null if it cannot be determined.
   */
  private String getControllerIdentifier(String arrayIdentifier,
      String controllerName)
  {
    Array array = null;
    
    String errorMessage = "Error occurred while retrieving EVA array with identifier "
      + arrayIdentifier; 
    
    ArrayFactory arrayFactory = HelperMethods.getArrayFactory(ArrayType.HP_EVA);
      
    try
    {
      // Failures are only logged. array stays null and the method returns null.
      array = arrayFactory.getArray(arrayIdentifier);
    }
    catch (ArrayCommunicationException e)
    {
      LoggingHelper.logException(errorMessage, e);
    }
    catch (LicenseValidationException e)
    {
      LoggingHelper.logException(errorMessage, e);
    }  
      
    if (array != null)
    {
      String controllerErrorMessage = "Error occurred while retrieving controller information on EVA array with identifier "
          + arrayIdentifier;

      try
      {
        List<ArrayController> controllers = array.getArrayControllers();
  
        for (ArrayController controller : controllers)
        {
          // Returns the ID of the first controller whose name matches exactly.
          if (controller.getName().equals(controllerName))
          {
            return controller.getID();
          }
        }
      }
      catch (UnsupportedOperationException e)
      {
        LoggingHelper.logException(controllerErrorMessage, e);
      }
      catch (ArrayCommunicationException e)
      {
        LoggingHelper.logException(controllerErrorMessage, e);
      }
    }
      
    return null;
  }

  /**
   * Add a manager-not-reachable alarm for each array actively managed by the
   * CV server.
   * 
   * @return an empty map; the alarms are added to this thread's alarms.
   */
  protected Map<String, ArrayAlarm> getCvConnectionFailedAlarms()
  {
    // create Map to all returned alarms
    Map<String, ArrayAlarm> retArrayAlarms = new HashMap<String, ArrayAlarm>();

    ArrayFactory arrayFactory = HelperMethods
        .getArrayFactory(ArrayType.HP_EVA);
    List<ManagedArray> managedArrays;

    try
    {
      // Credentials are passed still encrypted.
      managedArrays = arrayFactory
          .getManagedArrays(hostname, username, encryptedPassword);

      // go through all the managed arrays
      for (ManagedArray managedArray : managedArrays)
      {
        // Arrays that are not actively managed get no alarm.
        if (managedArray.isActivelyManaged())
        {
          String arrayIdentifier = managedArray.getArrayIdentifier();
          String arrayDisplayName = managedArray.getDisplayName();

          // The array identifier doubles as the object name. The display name is passed as the
          // object identifier.
          addAlarm(ArrayAlarmType.ARRAY_MANAGER_NOT_REACHABLE,
              arrayIdentifier, arrayIdentifier, arrayDisplayName, ObjectType.ARRAY);
        }
      }
    }
    catch (ArrayCommunicationException e)
    {
      LoggingHelper.logException(
          "Error occurred while retrieving the managed arrays of the CV server "
              + hostname, e);
    }

    // Always empty. The alarms go into this thread's map through addAlarm.
    return retArrayAlarms;
  }
}
