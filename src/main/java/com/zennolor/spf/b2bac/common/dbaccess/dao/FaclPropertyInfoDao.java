package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclPropertyInfo;
import com.zennolor.spf.b2bac.common.dbaccess.beans.FaclPropertyInfoKey;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Property values of the facilities in the controllers' device structures (facl_property_info).
 */
public class FaclPropertyInfoDao extends AbstractDao {

	public FaclPropertyInfoDao(SqlSession session) {
		super(session);
	}

	public FaclPropertyInfoDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** The properties of the facility in the controller's device structure of that datetime. */
	public List<FaclPropertyInfo> selectByFacilityId(String ctrlerLogicalId, Date machineStructureDatetime,
			String faclId) {
		// A key is built so that this read and selectByPrimaryKey can share the "select"
		// statement.
		FaclPropertyInfoKey key = new FaclPropertyInfoKey();
		key.setCtrlerLogicalId(ctrlerLogicalId);
		key.setMachineStructureDatetime(machineStructureDatetime);
		key.setFaclId(faclId);
		// This returns every row of the facility in that structure.
		return selectList("select", key);
	}

	public FaclPropertyInfo selectByPrimaryKey(FaclPropertyInfoKey key) {
		// This is the same statement as selectByFacilityId, read through selectOne, so more than
		// one matching row throws.
		return selectOne("select", key);
	}

	public int insertSelective(FaclPropertyInfo record) {
		// The record sits under "r" beside the audit values.
		return insert("insertSelective", record);
	}
}
