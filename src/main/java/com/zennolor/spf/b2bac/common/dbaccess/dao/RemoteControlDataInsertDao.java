/*
 * Writes one remote-control event per call, packing its ten strings into a named parameter map
 * under the keys that the insertRemoteControlData statement reads.
 */
package com.zennolor.spf.b2bac.common.dbaccess.dao;

import org.apache.ibatis.session.SqlSession;

/** Writes the remote-control event log, remote_control_data. */
public class RemoteControlDataInsertDao extends AbstractDao {

	/**
	 * Takes only the session, so AbstractDao gets no application, user or program id.
	 */
	public RemoteControlDataInsertDao(SqlSession session) {
		super(session);
	}

	/** Inserts one event; targetDate is "yyyy/MM/dd HH:mm:ss". */
	public int insertRemoteControlData(String logicalOid, String propertyId, String targetDate, String appId,
			String exeClassName, String exeMethodName, String prsSection, String status, String value,
			String errMessage) {
		// The keys are the statement's parameter names, so renaming one here needs the same change
		// in the mapper.
		return insert("insertRemoteControlData", params(
				"logicalOid", logicalOid, "propertyId", propertyId, "targetDate", targetDate, "appId", appId,
				"exeClassName", exeClassName, "exeMethodName", exeMethodName, "prsSection", prsSection,
				"status", status, "value", value, "errMessage", errMessage));
	}
}
