package com.zennolor.spf.b2bac.deviceconfiguration.api.topology;

/**
 * Keys of a remote-controller-system topology map: the indoor unit's id and its optional id.
 */
public enum RemoteControllerSystemTopology {
	ID,
	OPTIONAL_ID
}
