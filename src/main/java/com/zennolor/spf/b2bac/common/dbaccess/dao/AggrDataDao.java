package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.AggrData;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads aggr_data. */
public class AggrDataDao extends AbstractDao {

	public AggrDataDao(SqlSession session) {
		super(session);
	}

	/**
	 * The values of the facilities and item codes from start to end, both included, ordered by
	 * facility, item code and time.
	 */
	public List<AggrData> selectByFacilitiesAggregates(List<String> faclIds, List<String> aggrItemCds, Date start,
			Date end) {
		// This DAO is built with the session alone, so the audit entries in the map are null.
		return selectList("selectByFacilitiesAggregates", params("faclIds", faclIds, "aggrItemCds", aggrItemCds, "start", start, "end", end));
	}
}
