package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerMst;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerMstModelIdBean;
import com.zennolor.spf.b2bac.common.dbaccess.beans.CtrlerOfSiteBean;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Controllers (ctrler_mst), keyed by physical id; a deleted controller keeps its row with delFlg 1.
 */
public class CtrlerMstDao extends AbstractDao {

	public CtrlerMstDao(SqlSession session) {
		super(session);
	}

	public CtrlerMstDao(SqlSession session, String applId, String userId, String programId) {
		super(session, applId, userId, programId);
	}

	/**
	 * The available controllers installed on the site (all, or those of the logical ids given), each
	 * with its model id as ctrlerType and its latest device structure: the latest approved one when
	 * isApprove, else the latest one that did not fail. The structure datetimes are null for a
	 * controller without such a structure.
	 */
	public List<CtrlerOfSiteBean> selectControllerOfSite(String applId, String cstmerId, String siteId,
			boolean isApprove, List<String> ctrlerIds) {
		// isApprove is boxed into the map, and ctrlerIds goes in exactly as given.
		return selectList("selectControllerOfSite", params("applId", applId, "cstmerId", cstmerId, "siteId", siteId,
				"isApprove", isApprove, "ctrlerIds", ctrlerIds));
	}

	/** The controller of the physical address, deleted or not; null if none. */
	public CtrlerMst selectByPhysicalAddress(String physicalAddress) {
		// No "available" entry is present, which is the only difference from
		// selectAvailableCtrlerByPhysicalAddress.
		return selectOne("selectByPhysicalAddress", params("physicalAddress", physicalAddress));
	}

	/** The controller of the physical address if it is not deleted; null otherwise. */
	public CtrlerMst selectAvailableCtrlerByPhysicalAddress(String physicalAddress) {
		// The same statement as selectByPhysicalAddress, with "available" set to true to leave out
		// deleted controllers.
		return selectOne("selectByPhysicalAddress", params("physicalAddress", physicalAddress, "available", true));
	}

	/** A logical id under which the controller of the physical address is installed on a site; null if none. */
	public String selectInstalledCtrlerIdByPhysicalAddress(String physicalAddress) {
		// The bare address is the parameter, so no audit values reach this read.
		return selectOne("selectInstalledCtrlerIdByPhysicalAddress", physicalAddress);
	}

	/** Updates the non-null columns of the controller of the record's physical id. */
	public int updateByPrimaryKeySelective(CtrlerMst record) {
		// The record sits under "r" beside the audit values.
		return update("updateByPrimaryKeySelective", record);
	}

	/** Makes the deleted controller available again under the new logical id and model id. */
	public int updateToRevival(String ctrlerPhysicalId, String newLogicalId, String modelId) {
		// The physical id names the row, and the logical id and model id replace its current ones.
		return update("updateToRevival",
				params("ctrlerPhysicalId", ctrlerPhysicalId, "newLogicalId", newLogicalId, "modelId", modelId));
	}

	/** Inserts the controller with its model id; a null delete flag is stored as 0 (available). */
	public int insertWithModelId(CtrlerMstModelIdBean record) {
		// The record sits under "r" beside the audit values of this DAO.
		return insert("insertWithModelId", record);
	}

	/** The available controllers of the logical id. */
	public List<CtrlerMst> selectAvailableCtrlerIdByLogicalOID(String ctrlerLogicalId) {
		// The bare logical id is the parameter, and a list is returned.
		return selectList("selectAvailableCtrlerIdByLogicalOID", ctrlerLogicalId);
	}
}
