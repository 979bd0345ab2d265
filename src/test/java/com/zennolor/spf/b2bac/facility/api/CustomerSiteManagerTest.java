/*
 * Checks creating, listing and deleting customers and sites through CustomerManager and
 * SiteManager. It also reads the master tables directly to see what those calls write. Customers
 * and sites come from FacilityTestData with fresh ids. Deletion sets del_flg to 1 and leaves the
 * row, and the listings then leave the entry out. The lifecycle test shows the order deletion
 * needs: a customer with a live site is refused and goes once its site is deleted. The refusal
 * test covers missing and over-long ids, duplicates and unknown parents.
 */
package com.zennolor.spf.b2bac.facility.api;

import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.USER;
import static com.zennolor.spf.b2bac.facility.api.FacilityTestData.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolor.spf.b2bac.common.dbaccess.TestDb;
import com.zennolor.spf.b2bac.facility.FacilityException;
import com.zennolor.spf.b2bac.facility.FacilityException.ErrorCode;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateCustomerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.CreateSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.DeleteCustomerParam;
import com.zennolor.spf.b2bac.facility.api.parameter.DeleteSiteParam;
import com.zennolor.spf.b2bac.facility.api.parameter.GetSitesParam;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CustomerSiteManagerTest {

	private final CustomerManager customers = new CustomerManager();
	private final SiteManager sites = new SiteManager();

	/**
	 * Ids of the customers getCustomers lists, used to see whether a customer is listed.
	 */
	private List<String> customerIds() throws FacilityException {
		return customers.getCustomers().customers.stream().map(c -> c.customerId).collect(Collectors.toList());
	}

	/**
	 * Site ids that getSites returns for the given customer.
	 */
	private List<String> siteIds(String customerId) throws FacilityException {
		GetSitesParam param = new GetSitesParam();
		param.customerId = customerId;
		return sites.getSites(param).siteIds;
	}

	private static DeleteCustomerParam deleteCustomer(String customerId) {
		DeleteCustomerParam param = new DeleteCustomerParam();
		param.customerId = customerId;
		return param;
	}

	private static DeleteSiteParam deleteSite(String customerId, String siteId) {
		DeleteSiteParam param = new DeleteSiteParam();
		param.customerId = customerId;
		param.siteId = siteId;
		return param;
	}

	/** Create, list and delete a customer and its site; the customer goes only once its site has. */
	@Test
	public void customerAndSiteLifecycle() throws FacilityException {
		String customer = FacilityTestData.customer();
		// Creating a customer writes del_flg 0, the user and a program id as the registering
		// program.
		assertEquals(Arrays.asList(Arrays.asList("0", USER, "FACFAC1001B01")), TestDb.rows(
				"SELECT del_flg, regist_user_id, regist_program_id FROM cstmer_mst WHERE appl_id = 'SPFB2BAC' AND cstmer_id = ?", customer));
		// Creating a customer also sets up its measure items M1 and M2, plus one aggregation row
		// and one alarm row.
		assertEquals(Arrays.asList("M1", "M2"), TestDb.rows("SELECT measure_item_cd FROM measure_mng_mst"
				+ " WHERE appl_id = 'SPFB2BAC' AND cstmer_id = ? ORDER BY 1", customer));
		assertEquals(1, TestDb.rows("SELECT 1 FROM aggr_mng_mst WHERE cstmer_id = ?", customer).size());
		assertEquals(1, TestDb.rows("SELECT 1 FROM alarm_mng_mst WHERE cstmer_id = ?", customer).size());
		assertTrue(customerIds().contains(customer));

		String site = FacilityTestData.site(customer);
		assertEquals(Arrays.asList(site), siteIds(customer));
		// Refused while the customer still has a live site.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> customers.deleteCustomer(deleteCustomer(customer), USER));

		sites.deleteSite(deleteSite(customer, site), USER);
		// The site row stays with del_flg 1, and getSites then returns an empty list.
		assertEquals(Arrays.asList("1"), TestDb.rows("SELECT del_flg FROM site_mst WHERE site_id = ?", site));
		assertTrue(siteIds(customer).isEmpty());

		customers.deleteCustomer(deleteCustomer(customer), USER);
		// Deleting records the user and a different program id as the updater.
		assertEquals(Arrays.asList(Arrays.asList("1", USER, "FACFAC1001B02")), TestDb.rows(
				"SELECT del_flg, update_user_id, update_program_id FROM cstmer_mst WHERE cstmer_id = ?", customer));
		assertFalse(customerIds().contains(customer));
	}

	@Test
	public void refusesBadIdsAndMasterData() throws FacilityException {
		String customer = FacilityTestData.customer();
		String site = FacilityTestData.site(customer);
		CreateCustomerParam createCustomer = new CreateCustomerParam();
		// No id at all is an argument error, as is an id with 64 characters added; an existing id
		// is a master-data error.
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> customers.createCustomer(createCustomer, USER));
		createCustomer.customerId = customer + "x".repeat(64);
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> customers.createCustomer(createCustomer, USER));
		createCustomer.customerId = customer;
		expect(ErrorCode.INVALID_MASTER_DATA, () -> customers.createCustomer(createCustomer, USER));
		expect(ErrorCode.INVALID_MASTER_DATA, () -> customers.deleteCustomer(deleteCustomer(customer + "X"), USER));

		CreateSiteParam createSite = new CreateSiteParam();
		createSite.customerId = customer;
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> sites.createSite(createSite, USER));
		createSite.siteId = site;
		// The site id already exists for this customer.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> sites.createSite(createSite, USER));
		createSite.customerId = customer + "X";
		// Same site id under a customer that does not exist.
		expect(ErrorCode.INVALID_MASTER_DATA, () -> sites.createSite(createSite, USER));
		expect(ErrorCode.INVALID_MASTER_DATA, () -> sites.deleteSite(deleteSite(customer, site + "X"), USER));
		// An empty customer id is refused as an argument error.
		expect(ErrorCode.ILLEGAL_ARGMENT, () -> siteIds(""));
		// A deleted site stays registered: its id cannot be taken again.
		sites.deleteSite(deleteSite(customer, site), USER);
		// Back to the real customer, so the only cause left for refusal is the deleted site's id.
		createSite.customerId = customer;
		expect(ErrorCode.INVALID_MASTER_DATA, () -> sites.createSite(createSite, USER));
	}
}
