/*
 * Carries the inputs for a new registration and runs it in fixed order: NEW_REG validation,
 * creation of the provisional and formal session keys, Cassandra registration in both keyspaces,
 * then an RDB insert. The constructor fills permissions, pgids and the provisional salt from
 * ServiceConfig, and setters may override them before execution. The MAC address and auth ids are
 * upper-cased when set. Failures become a ServiceException: ILLEGAL_PARAMETER for invalid input,
 * OTHRERS for other preparation errors, and CASSANDRA_FAULT or RDB_FAULT for the later stages.
 */
package com.zennolor.spf.common.securityconfiguration.api;

import java.sql.SQLException;

public class PutControllerInfomation extends ControllerInfomation  {
	// 容器ＭＡＣアドレス
	public void setNewMacAddress(String newMacAddress){
		// Upper-casing lets lowercase hex pass checkMacAddress, which accepts only 0-9 and A-F.
		// For example, 00a0b1c2d3e4 becomes 00A0B1C2D3E4 and passes.
		this.newMacAddress = newMacAddress.toUpperCase();
	}
	// 新規仮認証ＩＤ
	public void setNewProvisionalAuthId(String newProvisionalAuthId){
		this.newProvisionalAuthId = newProvisionalAuthId.toUpperCase();
	}

	public void setProvisionalDomainId(String provisionalDomainId){
		this.provisionalDomainId = provisionalDomainId;
	}

	//仮ソルトキー
	public void setProvisionalSalt(String salt){
		provisionalSalt = salt;
	}
	// 本認証ＩＤ
	public void setFormalAuthId(String formalAuthId){
		this.formalAuthId = formalAuthId.toUpperCase();
	}
	public void setFormalDomainId(String formalDomainId) {
		this.formalDomainId = formalDomainId;
	}

	/**
	 * cassandraGrant splits this value on single spaces, so several permissions are given as one
	 * space-separated string.
	 */
	public void setProvisionalPermission(String provisionalPermission) {
		this.provisionalPermission = provisionalPermission;
	}

	/**
	 * Split on single spaces by cassandraGrant, the same way as the permission.
	 */
	public void setProvisionalPgid(String provisionalPgid) {
		this.provisionalPgid = provisionalPgid;
	}

	public void setFormalPermission(String formalPermission) {
		this.formalPermission = formalPermission;
	}

	public void setFormalPgid(String formalPgid) {
		this.formalPgid = formalPgid;
	}

	//ゲッター
	// 容器ＭＡＣアドレス
	public String getNewMacAddress(){
		return newMacAddress;
	}
	// 新規仮認証ＩＤ
	public String getNewProvisionalAuthId() {
		return newProvisionalAuthId;
	}

	public String getProvisionalDomainId() {
		return provisionalDomainId;
	}

	//仮ソルトキー
	public String getProvisionalSalt() {
		return provisionalSalt;
	}
	// 本認証ＩＤ
	public String getFormalAuthId(){
		return formalAuthId;
	}

	public String getFormalDomainId(){
		return formalDomainId;
	}

	public String getProvisionalPermission() {
		return provisionalPermission;
	}

	public String getProvisionalPgid() {
		return provisionalPgid;
	}

	public String getFormalPermission() {
		return formalPermission;
	}

	public String getFormalPgid() {
		return formalPgid;
	}

	//コンストラクター
	public PutControllerInfomation() {
		setNewMacAddress(ServiceConfig.STRING_INI_VALUE);
		setNewProvisionalAuthId(ServiceConfig.STRING_INI_VALUE);
		setProvisionalDomainId(ServiceConfig.STRING_INI_VALUE);
		// Salt, permissions and pgids start at the ServiceConfig constants and are used unless a
		// setter overrides them.
		setProvisionalSalt(ServiceConfig.PROVISIONAL_SALT);
		setFormalAuthId(ServiceConfig.STRING_INI_VALUE);
		setFormalDomainId(ServiceConfig.STRING_INI_VALUE);
		setProvisionalPermission(ServiceConfig.PROVISIONAL_PERMISSION);
		setProvisionalPgid(ServiceConfig.PROVISIONAL_PGID);
		setFormalPermission(ServiceConfig.FORMAL_PERMISSION);
		setFormalPgid(ServiceConfig.FORMAL_PGID);
	}

	@Override
	public void executeControllerInfomation() throws ServiceException {
		String params = " newMacAddress:" + this.getNewMacAddress() + " newProvisionalAuthId:" + this.getNewProvisionalAuthId() + " provisionalDomainId:" + this.getProvisionalDomainId() + " provisionalSalt:" + this.getProvisionalSalt() + " formalAuthId:" + this.getFormalAuthId() + " formalDomainId:" + this.getFormalDomainId() + " provisionalPermission:" + this.getProvisionalPermission() + " provisionalPgid:" + this.getProvisionalPgid() + " formalPermission:" + this.getFormalPermission() + " formalPgid:" + this.getFormalPgid();
		ServiceConfig.standardOutput(params);

		ServiceConfig.standardOutput("dbconn:" + dbconn);

		// This check is outside the try, so a missing connection throws before the finally block
		// can run.
		if( this.conn == null ) {
			throw new ServiceException(ServiceException.ErrorCode.RDB_FAULT, "Database connection error.");
		}

		try {
			try	{
				if( ServiceConfig.valiCheck(ServiceConfig.ProcessFlg.NEW_REG, this) == false ){
					throw new IllegalStateException("Argument Error");
				}
				
				// Keys are made only after validation succeeds, from the validated MAC and salt.
				// cassandraSet later writes provisionalSesionKey to the provisional keyspace and
				// formalSesionKey to the formal one.
				provisionalSesionKey = createProvisionalSesionKey(newMacAddress, provisionalSalt);
				formalSesionKey = createFormalSessionKey();
			}
			catch( IllegalStateException e ){
				e.printStackTrace();
				ServiceConfig.standardOutput("ILLEGAL_PARAMETER");
				throw new ServiceException(ServiceException.ErrorCode.ILLEGAL_PARAMETER, e);
			}
			catch(Exception e) {
				e.printStackTrace();
				ServiceConfig.standardOutput("Exception");
				throw new ServiceException(ServiceException.ErrorCode.OTHRERS, e);
			}

			//cassandra処理
			try {
				// A false return is a failed Cassandra step, so the RDB is not written.
				if( CassandraAccess.cassandraAction(ServiceConfig.ProcessFlg.NEW_REG, this) == false ) {
					throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT, "Cassandra step failed.");
				}
			}
			catch(Exception e){
				throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT, e);
			}

			//RDB処理
			try {
				// Reached only when cassandraAction returned true, so a row is inserted only after
				// both keyspaces hold the new entries.
				RdbAccess.RdbAction(ServiceConfig.ProcessFlg.NEW_REG, this);
			}
			catch(Exception e) {
				throw new ServiceException(ServiceException.ErrorCode.RDB_FAULT, e);
			}
		}
		finally {
			// Runs for every outcome after the connection check, including validation failures.
			if( dbconn != null ) {
				try {
					boolean res = dbconn.disconnectDb(conn);
					ServiceConfig.standardOutput("res:" + res);
				} catch(SQLException se) {
					//無視
				} catch (Exception e) {
					//無視
				}
			}
		}
	}
}
