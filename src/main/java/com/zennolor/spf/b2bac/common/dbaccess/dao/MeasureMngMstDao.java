package com.zennolor.spf.b2bac.common.dbaccess.dao;

import org.apache.ibatis.session.SqlSession;

/**
 * Measurement management master (measure_mng_mst) of the customers.
 */
public class MeasureMngMstDao extends AbstractMngMstDao {

	/**
	 * Adds no statements of its own; every query comes from AbstractMngMstDao.
	 */
	public MeasureMngMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}
}
