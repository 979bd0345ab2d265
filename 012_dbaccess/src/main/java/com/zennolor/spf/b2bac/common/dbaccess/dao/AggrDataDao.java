package com.zennolor.spf.b2bac.common.dbaccess.dao;

import com.zennolor.spf.b2bac.common.dbaccess.beans.AggrData;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/** Reads aggr_data. */
public class AggrDataDao {

	private static final String NS = "com.zennolor.spf.b2bac.common.dbaccess.mapper.AggrDataMapper.";

	private final SqlSession session;

	public AggrDataDao(SqlSession session) {
		this.session = session;
	}

	/**
	 * The values of the facilities and item codes from start to end, both included, ordered by
	 * facility, item code and time.
	 */
	public List<AggrData> selectByFacilitiesAggregates(List<String> faclIds, List<String> aggrItemCds, Date start,
			Date end) {
		return session.selectList(NS + "selectByFacilitiesAggregates", new AuditParams(null, null, null)
				.with("faclIds", faclIds, "aggrItemCds", aggrItemCds, "start", start, "end", end));
	}
}
