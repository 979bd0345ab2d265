package com.zennolor.spf.b2bac.dataaggregation.api;

import com.zennolor.spf.b2bac.dataaggregation.DataAggregationException;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.RegistCutoffRequestParam;
import com.zennolor.spf.b2bac.dataaggregation.api.parameter.RegistCutoffRequestResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配信カットオフ依頼管理API
 * 配信カットオフ依頼を管理するAPIです。
 *
 */
public class DistributeCutoffManager {

	/**
	 * Logger
	 */
	protected final Logger log = LoggerFactory.getLogger(DistributeCutoffManager.class);

	/**
	 * 配信カットオフ依頼登録
	 *
	 * @param registCutoffRequestParam 依頼パラメータ
	 * @param userId ユーザーID
	 * @return 空の登録結果
	 * @throws DataAggregationException 失敗した場合
	 */
	public RegistCutoffRequestResult registCutoffRequest(RegistCutoffRequestParam registCutoffRequestParam, String userId) throws DataAggregationException {
		// The parameters and user ID are not read. Every call returns a new, empty result and
		// never throws.
		return new RegistCutoffRequestResult();
	}

}
