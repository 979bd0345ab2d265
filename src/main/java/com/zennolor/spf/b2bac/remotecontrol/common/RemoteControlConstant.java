package com.zennolor.spf.b2bac.remotecontrol.common;

/**
 * RemoteControlConstantは定数を書く
 */
public class RemoteControlConstant {

	/**
	 * constantクラス
	 */
	public class constant
	{
		/** DBへinsert時の処理区分 処理開始 */
		public static final String PROCESS_ECTION_OPEN = "01";

		/** DBへinsert時の処理区分 処理終了 */
		public static final String PROCESS_ECTION_CLOSE = "02";

		/** DBへinsert時の処理区分 値取得 */
		public static final String PROCESS_ECTION_GET = "03";

		/** DBへinsert時の処理区分 値設定 */
		public static final String PROCESS_ECTION_SET = "04";

		/** DBへinsert時の処理結果 処理成功 */
		public static final String STATUS_SUCCESS = "01";

		/** DBへinsert時の処理結果 処理失敗 */
		public static final String STATUS_FAILURE = "02";

		/** DBへinsert時の処理結果 処理警告 */
		public static final String STATUS_WARNING = "03";

	}

}
