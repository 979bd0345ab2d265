package com.zennolor.spf.b2bac.common.oid;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.dao.IdConverterDao;
import com.zennolor.spf.b2bac.remotecontrol.communication.DeviceOIDConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.ibatis.session.SqlSession;

/**
 * <p>クラス名:OIDConverter</p>
 * <p>クラス概要: OIDコンバーター</p>
 *
 */
public class OIDConverter implements DeviceOIDConverter {
	/** 日付に変換の SimpleDateFormat インスタンス */
	private final SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/** DeviceOIDConverter として open から close まで使う DB 接続 */
	private SqlSession session;

	/**
	 * <p>メソッド名:open</p>
	 * DBSessionManager から DB 接続を取得する。
	 */
	@Override
	public void open() throws Exception {
		session = DBSessionManager.beginTransaction();
	}

	/**
	 * <p>メソッド名:close</p>
	 * open で取得した DB 接続を閉じる。
	 */
	@Override
	public void close() throws Exception {
		DBSessionManager.closeSession(session);
		session = null;
	}

	/**
	 * <p>メソッド名:getPhysicalOID</p>
	 *
	 * @param logicalDeviceOID 論理OID
	 * @return 現時点の物理OID
	 */
	@Override
	public String getPhysicalOID(String logicalDeviceOID) throws Exception {
		return convrsnFromLogicalToPhysical(logicalDeviceOID, null, session);
	}

	/**
	 * <p>メソッド名:getLogicalOID</p>
	 *
	 * @param physicalDeviceOID 物理OID
	 * @return 現時点の論理OID
	 */
	@Override
	public String getLogicalOID(String physicalDeviceOID) throws Exception {
		return convrsnFromPhysicalToLogical(physicalDeviceOID, null, session);
	}

	/**
	 * <p>メソッド名:convrsnFromLogicalToPhysical</p>
	 *
	 * @param logicalOID 論理OID
	 * @param targetDate 対象時点
	 * @param session DB 接続
	 * @return 物理OID
	 */
	public String convrsnFromLogicalToPhysical(String logicalOID, Date targetDate, SqlSession session){
		String physicalOID = "";

		// 対象時点の設定
		if ( targetDate == null ) {
			// A null target time means the moment of the call, so the mapping in force now is
			// looked up.
			targetDate = new Date();
		}

		try {
			// DB から変換先の OID を抽出
			IdConverterDao idConvDao = new IdConverterDao(session);
			// The target time reaches the DAO as text in the year-first pattern of sdf, down to
			// seconds, not as a Date.
			physicalOID = idConvDao.selectPhysicalOid(logicalOID, sdf.format(targetDate));
		} catch ( Exception e ) {
			throw e;
		}

		return physicalOID;
	}


	/**
	 * <p>メソッド名:convrsnFromPhysicalToLogical</p>
	 *
	 * @param physicalOID 物理OID
	 * @param targetDate 対象時点
	 * @param session DB 接続
	 * @return 論理OID
	 */
	public String convrsnFromPhysicalToLogical(String physicalOID, Date targetDate,SqlSession session){
		String logicalOID = "";
		if ( targetDate == null ) {
			// As above, a null target time means now.
			targetDate = new Date();
		}

		try {
			// DB から変換先の OID を抽出
			IdConverterDao idConvDao = new IdConverterDao(session);
			// Passed as formatted text, like the reverse lookup.
			logicalOID = idConvDao.selectLogicalOid(physicalOID, sdf.format(targetDate));
		} catch ( Exception e ) {
			throw e;
		}

		return logicalOID;
	}

	/**
	 * <p>メソッド名:main</p>
	 *
	 * @param args
	 */
	public static void main(String args[]){

	}
}
