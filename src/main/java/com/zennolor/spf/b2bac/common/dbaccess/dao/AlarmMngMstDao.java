package com.zennolor.spf.b2bac.common.dbaccess.dao;

import org.apache.ibatis.session.SqlSession;

/**
 * Alarm management master (alarm_mng_mst) of the customers.
 */
public class AlarmMngMstDao extends AbstractMngMstDao {

	/**
	 * Statements resolve under this class name, including those inherited from AbstractMngMstDao.
	 */
	public AlarmMngMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}
}
