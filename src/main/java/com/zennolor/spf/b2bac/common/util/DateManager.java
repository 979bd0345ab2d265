/*
 * Builds a Date that, when rendered in the system default time zone, shows the current UTC
 * wall-clock time.
 */
package com.zennolor.spf.b2bac.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateManager {
	protected static final Logger log = LoggerFactory.getLogger(DateManager.class);

	protected DateManager() {}

	/**
	 * UTC時刻のDateを取得
	 * @return		UTC時刻のDate
	 */
	public static Date getUtcDateTime() {
		LocalDateTime ldtOfUTC = LocalDateTime.now(ZoneId.of("UTC"));
		// The UTC wall-clock time is reinterpreted at the system offset: at offset +09:00 and
		// 03:00 UTC, the Date's instant is 18:00 UTC on the previous day.
		ZoneOffset offsetOfThisZone = ZoneId.systemDefault().getRules().getOffset(ldtOfUTC);
		Date dateOfUTC = Date.from(ldtOfUTC.toInstant(offsetOfThisZone));

		log.debug("UTC LocalDateTime[{}], Offset[{}], UTC Date[{}]", ldtOfUTC, offsetOfThisZone, dateOfUTC);
		return dateOfUTC;
	}
}
