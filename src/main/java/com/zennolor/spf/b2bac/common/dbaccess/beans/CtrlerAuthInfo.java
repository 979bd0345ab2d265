/*
 * Adds the platform code and five authentication strings to the physical-id key inherited from
 * CtrlerAuthInfoKey. All six fields are free-form Strings with no checks, so any of them may be
 * null.
 */
package com.zennolor.spf.b2bac.common.dbaccess.beans;

/**
 * A controller's M2M platform authentication (ctrler_auth_info).
 */
public class CtrlerAuthInfo extends CtrlerAuthInfoKey {
	/**
	 * Platform code as a String.
	 */
	private String m2mpfCd;
	/**
	 * The five authentication slots are independent; none is checked against the platform code.
	 */
	private String m2mpfAuthInfo1;
	private String m2mpfAuthInfo2;
	private String m2mpfAuthInfo3;
	private String m2mpfAuthInfo4;
	private String m2mpfAuthInfo5;

	public String getM2mpfCd() {
		return m2mpfCd;
	}

	public void setM2mpfCd(String m2mpfCd) {
		this.m2mpfCd = m2mpfCd;
	}

	public String getM2mpfAuthInfo1() {
		return m2mpfAuthInfo1;
	}

	public void setM2mpfAuthInfo1(String m2mpfAuthInfo1) {
		this.m2mpfAuthInfo1 = m2mpfAuthInfo1;
	}

	public String getM2mpfAuthInfo2() {
		return m2mpfAuthInfo2;
	}

	public void setM2mpfAuthInfo2(String m2mpfAuthInfo2) {
		this.m2mpfAuthInfo2 = m2mpfAuthInfo2;
	}

	public String getM2mpfAuthInfo3() {
		return m2mpfAuthInfo3;
	}

	public void setM2mpfAuthInfo3(String m2mpfAuthInfo3) {
		this.m2mpfAuthInfo3 = m2mpfAuthInfo3;
	}

	public String getM2mpfAuthInfo4() {
		return m2mpfAuthInfo4;
	}

	public void setM2mpfAuthInfo4(String m2mpfAuthInfo4) {
		this.m2mpfAuthInfo4 = m2mpfAuthInfo4;
	}

	public String getM2mpfAuthInfo5() {
		return m2mpfAuthInfo5;
	}

	public void setM2mpfAuthInfo5(String m2mpfAuthInfo5) {
		this.m2mpfAuthInfo5 = m2mpfAuthInfo5;
	}
}
