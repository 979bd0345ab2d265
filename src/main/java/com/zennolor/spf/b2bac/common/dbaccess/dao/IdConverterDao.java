package com.zennolor.spf.b2bac.common.dbaccess.dao;

import org.apache.ibatis.session.SqlSession;

/**
 * Converts OIDs between logical (facility id) and physical (device id) through inst_facl_mst.
 */
public class IdConverterDao extends AbstractDao {

	/**
	 * The target time is passed as text, not a Date, so callers must format it as yyyy/MM/dd
	 * HH:mm:ss, as OIDConverter does.
	 */
	public IdConverterDao(SqlSession session) {
		super(session);
	}

	/** The physical OID of the logical OID at that time (text yyyy/MM/dd HH:mm:ss), or null. */
	public String selectPhysicalOid(String logicalOid, String targetDate) {
		return selectOne("selectPhysicalOid", params("logicalOid", logicalOid, "targetDate", targetDate));
	}

	/** The logical OID of the physical OID at that time (text yyyy/MM/dd HH:mm:ss), or null. */
	public String selectLogicalOid(String physicalOid, String targetDate) {
		return selectOne("selectLogicalOid", params("physicalOid", physicalOid, "targetDate", targetDate));
	}
}
