package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.InstFaclMst;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Which device (physical id) realises a facility (logical id) from a start date on
 * (inst_facl_mst). A row holds until the next row of the same facility starts.
 */
public class InstFaclMstDao extends AbstractDao {

	public InstFaclMstDao(SqlSession session) {
		super(session);
	}

	public InstFaclMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	public int insertSelective(InstFaclMst record) {
		return insert("insertSelective", record);
	}

	/** The row of the facility that holds at that time (none or one). */
	public List<InstFaclMst> selectByValidPeriod(String faclId, Date targetDatetime) {
		// Because a row holds until the next row of the facility starts, at most one row matches a
		// time; no holding row gives an empty list.
		return selectList("selectByValidPeriod", params("faclId", faclId, "targetDatetime", targetDatetime));
	}
}
