/*
 * Holds the fixed settings shared by the package, the input validation for each ProcessFlg, and
 * the debug print used throughout. valiCheck runs before any Cassandra or RDB work and returns
 * false at the first field that fails; callers turn that into an ILLEGAL_PARAMETER error.
 * standardOutput prints only while DEBUG_MODE is true.
 */
package com.zennolor.spf.common.securityconfiguration.api;

class ServiceConfig {
	/**
	 * While this is true, every standardOutput call prints, including the argument values logged
	 * by the controllers.
	 */
	static final boolean DEBUG_MODE = true;

	// ドメイン作成時の固定パラメータ
	static final String PROVISIONAL_PERMISSION = "<1:*;*;*;*>";
	static final String PROVISIONAL_PGID = "all";
	static final String FORMAL_PERMISSION = "<1:*;*;*;*>";
	static final String FORMAL_PGID = "all";
	static final String PROVISIONAL_SALT = "12345678901234567890123456789012";

	//初期値
	static final String STRING_INI_VALUE = "";
	static final int INT_INI_VALUE = -1;

    // DB接続用アクセス情報
	static final String RDB_USERNAME = "<RDB_USERNAME>";
	static final String RDB_PASS = "<RDB_PASSWORD>";
	static final String RDB_HOST = "rdb.example";
	static final String RDB_DBNAME = "spfcomdb";

    // スキーマ名
	static final String SCHEMA_NAME = "scs";
	// テーブル名
	static final String TABLE_NAME = "auth_info_data";

    // Cassandra接続用アクセス情報
	static final String CASSANDRA_USERNAME = "<CASSANDRA_USERNAME>";
	static final String CASSANDRA_PASS = "<CASSANDRA_PASSWORD>";
	static final String CASSANDRA_HOST = "cassandra-auth.example";

    // keyspace
	static final String CASSANDRA_PROVISONAL_KEYSPACE = "st00_factory_empf";
	static final String CASSANDRA_FORMAL_KEYSPACE = "st02_empf";

	/**
	 * These option names are placed before their values in the argument arrays built by
	 * CassandraAccess.
	 */
	static final String CASSANDRA_OPT_CASSANDRA = "--cassandra";
    static final String CASSANDRA_OPT_HOST = "--host";
    static final String CASSANDRA_OPT_KEYSPACE = "--keyspace";
    static final String CASSANDRA_OPT_USER = "--user";
    static final String CASSANDRA_OPT_PASSWORD = "--password";
    static final String CASSANDRA_OPT_PERMISSION = "--permission";
    static final String CASSANDRA_OPT_PGID = "--pgid";
    static final String CASSANDRA_OPT_SECRET = "--secret";

	//処理フラグ
    public static enum ProcessFlg {
    	NEW_REG,
    	UPDATE_REG,
    	DEL_REG
    }

	// 入力引数のチェック
    public static boolean valiCheck(ProcessFlg pFlg, ControllerInfomation ci) {
    	// Each case checks the fields its own Cassandra and RDB steps read, returning false at the
    	// first failure.
    	switch( pFlg ){
		case NEW_REG:
			if(checkMacAddress(ci.newMacAddress) == false)	{
				return false;
			}
			if( checkNullEmpty(ci.newProvisionalAuthId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalDomainId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalSalt) == false ){
				return false;
			}
			if( checkNullEmpty(ci.formalAuthId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.formalDomainId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalPermission) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalPgid) == false ){
				return false;
			}
			if( checkNullEmpty(ci.formalPermission) == false ){
				return false;
			}
			if( checkNullEmpty(ci.formalPgid) == false ){
				return false;
			}
			break;
		// The formal fields are not checked here because neither update branch reads them.
		case UPDATE_REG:
			if(checkMacAddress(ci.newMacAddress) == false)	{
				return false;
			}
			if( checkNullEmpty(ci.newProvisionalAuthId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.oldProvisionalAuthId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalDomainId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalSalt) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalPermission) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalPgid) == false ){
				return false;
			}
			break;
		// No MAC or salt is needed here because the delete flow creates no session key.
		case DEL_REG:
			if( checkNullEmpty(ci.oldProvisionalAuthId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.provisionalDomainId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.formalAuthId) == false ){
				return false;
			}
			if( checkNullEmpty(ci.formalDomainId) == false ){
				return false;
			}
			break;
    	}

    	return true;
    }

    // 標準出力
	public static void standardOutput(String s) {
		if(DEBUG_MODE)	{
			System.out.println(s);
		}
	}

	// MACアドレスのチェック
	private static boolean checkMacAddress(String val) {
		// Length is tested first, then the pattern, so together they require exactly 12 uppercase
		// hex digits. 00A0B1C2D3E4 passes, 00:A0:B1:C2:D3:E4 fails on its length of 17, and
		// 00a0b1c2d3e4 fails the pattern.
		if(val.length() != 12) {
			return false;
		}

		if(val.matches("^[0-9A-F]*$") == true)	{
			return true;
		}
		else {
			return false;
		}
	}

	// 空欄チェック
	private static boolean checkNullEmpty(String s) {
		// Null is tested before isEmpty, so a null value fails the check instead of throwing.
		if( s == null || s.isEmpty() == true ) {
			return false;
		}
		else {
			return true;
		}
	}
}
