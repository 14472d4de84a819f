package com.hp.asi.core.api.common;

/** Severity of a log entry. */
public enum Severity
{
  TRACE,
  DEBUG,
  INFORMATION,
  WARNING,
  ERROR
}
