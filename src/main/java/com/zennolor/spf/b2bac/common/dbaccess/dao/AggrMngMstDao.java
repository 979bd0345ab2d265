package com.zennolor.spf.b2bac.common.dbaccess.dao;

import org.apache.ibatis.session.SqlSession;

/**
 * Aggregate management master (aggr_mng_mst) of the customers.
 */
public class AggrMngMstDao extends AbstractMngMstDao {

	/**
	 * Statements resolve under this class name, including those inherited from AbstractMngMstDao.
	 */
	public AggrMngMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}
}
