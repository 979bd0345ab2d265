package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.DeviceMst;

import org.apache.ibatis.session.SqlSession;

/**
 * Physical devices (device_mst), controllers included.
 */
public class DeviceMstDao extends AbstractDao {

	/**
	 * Only the audited form exists, so this DAO is always built with the ids it stamps.
	 */
	public DeviceMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** Updates the non-null columns of the device of the record's id. */
	public int updateByPrimaryKeySelective(DeviceMst record) {
		// The record sits under "r"; a return of 0 means no device had that id.
		return update("updateByPrimaryKeySelective", record);
	}

	/**
	 * Inserts the device. A device id that is already there keeps its row: a device whose OID is
	 * reused by a new device structure is inserted again at completion.
	 */
	public int insertSelective(DeviceMst record) {
		// The record sits under "r" beside the audit values.
		return insert("insertSelective", record);
	}
}
