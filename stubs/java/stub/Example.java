package stub;

import com.hp.asi.array.evaemdo.EVAArrayAccessImpl;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayFactory;
import com.hp.asi.core.api.array.ManagedArray;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.util.RepositoryHelper;
import java.util.Arrays;

/**
 * The README example: what the calling program does, run against the stand-ins and the sample lab. It
 * lists the managed arrays of every configured management server, their attributes and their disks.
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    ArrayFactory factory = HelperMethods.getArrayFactory(ArrayType.HP_EVA);
    EVAArrayAccessImpl access = EVAArrayAccessImpl.getInstance();
    for (RepositoryEntity server : RepositoryHelper.getConfiguredArrayManagementServers(ArrayType.HP_EVA))
    {
      for (ManagedArray array : factory.getManagedArrays(RepositoryHelper.getParameterValue(server, "Host Name"),
          RepositoryHelper.getParameterValue(server, "Login Name"), RepositoryHelper.getParameterValue(server, "Password")))
      {
        String id = array.getArrayIdentifier();
        System.out.println(id + " " + array.getDisplayName() + " " + array.getModel()
            + (array.isActivelyManaged() ? "" : " (not actively managed)"));
        System.out.println("  " + access.getArrayAttributes(id, Arrays.asList(ArrayAttribute.FIRMWARE_VERSION,
            ArrayAttribute.OVERALL_HEALTH_STATUS, ArrayAttribute.CONNECTED_PEER_IDS)));
        for (String pool : array.getStoragePoolIds())
        {
          for (String disk : access.getArrayDiskIdentifiers(id, pool))
          {
            System.out.println("  disk " + disk + " " + access.getArrayDiskAttributes(id, disk,
                Arrays.asList(ArrayDiskAttribute.DISK_NAME, ArrayDiskAttribute.TOTAL_CAPACITY)));
          }
        }
      }
    }
    // The connection monitor thread is not a daemon.
    System.exit(0);
  }
}
