package com.zennolor.spf.b2bac.common.dbaccess.dao;

import org.apache.ibatis.session.SqlSession;

/** Writes the remote-control event log, remote_control_data. */
public class RemoteControlDataInsertDao {

	private static final String NS = "com.zennolor.spf.b2bac.common.dbaccess.mapper.RemoteControlDataMapper.";

	private final SqlSession session;

	public RemoteControlDataInsertDao(SqlSession session) {
		this.session = session;
	}

	/** Inserts one event; targetDate is "yyyy/MM/dd HH:mm:ss". */
	public int insertRemoteControlData(String logicalOid, String propertyId, String targetDate, String appId,
			String exeClassName, String exeMethodName, String prsSection, String status, String value,
			String errMessage) {
		return session.insert(NS + "insertRemoteControlData", new AuditParams(appId, null, null).with(
				"logicalOid", logicalOid, "propertyId", propertyId, "targetDate", targetDate, "appId", appId,
				"exeClassName", exeClassName, "exeMethodName", exeMethodName, "prsSection", prsSection,
				"status", status, "value", value, "errMessage", errMessage));
	}
}
