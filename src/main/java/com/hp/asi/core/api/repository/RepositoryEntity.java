package com.hp.asi.core.api.repository;

import java.util.Map;

/**
 * One entry of the repository (a management server or an array): its parameters by name.
 */
public class RepositoryEntity
{
  private final Map<String, String> parameters;

  /**
   * @param parameters the parameters of the entry, by name.
   */
  public RepositoryEntity(Map<String, String> parameters)
  {
    this.parameters = parameters;
  }

  /**
   * @return the parameters of the entry, by name.
   */
  public Map<String, String> getParameters()
  {
    return parameters;
  }
}
