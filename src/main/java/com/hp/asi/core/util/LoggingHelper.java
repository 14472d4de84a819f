package com.hp.asi.core.util;

import com.hp.asi.core.api.common.Severity;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging, all to the logger "com.hp.asi". Severities map to levels:
 * DEBUG to FINE, TRACE to FINER, INFORMATION to INFO, WARNING to WARNING, ERROR to SEVERE.
 * Method traces are logged at FINER.
 */
public class LoggingHelper
{
  private static final Logger LOGGER = Logger.getLogger("com.hp.asi");

  /**
   * Logs a message made of a title, a description and details (either may be null).
   */
  public static void log(Severity severity, String title, String description, String details)
  {
    LOGGER.log(level(severity), text(title, description, details));
  }

  /**
   * Logs an exception at SEVERE.
   */
  public static void logException(String message, Exception e)
  {
    LOGGER.log(Level.SEVERE, message, e);
  }

  /**
   * Logs an exception with a title and a description.
   */
  public static void logException(Severity severity, String title, String description, Exception e)
  {
    LOGGER.log(level(severity), text(title, description, null), e);
  }

  /**
   * Logs a throwable at SEVERE.
   */
  public static void logThrowable(String message, Throwable t)
  {
    LOGGER.log(Level.SEVERE, message, t);
  }

  /**
   * Traces the entry of the calling method with its arguments.
   */
  public static void logTraceMethodEntry(Object... args)
  {
    trace("ENTRY " + Arrays.deepToString(args), null);
  }

  /**
   * Traces a throwable of the calling method with its arguments.
   */
  public static void logTraceMethodException(Throwable t, Object... args)
  {
    trace("THROW " + Arrays.deepToString(args), t);
  }

  /**
   * Traces the exit of the calling method with its result and arguments.
   */
  public static void logTraceMethodExit(Object result, Object... args)
  {
    trace("RETURN " + Arrays.deepToString(new Object[] {result}) + " " + Arrays.deepToString(args), null);
  }

  /**
   * @return whether method traces (FINER) are logged.
   */
  public static boolean isTraceEnabled()
  {
    return LOGGER.isLoggable(Level.FINER);
  }

  /**
   * Logs a trace at FINER under the class and method that called this helper.
   */
  private static void trace(String message, Throwable t)
  {
    if (isTraceEnabled())
    {
      StackWalker.StackFrame caller = StackWalker.getInstance().walk(frames -> frames
          .filter(f -> !f.getClassName().equals(LoggingHelper.class.getName())).findFirst().get());
      LOGGER.logp(Level.FINER, caller.getClassName(), caller.getMethodName(), message, t);
    }
  }

  /**
   * Maps a severity to its level.
   */
  private static Level level(Severity severity)
  {
    switch (severity)
    {
      case DEBUG:
        return Level.FINE;
      case TRACE:
        return Level.FINER;
      case INFORMATION:
        return Level.INFO;
      case WARNING:
        return Level.WARNING;
      default:
        return Level.SEVERE;
    }
  }

  /**
   * Joins title, description and details into one message, leaving out null parts.
   */
  private static String text(String title, String description, String details)
  {
    StringBuilder text = new StringBuilder(String.valueOf(title));
    if (description != null)
    {
      text.append(": ").append(description);
    }
    if (details != null)
    {
      text.append(" (").append(details).append(')');
    }
    return text.toString();
  }
}
