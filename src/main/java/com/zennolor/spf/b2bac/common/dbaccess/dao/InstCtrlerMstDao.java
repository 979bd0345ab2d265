/*
 * Writes controller-installation rows to inst_ctrler_mst by passing the record to the inherited
 * insert under the statement id insertSelective.
 */
package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.InstCtrlerMst;

import org.apache.ibatis.session.SqlSession;

/**
 * Installations of controllers on sites (inst_ctrler_mst).
 */
public class InstCtrlerMstDao extends AbstractDao {

	/**
	 * The session and the application, user and program ids all go to AbstractDao.
	 */
	public InstCtrlerMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	public int insertSelective(InstCtrlerMst record) {
		return insert("insertSelective", record);
	}
}
