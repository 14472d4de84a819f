package com.hp.asi.array.evaemdo;

import com.hp.asi.core.api.array.ArrayAlarm;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.util.RepositoryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class obtains alarm information for the devices specified.
 * 
 */
public class EVAAlarms
{
  /**
   * Obtain an instance of the EVAAlarms
   * 
   * @return instance
   */
  public static EVAAlarms getInstance()
  {
    if (singleton == null)
    {
      singleton = new EVAAlarms();
    }
    return singleton;
  }

  /**
   * Constructor
   */
  protected EVAAlarms()
  {
  }

  /**
   * The singleton instance.
   */
  private static EVAAlarms singleton;

  /**
   * Populate the alarms based on the current state of the arrays.
   * 
   * @return list of array alarms.
   */
  protected Map<String, List<ArrayAlarm>> populateAlarms()
  {
    // create Map
    Map<String, List<ArrayAlarm>> retArrayAlarms = new HashMap<String, List<ArrayAlarm>>();

    // get all AlarmThreads
    List<AlarmThread> alarmInfoThreads = getAllSMISClients();

    // start all the threads at once
    for (AlarmThread alarmThread : alarmInfoThreads)
    {
      // All threads start before any join, so the servers are queried concurrently.
      alarmThread.start();
    }

    // Make sure all the threads are complete
    for (AlarmThread alarmThread : alarmInfoThreads)
    {
      // join is retried after an interrupt, so this blocks until the thread ends. The interrupt
      // status is not restored.
      while (alarmThread.isAlive())
      {
        // join until this thread is complete
        try
        {
          alarmThread.join();
        }
        catch (InterruptedException e)
        {
          // eat the exception during join
        }
      }

      // Obtain the alarms from the alarm thread
      Map<String, List<ArrayAlarm>> alarms = alarmThread
          .getAlarms();

      // add alarms to the return array alarms
      retArrayAlarms.putAll(alarms);
    }

    // putAll replaces rather than merges. If two servers report the same array identifier, the
    // list from the later thread in the list wins.
    return retArrayAlarms;
  }

  /**
   * Get a list of all the active SMISClients for all the HP EVA arrays.
   * 
   * @return list of all SMISIClients for HP EVA arrays
   */
  protected List<AlarmThread> getAllSMISClients()
  {
    List<AlarmThread> ret = new ArrayList<AlarmThread>();

    List<RepositoryEntity> configuredArrayManagementServers = RepositoryHelper
        .getConfiguredArrayManagementServers(ArrayType.HP_EVA);

    for (RepositoryEntity configuredArrayManagementServer : 
        configuredArrayManagementServers)
    {
      String hostName = RepositoryHelper.getParameterValue(
          configuredArrayManagementServer, "Host Name");
      String userName = RepositoryHelper.getParameterValue(
          configuredArrayManagementServer, "Login Name");
      String encryptedPassword = RepositoryHelper.getParameterValue(
          configuredArrayManagementServer, "Password");

      // Servers missing any of the three parameters get no thread and produce no alarms.
      if ((hostName == null) || (userName == null) || (encryptedPassword == null))
      {
        continue;
      }

      AlarmThread alarmThread = new AlarmThread(hostName, userName,
          encryptedPassword);
      ret.add(alarmThread);
    }

    return ret;
  }

  /**
   * Obtain the list of alarms for devices specified in the list of device
   * worldwide name (wwns).
   * 
   * @param deviceWwns
   *            the device worldwide names for the arrays we are looking for
   *            alarms.
   * @return array alarms for device wwns
   */
  public List<ArrayAlarm> getAlarmsForDevice(List<String> deviceWwns)
  {
    // Every call queries all configured servers afresh.
    Map<String, List<ArrayAlarm>> allArrayAlarms = populateAlarms();
    List<ArrayAlarm> alarms = new ArrayList<ArrayAlarm>();

    // Results follow the order of deviceWwns. A WWN with no alarms adds nothing, and a repeated
    // WWN adds its alarms twice.
    for (String deviceWwn : deviceWwns)
    {
      if (allArrayAlarms.get(deviceWwn) != null)
      {
        alarms.addAll(allArrayAlarms.get(deviceWwn));
      }
    }

    return alarms;
  }
}
