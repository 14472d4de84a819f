/*
 * Checks that, with the trace configuration, the factory hands out an ArrayAccessTrace and that
 * jobs still return the lab data through it. Log messages under com.hp.asi are collected at FINER
 * to find one call's entry trace.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.asi.array.hwpcommon.trace.ArrayAccessTrace;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

/** With tracing switched on in the configuration, the factory's jobs run through ArrayAccessTrace. */
public class TraceJobsTest
{
  @Test
  public void jobsWorkThroughTheTraceWrapper() throws Exception
  {
    // The trace configuration is set before the factory is fetched, and the test relies on the
    // factory using it.
    System.setProperty("asi.config", "stubs/sample/config-trace.properties");
    final List<String> traced = new ArrayList<String>();
    Logger logger = Logger.getLogger("com.hp.asi");
    // FINER lets the trace records through to the handler added below.
    logger.setLevel(Level.FINER);
    logger.addHandler(new Handler()
    {
      public void publish(LogRecord record)
      {
        // getMessage gives the raw message text without any formatter applied.
        traced.add(record.getMessage());
      }

      public void flush()
      {
      }

      public void close()
      {
      }
    });
    EVAArrayFactoryImpl factory = EVAArrayFactoryImpl.getInstance();
    assertTrue(factory.getArrayAccess() instanceof ArrayAccessTrace);
    assertEquals(3, factory.getManagedArrays("localhost", "admin", ManagementJobsTest.PASSWORD).size());
    assertEquals(2, factory.getArray(ManagementJobsTest.A).getArrayControllers().size());
    // The expected line is the entry of one call, with two ids and the attribute list [NAME]; on
    // failure the whole captured list is shown.
    assertTrue(traced.toString(), traced.contains("ENTRY [5000000000001000, 5000000000001001, [NAME]]"));
  }
}
