/*
 * Carries the values for updating one controller's registration and writes them first to Cassandra
 * and then to the RDB. The setters store the MAC address and both auth IDs upper-cased, and the
 * constructor fills empty strings plus the salt, permission and Pgid defaults from ServiceConfig.
 * executeControllerInfomation logs every field and requires the inherited connection conn. It then
 * validates through ServiceConfig.valiCheck and derives provisionalSesionKey from newMacAddress
 * and provisionalSalt before the two writes. Each failing step becomes a ServiceException with its
 * own error code, and dbconn is disconnected at the end.
 */
package com.zennolor.spf.common.securityconfiguration.api;

import java.sql.SQLException;

/**
 * コントローラ情報の更新を行うクラスです。
 */
public class UpdControllerInfomation extends ControllerInfomation {

	/**
	 * 更新対象コントローラの新しいMacAddressを設定します。
	 * @param newMacAddress 更新後のMACアドレス(大文字に変換して保持します)
	 */
	public void setNewMacAddress(String newMacAddress) {
		// Upper-casing means "aa:bb:cc" is stored and later sent as "AA:BB:CC"; a null argument
		// throws NullPointerException here rather than being stored.
		this.newMacAddress = newMacAddress.toUpperCase();
	}

	/**
	 * 更新対象コントローラの新しいProvisionalAuthIdを設定します。
	 * @param newProvisionalAuthId 新しいProvisionalAuthId(大文字に変換して保持します)
	 */
	public void setNewProvisionalAuthId(String newProvisionalAuthId) {
		this.newProvisionalAuthId = newProvisionalAuthId.toUpperCase();
	}

	/**
	 * 更新対象コントローラの現在のProvisionalAuthIdを設定します。
	 * @param oldProvisionalAuthId 現在のProvisionalAuthId(大文字に変換して保持します)
	 */
	public void setOldProvisionalAuthId(String oldProvisionalAuthId) {
		// The old ID is stored upper-cased like the new one, so callers may pass either case.
		this.oldProvisionalAuthId = oldProvisionalAuthId.toUpperCase();
	}

	/**
	 * 更新対象コントローラの仮ドメインIDを設定します。
	 * @param provisionalDomainId 仮ドメインID
	 */
	public void setProvisionalDomainId(String provisionalDomainId) {
		this.provisionalDomainId = provisionalDomainId;
	}

	/**
	 * 仮セッションキーの生成に使用するSaltを設定します。
	 * @param salt Salt
	 */
	public void setProvisionalSalt(String salt) {
		// Used as the second input when the provisional session key is derived from the new MAC
		// address during the update.
		provisionalSalt = salt;
	}

	/**
	 * 更新対象コントローラの権限情報を設定します。
	 * @param provisionalPermission 権限情報
	 */
	public void setProvisionalPermission(String provisionalPermission) {
		this.provisionalPermission = provisionalPermission;
	}

	/**
	 * 更新対象のコントローラのPgidを設定します。
	 * @param provisionalPgid Pgid
	 */
	public void setProvisionalPgid(String provisionalPgid) {
		this.provisionalPgid = provisionalPgid;
	}

	/**
	 * 更新対象のコントローラの新しいMAC Addressを取得します。
	 * @return 新しいMacAddress
	 */
	public String getNewMacAddress() {
		return newMacAddress;
	}

	/**
	 * 更新対象のコントローラの新しいProvisionalAuthIdを取得します。
	 * @return 新しいProvisionalAuthId
	 */
	public String getNewProvisionalAuthId() {
		return newProvisionalAuthId;
	}

	/**
	 * 更新対象のコントローラの現在のProvisionalAuthIdを取得します。
	 * @return 現在のProvisionalAuthId
	 */
	public String getOldProvisionalAuthId() {
		return oldProvisionalAuthId;
	}

	/**
	 * 更新対象のコントローラの仮ドメインIDを取得します。
	 * @return 仮ドメインID
	 */
	public String getProvisionalDomainId() {
		return provisionalDomainId;
	}

	/**
	 * 仮セッションキーの生成に使用するSaltを取得します。
	 * @return Salt
	 */
	public String getProvisionalSalt() {
		return provisionalSalt;
	}

	/**
	 * 更新対象のコントローラの権限情報を取得します。
	 * @return 権限情報
	 */
	public String getProvisionalPermission() {
		return provisionalPermission;
	}

	/**
	 * 更新対象のコントローラのPgidを取得します。
	 * @return Pgid
	 */
	public String getProvisionalPgid() {
		return provisionalPgid;
	}

    /**
     * コントローラ情報更新のコンストラクタです。<br>
     * 各項目に初期値を設定します。<br>
     */
	public UpdControllerInfomation(){
		// 必要なパラメータを設定します。
		setNewMacAddress("");
		// Empty strings keep every getter non-null before the caller sets real values;
		// upper-casing "" leaves it empty.
		setNewProvisionalAuthId("");
		setOldProvisionalAuthId("");
		setProvisionalDomainId("");
		// Salt, permission and Pgid start from ServiceConfig defaults, so callers only need to
		// override them when they differ.
		setProvisionalSalt(ServiceConfig.PROVISIONAL_SALT);
		setProvisionalPermission(ServiceConfig.PROVISIONAL_PERMISSION);
		setProvisionalPgid(ServiceConfig.PROVISIONAL_PGID);
	}

	/**
	 * パラメータチェックを行い、仮セッションキーを生成してから、<br>
	 * setを呼び出した際に設定した項目でCassandraおよびRDBのコントローラ情報を更新します。<br>
	 */
	@Override
	public void executeControllerInfomation() throws ServiceException{
		// The parameter line is built and printed before any check, so even calls rejected later
		// leave their inputs in the output.
		String params = " newMacAddress:" +getNewMacAddress() +
				" newProvisionalAuthId:" + getNewProvisionalAuthId() +
				" oldProvisionalAuthId:" + getOldProvisionalAuthId() +
				" provisionalDomainId:" + getProvisionalDomainId() +
				" provisionalSalt:" + getProvisionalSalt() +
				" provisionalPermission:" + getProvisionalPermission() +
				" provisionalPgid:" + getProvisionalPgid();
		ServiceConfig.standardOutput(params);
        // コネクション未接続の場合の考慮
        if(conn == null){
        	// This is thrown before the try block, so the finally that disconnects dbconn does not
        	// run in this case.
        	throw new ServiceException(ServiceException.ErrorCode.RDB_FAULT, "Database connection error.");
        }else{
	        try {
	            // (0)パラメータチェック
	            try {
	                // パラメータチェックを行います。
	                if(!ServiceConfig.valiCheck(ServiceConfig.ProcessFlg.UPDATE_REG,this)){
	    	           	// Caught by the IllegalStateException handler below and reported as
	    	           	// ILLEGAL_PARAMETER.
	    	           	throw new IllegalStateException("Argument Error");
	                }
                	// 仮セッションキーを生成します。
                	this.provisionalSesionKey = createProvisionalSesionKey(newMacAddress, provisionalSalt);

	            // 引数例外
	            }catch(IllegalStateException e) {
	            	e.printStackTrace();
	            	ServiceConfig.standardOutput("ILLEGAL_PARAMETER");
	            	throw new ServiceException(ServiceException.ErrorCode.ILLEGAL_PARAMETER,e);
	            // 予期せぬ例外
	            }catch(Exception e){
	            	e.printStackTrace();
	            	ServiceConfig.standardOutput("Exception");
	            	// Any other failure from validation or session-key creation is reported as
	            	// OTHRERS, and Cassandra and the RDB stay untouched.
	            	throw new ServiceException(ServiceException.ErrorCode.OTHRERS,e);
	            }
	            // (1)Cassandraのコントローラ情報を更新します。
	            try {
	                // Cassandra is written first; if it fails or returns false, the RDB update is
	                // skipped, and the finally below closes the connection.
	                if(!CassandraAccess.cassandraAction(ServiceConfig.ProcessFlg.UPDATE_REG,this)){
	                	throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT,"Cassandra step failed.");
	                }
	            } catch (Exception e) {
	            	// The catch also receives the ServiceException thrown just above, so a false
	            	// result reaches the caller wrapped inside a second CASSANDRA_FAULT.
	            	throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT,e);
	            }
	            // (2)RDBのコントローラ情報を更新します。
	            try {
	            	// Runs only after the Cassandra write succeeded; if this step fails, no code
	            	// here reverts the Cassandra change.
	            	RdbAccess.RdbAction(ServiceConfig.ProcessFlg.UPDATE_REG,this);
	            } catch (Exception e) {
	                throw new ServiceException(ServiceException.ErrorCode.RDB_FAULT,e);
	            }
            // 後処理（RDBコネクションクローズ）
	        } finally {
	            // Runs whether the call succeeds or fails at any step; errors on close are swallowed
	            // so they never replace the exception being thrown.
	            if (dbconn != null) {
                    try {
                        boolean res = dbconn.disconnectDb(conn);
                    	// The disconnect result is only printed and never changes what the method
                    	// returns or throws.
                    	ServiceConfig.standardOutput("res:" + res);
                    } catch (SQLException e) {
                    	// 握りつぶす
                    } catch (Exception e) {
                    	// 握りつぶす
                    }
	            }
	        }
	    }
	}
}
