/*
 * Carries the ids for a delete request and runs it in order: DEL_REG validation, removal of the
 * Cassandra entries, then deletion of the RDB row. The row is deleted only after both Cassandra
 * removals succeed. Auth ids are upper-cased when set. Each stage's failure surfaces as a
 * ServiceException whose code names the stage, and dbconn.disconnectDb is called on the way out
 * when dbconn is set.
 */
package com.zennolor.spf.common.securityconfiguration.api;

import java.sql.SQLException;

public class DelControllerInfomation extends ControllerInfomation {

	// Old仮認証ＩＤ
	public void setOldProvisionalAuthId(String oldProvisionalAuthId) {
		// Stored upper-cased, so the id sent to Cassandra and used in the RDB where clause does
		// not depend on the caller's letter case.
		this.oldProvisionalAuthId = oldProvisionalAuthId.toUpperCase();
	}
	public void setProvisionalDomainId(String provisionalDomainId){
		this.provisionalDomainId = provisionalDomainId;
	}
	// 本認証ＩＤ
	public void setFormalAuthId(String formalAuthId){
		this.formalAuthId = formalAuthId.toUpperCase();
	}

	public void setFormalDomainId(String formalDomainId) {
		this.formalDomainId = formalDomainId;
	}

	//ゲッター
	// Old仮認証ＩＤ
	public String getOldProvisionalAuthId(){
		return oldProvisionalAuthId;
	}
	public String getProvisionalDomainId() {
		return provisionalDomainId;
	}

	// 本認証ＩＤ
	public String getFormalAuthId(){
		return formalAuthId;
	}

	public String getFormalDomainId(){
		return formalDomainId;
	}
	//コンストラクター
	public DelControllerInfomation() {
		setOldProvisionalAuthId(ServiceConfig.STRING_INI_VALUE);
		setProvisionalDomainId(ServiceConfig.STRING_INI_VALUE);
		setFormalAuthId(ServiceConfig.STRING_INI_VALUE);
		setFormalDomainId(ServiceConfig.STRING_INI_VALUE);
	}

	@Override
	public void executeControllerInfomation() throws ServiceException {

		String params = " oldProvisionalAuthId:" + this.getOldProvisionalAuthId() + " provisionalDomainId:" + this.getProvisionalDomainId() + " formalAuthId:" + this.getFormalAuthId() + " formalDomainId:" + this.getFormalDomainId();
		ServiceConfig.standardOutput(params);

		// This check sits outside the try, so a missing connection throws without reaching the
		// finally block's disconnect.
		if( this.conn == null ) {
			throw new ServiceException(ServiceException.ErrorCode.RDB_FAULT, "Database connection error.");
		}

		try {
			try {
				if( ServiceConfig.valiCheck(ServiceConfig.ProcessFlg.DEL_REG, this) == false ){
					throw new IllegalStateException("Argument Error");
				}
			}
			catch( IllegalStateException e){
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
				if( CassandraAccess.cassandraAction(ServiceConfig.ProcessFlg.DEL_REG, this) == false ) {
					// This exception is caught by the catch just below and wrapped again with the
					// same code and message.
					throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT, "Cassandra step failed.");
				}
			}
			catch(Exception e){
				throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT, e);
			}

			//RDB処理
			try {
				RdbAccess.RdbAction(ServiceConfig.ProcessFlg.DEL_REG, this);
			}
			catch(Exception e) {
				throw new ServiceException(ServiceException.ErrorCode.RDB_FAULT, e);
			}
		}
		finally {
			// Disconnect errors are swallowed so they cannot replace an exception already thrown
			// from the try.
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
