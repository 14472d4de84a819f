/*
 * Immutable pairing of one clone step with whether that step is required; both values are stored
 * as given, with no null checks.
 */
package com.hp.asi.core.api.array;

/** Whether one step of a clone operation is needed. */
public class CloneStepRequirement
{
  private final CloneStep cloneStep;

  private final CloneTypeRequirement requirement;

  public CloneStepRequirement(CloneStep cloneStep, CloneTypeRequirement requirement)
  {
    this.cloneStep = cloneStep;
    this.requirement = requirement;
  }

  public CloneStep getCloneStep()
  {
    return cloneStep;
  }

  public CloneTypeRequirement getRequirement()
  {
    return requirement;
  }
}
