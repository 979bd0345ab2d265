/*
 * Runs the aggregate-data, distribution-group and cut-off managers against the test database.
 * setUp gives each test fresh ids: a customer with two indoor units, one meter and one facility
 * with no device. It also sets the search limits to two facilities and one day. shape and
 * shapeGroups flatten results into strings, so one assertEquals checks both order and content.
 * fails checks the message id prefix and error code of a DataAggregationException.
 */
package com.zennolor.spf.b2bac.dataaggregation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.common.util.ApplicationManager;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant.DistributionCalcCode;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationConstant.DistributionGroupMeterType;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException;
import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException.ErrorCode;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.CreateDistributionGroupParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.DeleteDistributionGroupParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.DistributeCutoffRequest;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasParam.ConditionRangeCheck;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetAggregateDatasResult.FacilityAggregateData;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsParam.TargetValidPeriod;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsResult.DistributionGroup;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.GetDistributionGroupsResult.DistributionGroupPeriod;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.Meter;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.RegistCutoffRequestParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.SetDistributionGroupParam;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** Aggregate data, distribution groups and cut-off requests against the database. */
public class DataAggregationApiTest {

	private static final String APPL = ApplicationManager.getApplicationId();
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * A fixed base time, so expected strings can contain its epoch milliseconds.
	 */
	private static final Timestamp T0 = new Timestamp(1700000000000L);

	private final DistributionGroupManager groups = new DistributionGroupManager();
	private final DistributeCutoffManager cutoffs = new DistributeCutoffManager();
	private final AggregateDataManager aggregates = new AggregateDataManager();
	/** Fresh ids each test: customer, group, two indoor units, a meter, a plain facility. */
	private String cust, grp, idu1, idu2, meter, plain;

	@Before
	public void setUp() {
		String u = Long.toString(System.nanoTime(), 36);
		cust = "C" + u;
		// The group id keeps the last eight characters of the base-36 stamp, nine characters in
		// all, which passes the length check that the eleven-character id in groupAndCutoffChecks
		// fails.
		grp = "G" + u.substring(u.length() - 8);
		idu1 = "I1" + u;
		idu2 = "I2" + u;
		meter = "M" + u;
		plain = "P" + u;
		TestDb.exec("INSERT INTO cstmer_mst (appl_id, cstmer_id) VALUES (?, ?)", APPL, cust);
		for (String f : Arrays.asList(idu1, idu2, meter, plain)) {
			TestDb.exec("INSERT INTO facl_mst (facl_id, appl_id, cstmer_id) VALUES (?, ?, ?)", f, APPL, cust);
		}
		// Only idu1 and idu2 become indoor-unit devices, under controller 'c' at T0. plain stays a
		// bare facility, which makes COMSYS004236 happen.
		for (String f : Arrays.asList(idu1, idu2)) {
			TestDb.exec("INSERT INTO aircon_indoor_unit (ctrler_logical_id, machine_structure_datetime, facl_id) VALUES ('c', ?, ?)", T0, f);
		}
		TestDb.exec("INSERT INTO meter_unit (ctrler_logical_id, machine_structure_datetime, facl_id) VALUES ('c', ?, ?)", T0, meter);
		for (String[] p : new String[][] {{"facility", "2"}, {"day", "1"}}) {
			// The upsert sets the limits to two facilities and one day whatever an earlier run
			// left under the same (appl_id, param_id).
			TestDb.exec("INSERT INTO sys_param (appl_id, param_id, param_value) VALUES (?, ?, ?) ON CONFLICT (appl_id, param_id)"
					+ " DO UPDATE SET param_value = EXCLUDED.param_value", APPL, "aggregate.data.search." + p[0] + ".limit", p[1]);
		}
	}

	@Test
	public void aggregateDatasGroupedWithRangeCheckOnAndOff() throws Exception {
		// Each row is facility, item code, hour offset from T0 and value: idu1 has two E1 values
		// an hour apart and one E2 value, and idu2 has one E1 value.
		String[][] rows = {{idu1, "E1", "0", "1.5"}, {idu1, "E1", "1", "2.5"}, {idu1, "E2", "0", "3"}, {idu2, "E1", "0", "4"}};
		for (String[] r : rows) {
			TestDb.exec("INSERT INTO aggr_data (facl_id, aggr_item_cd, data_datetime, aggr_val) VALUES (?, ?, ?, ?)",
					r[0], r[1], new Timestamp(T0.getTime() + Long.parseLong(r[2]) * 3600000), new BigDecimal(r[3]));
		}
		// The facilities are asked for as idu2, idu1 but come back with idu1 first. Two facilities
		// over exactly one day sit on both limits, so the check passes. In the next call plain has
		// no aggr_data rows, so it adds no entry.
		String on = shape(aggregates.getAggregateDatas(aggrParam(ConditionRangeCheck.ENABLE, DAY, idu2, idu1)).facilityDatas);
		assertEquals(idu1 + "{E1[1.5,2.5]E2[3]}" + idu2 + "{E1[4]}", on);
		// Off: three facilities over three days pass the limits of two and one.
		assertEquals(on, shape(aggregates.getAggregateDatas(aggrParam(ConditionRangeCheck.DISABLE, 3 * DAY, idu2, idu1, plain)).facilityDatas));
	}

	@Test
	public void aggregateDatasChecks() {
		GetAggregateDatasParam p = aggrParam(ConditionRangeCheck.ENABLE, DAY, idu1);
		p.facilityIds = null;
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004201", () -> aggregates.getAggregateDatas(p));
		GetAggregateDatasParam code = aggrParam(ConditionRangeCheck.ENABLE, DAY, idu1);
		// E-1 is refused as an item code (COMSYS004205), while E1 and E2 pass.
		code.aggregateItemCodes = Arrays.asList("E-1");
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004205", () -> aggregates.getAggregateDatas(code));
		// A span of -1 ms puts the end before the start.
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004230", () -> aggregates.getAggregateDatas(aggrParam(ConditionRangeCheck.ENABLE, -1, idu1)));
		// Three facilities exceed the limit of two.
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004231",
				() -> aggregates.getAggregateDatas(aggrParam(ConditionRangeCheck.ENABLE, DAY, idu1, idu2, plain)));
		// One day plus one millisecond exceeds the one-day limit.
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004232", () -> aggregates.getAggregateDatas(aggrParam(ConditionRangeCheck.ENABLE, DAY + 1, idu1)));
	}

	@Test
	public void createGetAndDeleteGroup() throws Exception {
		// The indoor units are given as idu2, idu1 but read back sorted. WORKING_TIME shows as
		// code 1, with an open end and a null gas meter id.
		groups.createDistributionGroup(createParam(DistributionCalcCode.WORKING_TIME, idu2, idu1), "u1");
		assertEquals(grp + "{" + T0.getTime() + "-null 1 POWER:" + meter + ",GAS:null [" + idu1 + ", " + idu2 + "]}",
				shapeGroups(getGroups(new Date(T0.getTime() + DAY))));
		// One millisecond before T0 lies before the period. ALL finds the one group.
		assertEquals(0, getGroups(new Date(T0.getTime() - 1)).size());
		assertEquals(1, getGroups(null).size());
		DeleteDistributionGroupParam del = new DeleteDistributionGroupParam();
		del.customerId = cust;
		del.distributionGroupId = grp;
		groups.deleteDistributionGroup(del, "u1");
		assertEquals(0, getGroups(null).size());
		// The group is already deleted, so this fails with COMSYS004228 and no error code.
		fails(null, "COMSYS004228", () -> groups.deleteDistributionGroup(del, "u1"));
	}

	@Test
	public void setGroupEndsCurrentPeriodAndStartsNewOne() throws Exception {
		groups.createDistributionGroup(createParam(DistributionCalcCode.WORKING_TIME, idu1), "u1");
		Date end = new Date(T0.getTime() + DAY);
		// With an end date, the set closes the open period at that instant and opens a new one
		// from it with THERMO_ON and idu2.
		groups.setDistributionGroup(setParam(end, idu2), "u2");
		long e = end.getTime();
		assertEquals(grp + "{" + T0.getTime() + "-" + e + " 1 POWER:" + meter + ",GAS:null [" + idu1 + "]"
				+ e + "-null 2 POWER:" + meter + ",GAS:null [" + idu2 + "]}", shapeGroups(getGroups(null)));
		// At exactly the end date only the new period is returned, so the old period does not
		// include its end.
		assertEquals("[" + idu2 + "]", getGroups(end).get(0).distributionGroupPeriods.get(0).indoorUnitIds.toString());
		// The new period must start after the current one.
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004230", () -> groups.setDistributionGroup(setParam(end, idu2), "u2"));
	}

	@Test
	public void registCutoffRequestReturnsTheirId() throws Exception {
		groups.createDistributionGroup(createParam(DistributionCalcCode.THERMO_ON, idu1), "u1");
		// Three bounds make two back-to-back requests, each one day long.
		RegistCutoffRequestParam p = cutoffParam(grp, T0, new Date(T0.getTime() + DAY), new Date(T0.getTime() + 2 * DAY));
		Integer id = cutoffs.registCutoffRequest(p, "u3").cutoffRequestId;
		assertNotNull(id);
		// Both requests are stored under the single returned id, with the same customer, group and
		// registering user.
		assertEquals(Arrays.asList(Arrays.asList("2", cust, grp, "u3")), TestDb.rows("SELECT count(*), min(cstmer_id),"
				+ " min(distribute_grp_id), min(regist_user_id) FROM distribute_cutoff_req WHERE cutoff_req_id = ?", id));
	}

	@Test
	public void groupAndCutoffChecks() throws Exception {
		CreateDistributionGroupParam longId = createParam(DistributionCalcCode.WORKING_TIME, idu1);
		longId.distributionGroupId = "G1234567890";
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004214", () -> groups.createDistributionGroup(longId, "u1"));
		CreateDistributionGroupParam noIdu = createParam(DistributionCalcCode.WORKING_TIME);
		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004235", () -> groups.createDistributionGroup(noIdu, "u1"));
		CreateDistributionGroupParam unknownCustomer = createParam(DistributionCalcCode.WORKING_TIME, idu1);
		unknownCustomer.customerId = "X" + cust;
		// An unknown customer fails as INVALID_MASTER_DATA rather than as an illegal argument.
		fails(ErrorCode.INVALID_MASTER_DATA, "COMSYS004228", () -> groups.createDistributionGroup(unknownCustomer, "u1"));
		// A meter of another customer, an indoor unit that is no indoor-unit device.
		CreateDistributionGroupParam foreignMeter = createParam(DistributionCalcCode.WORKING_TIME, idu1);
		foreignMeter.meters.get(0).meterId = "X" + meter;
		// Both of these fail without an error code.
		fails(null, "COMSYS004234", () -> groups.createDistributionGroup(foreignMeter, "u1"));
		fails(null, "COMSYS004236", () -> groups.createDistributionGroup(createParam(DistributionCalcCode.WORKING_TIME, plain), "u1"));
		// Setting a group before it exists fails with no error code.
		fails(null, "COMSYS004228", () -> groups.setDistributionGroup(setParam(T0, idu1), "u1"));
		groups.createDistributionGroup(createParam(DistributionCalcCode.WORKING_TIME, idu1), "u1");
		// Creating the same group id a second time fails with COMSYS004226.
		fails(null, "COMSYS004226", () -> groups.createDistributionGroup(createParam(DistributionCalcCode.WORKING_TIME, idu1), "u1"));
		SetDistributionGroupParam foreignIdu = setParam(new Date(T0.getTime() + DAY), "X" + idu1);
		fails(null, "COMSYS004234", () -> groups.setDistributionGroup(foreignIdu, "u1"));
		// The failed set added no period.
		assertEquals(1, getGroups(null).get(0).distributionGroupPeriods.size());

		fails(ErrorCode.ILLEGAL_ARGMENT, "COMSYS004230", () -> cutoffs.registCutoffRequest(cutoffParam(grp, T0, new Date(T0.getTime() - 1)), "u3"));
		// X plus grp without its first character keeps the id's length, so only its value differs.
		fails(null, "COMSYS004228", () -> cutoffs.registCutoffRequest(cutoffParam("X" + grp.substring(1), T0, T0), "u3"));
		RegistCutoffRequestParam unknown = cutoffParam(grp, T0, T0);
		unknown.distributeCutoffRequests.get(0).customerId = "X" + cust;
		fails(ErrorCode.INVALID_MASTER_DATA, "COMSYS004228", () -> cutoffs.registCutoffRequest(unknown, "u3"));
	}

	private GetAggregateDatasParam aggrParam(ConditionRangeCheck check, long span, String... facilities) {
		GetAggregateDatasParam p = new GetAggregateDatasParam();
		p.facilityIds = Arrays.asList(facilities);
		p.aggregateItemCodes = Arrays.asList("E1", "E2");
		p.startDatetime = T0;
		p.endDatetime = new Date(T0.getTime() + span);
		p.conditionRangeCheck = check;
		return p;
	}

	private CreateDistributionGroupParam createParam(DistributionCalcCode calc, String... indoorUnits) {
		CreateDistributionGroupParam p = new CreateDistributionGroupParam();
		p.customerId = cust;
		p.distributionGroupId = grp;
		// The start lies 123 ms after T0, yet it reads back as T0, so those milliseconds are not
		// kept.
		p.validPeriodStartDate = new Date(T0.getTime() + 123);
		p.distributionCalcCode = calc;
		p.meters = meters();
		p.indoorUnitIds = Arrays.asList(indoorUnits);
		return p;
	}

	private SetDistributionGroupParam setParam(Date end, String... indoorUnits) {
		SetDistributionGroupParam p = new SetDistributionGroupParam();
		p.customerId = cust;
		p.distributionGroupId = grp;
		p.validPeriodEndDate = end;
		p.distributionCalcCode = DistributionCalcCode.THERMO_ON;
		p.meters = meters();
		p.indoorUnitIds = Arrays.asList(indoorUnits);
		return p;
	}

	/** A power meter with id and a gas meter without. */
	private List<Meter> meters() {
		List<Meter> meters = new ArrayList<>();
		// One meter per DistributionGroupMeterType value, in declared order. shapeGroups writes
		// POWER with no leading comma, so POWER is expected first.
		for (DistributionGroupMeterType type : DistributionGroupMeterType.values()) {
			Meter m = new Meter();
			m.meterType = type;
			m.meterId = type == DistributionGroupMeterType.POWER ? meter : null;
			meters.add(m);
		}
		return meters;
	}

	private RegistCutoffRequestParam cutoffParam(String group, Date... bounds) {
		RegistCutoffRequestParam p = new RegistCutoffRequestParam();
		p.distributeCutoffRequests = new ArrayList<>();
		// n bounds make n - 1 consecutive requests, each one ending where the next starts. With
		// T0, T0 there is a single request of zero length.
		for (int i = 1; i < bounds.length; i++) {
			DistributeCutoffRequest r = new DistributeCutoffRequest();
			r.customerId = cust;
			r.distributionGroupId = group;
			r.cutoffRequestStartDate = bounds[i - 1];
			r.cutoffRequestEndDate = bounds[i];
			p.distributeCutoffRequests.add(r);
		}
		return p;
	}

	/** The customer's groups at the time, or over all periods when null. */
	private List<DistributionGroup> getGroups(Date at) throws DataAggregationException {
		GetDistributionGroupsParam p = new GetDistributionGroupsParam();
		p.customerId = cust;
		p.targetValidPeriod = at == null ? TargetValidPeriod.ALL : TargetValidPeriod.SPECIFIED_DATETIME;
		p.targetDatetime = at;
		return groups.getDistributionGroups(p).distributionGroups;
	}

	private static String shape(List<FacilityAggregateData> facilities) {
		StringBuilder b = new StringBuilder();
		facilities.forEach(f -> {
			b.append(f.facilityId).append('{');
			f.aggregateItemDatas.forEach(i -> {
				b.append(i.aggregateItemCode).append('[');
				// A comma goes before every value except one in T0's first hour. For example,
				// idu1's E1 rows at T0 and at T0 plus one hour give [1.5,2.5].
				i.aggregateDatas.forEach(d -> b.append(d.datetime.getTime() < T0.getTime() + 3600000 ? "" : ",").append(d.value));
				b.append(']');
			});
			b.append('}');
		});
		return b.toString();
	}

	private static String shapeGroups(List<DistributionGroup> groups) {
		StringBuilder b = new StringBuilder();
		for (DistributionGroup g : groups) {
			b.append(g.distributionGroupId).append('{');
			for (DistributionGroupPeriod p : g.distributionGroupPeriods) {
				// An open-ended period prints its end as null, and the calc code prints as its
				// code, such as 1 for WORKING_TIME.
				b.append(p.validPeriodStartDate.getTime()).append('-').append(p.validPeriodEndDate == null ? null : p.validPeriodEndDate.getTime())
						.append(' ').append(p.distributeCalcCode.getCode()).append(' ');
				p.meters.forEach(m -> b.append(m.meterType == DistributionGroupMeterType.POWER ? "" : ",").append(m.meterType).append(':').append(m.meterId));
				b.append(' ').append(p.indoorUnitIds);
				// Every period built from indoor units is expected to carry no outdoor-unit list.
				assertNull(p.outdoorUnitIds);
			}
			b.append('}');
		}
		return b.toString();
	}

	private static void fails(ErrorCode code, String messageId, ThrowingRunnable call) {
		DataAggregationException e = assertThrows(DataAggregationException.class, call);
		// Only the message's leading [id] is checked. A null code asserts that the exception
		// carries no error code.
		assertTrue(e.getMessage(), e.getMessage().startsWith("[" + messageId + "]"));
		assertEquals(code, e.getErrorCode());
	}
}
