package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.OidMngMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.OidMngMstKey;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * OID counters of the controllers (oid_mng_mst).
 */
public class OidMngMstDao extends AbstractDao {

	public OidMngMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/** Reads and locks, until the transaction ends, the counters of the controller physical OIDs. */
	public List<OidMngMst> selectByPhysicalOIDWithLock(Collection<String> ctrlerPhysicalIds) {
		// Read the counters and then update them in the same transaction: the lock lasts until it
		// ends, so two concurrent numberings cannot read the same counter.
		return selectList("selectByPhysicalOIDWithLock", params("ids", ctrlerPhysicalIds));
	}

	public OidMngMst selectByPrimaryKey(OidMngMstKey key) {
		return selectOne("selectByPrimaryKey", key);
	}

	public int insert(OidMngMst record) {
		return insert("insert", record);
	}

	/** Sets the numbered OID of the counter of the record's key. */
	public int update(OidMngMst record) {
		return update("update", record);
	}
}
