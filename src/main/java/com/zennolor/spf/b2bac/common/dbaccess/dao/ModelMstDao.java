/*
 * Reads a device model by its key from model_mst and inserts new ones. Each call names a mapped
 * statement and passes the key or bean as its parameter.
 */
package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.ModelMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.ModelMstKey;

import org.apache.ibatis.session.SqlSession;

/**
 * Device models (model_mst).
 */
public class ModelMstDao extends AbstractDao {

	public ModelMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	public ModelMst selectByPrimaryKey(ModelMstKey key) {
		return selectOne("selectByPrimaryKey", key);
	}

	public int insertSelective(ModelMst record) {
		return insert("insertSelective", record);
	}
}
