package com.hp.asi.array.evaemdo.attributes;

/**
 * Contains names of Host Mode attribute of a Host connected to the EVA.
 * 
 * 
 */
public enum EMDOHostModeEnum {

	// ALPHABETICAL ORDER!!!!
	AIX("ibmaix"),
	/**
	 * A null EVA value marks an entry with no EVA counterpart: toString gives the WINDOWS value
	 * for it, and getCAALHostMode cannot return it for non-empty input.
	 */
	CUSTOM(null),
	HIUX(null),
	HP(null),
	HPTRU64(null),
	HPUX("hpux"),
	LINUX("linux"),
	MACOSX("maxosx"),
	NET_WARE(null),
	OPEN_VMS("vms"),
	RESERVED(null),
	SEQUENT(null),
	SOLARIS("sunsolaris"),
	STANDARD(null),
	TRU64("tru64"),
	UNKNOWN(null),
	UVM(null),
	/**
	 * VMS shares "vms" with OPEN_VMS, so getCAALHostMode returns OPEN_VMS, the first in
	 * declaration order; reordering changes that.
	 */
	VMS("vms"),
	VMWARE("vmware"),
	VMWARE_EXTENSION(null),
	WINDOWS("mswindows"),
	WINDOWS_EXTENSION(null),
	WINDOWS2008("windows2008"),
	WINDOWSLONGHORN("windowslh");

	/**
	 * names of Host Mode attribute of a Host connected to the EVA, used when
	 * communication with actual EVA
	 */
	final public String hostModeEVA;

	/**
	 * host mode string used for enums that have no EVA value
	 */
	private static final String defaultEVAHostMode = WINDOWS.toString();

	private EMDOHostModeEnum(String hmEVA) {
		hostModeEVA = hmEVA;
	}

	/**
	 * used when we receive information from EVA and we need to achieve
	 * EMDOHostModeEnum
	 * 
	 * @param evaHostMode
	 * @return found name of host mode from a list or UNKNOWN when can not find
	 *         appropriate host mode
	 */
	public static String getCAALHostMode(String evaHostMode) {
		for (EMDOHostModeEnum hostMode : values()) {
			// Null input matches nothing and yields UNKNOWN.
			if ((null == hostMode.hostModeEVA ? "" : hostMode.hostModeEVA).equalsIgnoreCase(evaHostMode))
				return hostMode.name();
		}

		return UNKNOWN.name();
	}

	/**
	 * used when a value of EMDOHostModeEnum is needed to be a string for actual
	 * usage of it in EMDO jni
	 * 
	 * @return for enums that doesn't have values, default value (in this case
	 *         WINDOWS) is returned
	 */
	@Override
	public String toString() {
		return (null != hostModeEVA && !hostModeEVA.isEmpty()) ? hostModeEVA : defaultEVAHostMode;
	}

}
