/*
 * Checks one string, or each string of a list, against a rule object and stops at the first rule
 * that fails. On failure it logs a MessageManager message at error level and throws an
 * IllegalArgumentException carrying that message. validate applies the required check first; for a
 * non-empty value it then runs the character-type, length, date/time, digit-count and
 * min/max-value checks in that order. Each check reads only its own getters, through one of the
 * narrow interfaces the rule implements. The private helpers return booleans and turn parse
 * failures into false. All state is static and immutable, so calls need no setup or ordering.
 */
package com.zennolor.spf.b2bac.common.util.validate;

import com.zennolor.spf.b2bac.common.util.MessageManager;

import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringValidator {

	private static final Logger log = LoggerFactory.getLogger(StringValidator.class);

	/**
	 * Matches printable ASCII from space through tilde, one or more characters, so tabs, line
	 * breaks and full-width characters fail. Like the patterns below it, it is anchored at both
	 * ends, so find() in checkRegEx acts as a whole-string match.
	 */
	private static final String REG_EX_PAT_HALF = "^[ -~]+$";
	private static final String REG_EX_PAT_ALPHA = "^[a-zA-Z]+$";

	private static final String REG_EX_PAT_ALPHA_LOWER = "^[a-z]+$";

	private static final String REG_EX_PAT_ALPHA_UPPER = "^[A-Z]+$";

	private static final String REG_EX_PAT_NUMBER = "^[0-9]+$";

	private static final String REG_EX_PAT_ALPHA_NUMBER = "^[a-zA-Z0-9]+$";

	/**
	 * Strict two-digit form is tried first, then the loose one, so "2020/1/2 3:4:5" still passes;
	 * "-" separators are turned into "/" before parsing. Dates resolve strictly, so a day past the
	 * month's end, such as 2021/02/30, fails.
	 */
	private static final DateTimeFormatter dateTimeFormats[] =
			{ DateTimeFormatter.ofPattern("uuuu/MM/dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT),
					DateTimeFormatter.ofPattern("uuuu/M/d H:m:s").withResolverStyle(ResolverStyle.STRICT) };

	/**
	 * Uses the same strict-then-loose order as dateTimeFormats, for a date with no time part;
	 * "2021-2-3" becomes "2021/2/3" and passes the second formatter.
	 */
	private static final DateTimeFormatter dateFormats[] = {
			DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT),
			DateTimeFormatter.ofPattern("uuuu/M/d").withResolverStyle(ResolverStyle.STRICT) };

	/**
	 * No resolver style is set here, so these keep the formatter default rather than STRICT; the
	 * two-digit form is still tried before the loose one.
	 */
	private static final DateTimeFormatter timeFormats[] =
			{ DateTimeFormatter.ofPattern("HH:mm:ss"), DateTimeFormatter.ofPattern("H:m:s") };

	/**
	 * 文字列の検証を行う。
	 *
	 * @param target
	 *            検査対象
	 * @param name
	 *            項目名
	 * @param item
	 *            検査項目
	 */
	public static void validate(String target, String name, AbstractStringValidateItem item) {
		// 必須チェック
		if (item.isRequired() && StringUtils.isEmpty(target)) {
			// COMSYS004201 takes only the field name, since there is no value to show.
			String message = MessageManager.getMessage("COMSYS004201", name);
			log.error(message);
			throw new IllegalArgumentException(message);
		}

		// 無い場合は以下のチェックはすべて飛ばす。
		if (!StringUtils.isEmpty(target)) {
			// 文字種
			validateCharType(target, name, item);

			// 長さ
			validateLength(target, name, item);

			// 日時形式
			validateDateTime(target, name, item);

			// 桁数
			validateDigit(target, name, item);

			// 最大値最小値
			validateValue(target, name, item);
		}
	}

	/**
	 * 文字列リストの各要素の検証を行う。
	 *
	 * @param targets
	 *            検査対象（トップ）
	 * @param name
	 *            項目名（ベース）
	 * @param baseItem
	 *            検査項目（親項目名）
	 * @param elementItem
	 *            検査項目（要素ステータス）
	 */
	public static void validate(List<String> targets, String name, AbstractObjectValidateItem baseItem,
			AbstractStringValidateItem elementItem) {
		// 必須チェック
		if (baseItem.isRequired() && CollectionUtils.isEmpty(targets)) {
			// Required applies to the list as a whole, so a null or empty list fails only when
			// baseItem is required.
			String message = MessageManager.getMessage("COMSYS004201", name);
			log.error(message);
			throw new IllegalArgumentException(message);
		}

		// Each element is checked with elementItem under the same name, so a message does not say
		// which index failed. A null element fails when elementItem is required and is otherwise
		// skipped. The first failing element stops the loop.
		if (CollectionUtils.isNotEmpty(targets)) {
			for (String target : targets) {
				validate(target, name, elementItem);
			}
		}
	}



	/**
	 * 文字種
	 *
	 * @param target
	 * @param name
	 * @param item
	 */
	private static void validateCharType(String target, String name, TypeValidateItemInterface item) {
		// A passing test falls through to the next else-if, so every flag is tried in turn and the
		// first enabled rule the target breaks picks the message. Example: with isAlphaNumber and
		// isHalf both true, "ab-1" fails the first test and reports COMSYS004205.
		if (item.isAlphaNumber() && !checkRegEx(target, REG_EX_PAT_ALPHA_NUMBER)) {
			String message = MessageManager.getMessage("COMSYS004205", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isHalf() && !checkRegEx(target, REG_EX_PAT_HALF)) {
			String message = MessageManager.getMessage("COMSYS004203", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isAlpha() && !checkRegEx(target, REG_EX_PAT_ALPHA)) {
			String message = MessageManager.getMessage("COMSYS004207", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isNumber() && !checkRegEx(target, REG_EX_PAT_NUMBER)) {
			String message = MessageManager.getMessage("COMSYS004206", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isAlphaUpper() && !checkRegEx(target, REG_EX_PAT_ALPHA_UPPER)) {
			String message = MessageManager.getMessage("COMSYS004208", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isAlphaLower() && !checkRegEx(target, REG_EX_PAT_ALPHA_LOWER)) {
			String message = MessageManager.getMessage("COMSYS004209", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.getInhibitPattern() != null && checkRegEx(target, item.getInhibitPattern())) {
			String message = MessageManager.getMessage("COMSYS004223", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.getAllowedPattern() != null && !checkRegEx(target, item.getAllowedPattern())) {
			String message = MessageManager.getMessage("COMSYS004224", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * 文字列長
	 *
	 * @param target
	 * @param name
	 * @param item
	 */
	private static void validateLength(String target, String name, LengthValidateItemInterface item) {
		// 文字列長
		if (item.getFixedLength() != null && !checkFixedLength(target, item.getFixedLength())) {
			// Length is String.length() in UTF-16 units, so a character outside the BMP counts as
			// 2. The fixed, max and min bounds are tested in that order, and the first one broken
			// is reported with its bound.
			String message = MessageManager.getMessage("COMSYS004213", createNameValueString(target, name),
					item.getFixedLength().toString());
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.getMaxLength() != null && !checkMaxLength(target, item.getMaxLength())) {
			String message = MessageManager.getMessage("COMSYS004214", createNameValueString(target, name),
					item.getMaxLength().toString());
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.getMinLength() != null && !checkMinLength(target, item.getMinLength())) {
			String message = MessageManager.getMessage("COMSYS004215", createNameValueString(target, name),
					item.getMinLength().toString());
			log.error(message);
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * 日付、時刻
	 *
	 * @param target
	 * @param name
	 * @param item
	 */
	private static void validateDateTime(String target, String name, DateTimeValidateItemInterface item) {
		// Example: with isDateTime, "2021-02-30 10:00:00" fails both strict formatters because
		// February 2021 has no 30th, giving COMSYS004225.
		if (item.isDateTime() && !checkDateTime(target)) {
			String message = MessageManager.getMessage("COMSYS004225", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isDate() && !checkDate(target)) {
			String message = MessageManager.getMessage("COMSYS004216", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		} else if (item.isTime() && !checkTime(target)) {
			String message = MessageManager.getMessage("COMSYS004217", createNameValueString(target, name));
			log.error(message);
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * 桁数
	 *
	 * @param target
	 * @param name
	 * @param item
	 */
	private static void validateDigit(String target, String name, DigitValidateItemInterface item) {
		// Digit count applies only when an integral count is set; a fractional count alone is
		// ignored.
		Integer intDigit = item.getIntegralDigit();
		Integer fracDigit = item.getFractionalDigit();
		if (intDigit != null) {
			StringBuffer patBuf = new StringBuffer();
			patBuf.append("^[-]{0,1}");
			patBuf.append("[0-9]{");
			patBuf.append(intDigit.toString());
			patBuf.append("}");

			// Builds an exact-count pattern. Example: integral 3 and fractional 2 give
			// ^[-]{0,1}[0-9]{3}\.[0-9]{2}$. Then "-123.45" passes, "12.34" fails on too few
			// digits, and "123" fails because the dot and two decimals become mandatory.
			if (fracDigit != null) {
				patBuf.append("\\.[0-9]{");
				patBuf.append(fracDigit.toString());
				patBuf.append("}");
			}

			patBuf.append("$");
			if (!checkRegEx(target, patBuf.toString())) {
				String message = null;
				// The message follows the pattern: COMSYS004219 carries only the integral count,
				// COMSYS004218 carries both counts.
				if (fracDigit == null) {
					message = MessageManager.getMessage("COMSYS004219", createNameValueString(target, name),
							intDigit.toString());
				} else {
					message = MessageManager.getMessage("COMSYS004218", createNameValueString(target, name),
							intDigit.toString(), fracDigit.toString());
				}
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
	}

	/**
	 * 最大、最小値
	 *
	 * @param target
	 * @param name
	 * @param item
	 */
	private static void validateValue(String target, String name, ValueValidateItemInterface item) {
		Object maxObj = item.getMaxValue();
		Object minObj = item.getMinValue();

		// The boxed type of the bound picks the parser. Example: an Integer bound parses the
		// target with Integer.parseInt, so "1.5" or "2147483648" count as out of range rather than
		// as a type error.
		if (maxObj != null) {
			boolean result = true;
			if (maxObj instanceof Integer) {
				result = checkMaxValue(target, (Integer) maxObj);
			} else if (maxObj instanceof Long) {
				result = checkMaxValue(target, (Long) maxObj);
			} else if (maxObj instanceof Double) {
				result = checkMaxValue(target, (Double) maxObj);
			} else {
				// A bound of any other type counts as a setup error and raises a plain
				// RuntimeException instead of IllegalArgumentException.
				String message = MessageManager.getMessage("COMSYS004004");
				log.error(message);
				throw new RuntimeException(message);
			}

			if (!result) {
				String message = null;
				// When both bounds exist, the range message COMSYS004222 is used so the reader
				// sees min and max together. Example: with min 1 and max 10, "11" fails here with
				// 004222.
				if (minObj == null) {
					message = MessageManager.getMessage("COMSYS004220", createNameValueString(target, name),
							maxObj.toString());
				} else {
					message = MessageManager.getMessage("COMSYS004222", createNameValueString(target, name),
							minObj.toString(), maxObj.toString());
				}
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}

		// Min runs only after max has passed. Example: with min 1 and max 16777215, "0" passes the
		// max check, fails here, and again reports the full range.
		if (minObj != null) {
			boolean result = true;
			if (minObj instanceof Integer) {
				result = checkMinValue(target, (Integer) minObj);
			} else if (minObj instanceof Long) {
				result = checkMinValue(target, (Long) minObj);
			} else if (minObj instanceof Double) {
				result = checkMinValue(target, (Double) minObj);
			} else {
				String message = MessageManager.getMessage("COMSYS004004");
				log.error(message);
				throw new RuntimeException(message);
			}

			if (!result) {
				String message = null;
				if (maxObj == null) {
					message = MessageManager.getMessage("COMSYS004221", createNameValueString(target, name),
							minObj.toString());
				} else {
					message = MessageManager.getMessage("COMSYS004222", createNameValueString(target, name),
							minObj.toString(), maxObj.toString());
				}
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
	}




	/**
	 * 正規表現によるチェックを行う。
	 *
	 * @param target
	 * @param pattern
	 * @return
	 */
	private static boolean checkRegEx(String target, String pattern) {
		// find() looks for a match anywhere, so only anchored patterns check the whole value.
		return Pattern.compile(pattern).matcher(target).find();
	}

	/**
	 * 文字列長固定のチェックを行う。
	 * @param target
	 * @param length
	 * @return
	 */
	private static boolean checkFixedLength(String target, Integer length) {
		// A null bound never reaches here, because validateLength tests for null before calling.
		return (target.length() == length.intValue());
	}

	/**
	 * 文字列長上限のチェックを行う。
	 * @param target
	 * @param length
	 * @return
	 */
	private static boolean checkMaxLength(String target, Integer length) {
		return (target.length() <= length.intValue());
	}

	/**
	 * 文字列長下限のチェックを行う。
	 * 
	 * @param target
	 * @param length
	 * @return
	 */
	private static boolean checkMinLength(String target, Integer length) {
		return (target.length() >= length.intValue());
	}

	/**
	 * 日時のチェックを行う。
	 *
	 * @param target
	 * @return
	 */
	private static boolean checkDateTime(String target) {
		// "-" を "/" に置き換えて判定する。
		String work = target.replace("-", "/");
		// Tries each formatter in array order and returns at the first that parses; each parse
		// error is swallowed so the next formatter can try. Example: "2020-01-02 03:04:05" becomes
		// "2020/01/02 03:04:05" and matches the first formatter.
		for (DateTimeFormatter format : dateTimeFormats) {
			try {
				format.parse(work);
				return true;
			} catch (Exception ex) {
				// NOP
			}
		}
		return false;
	}

	/**
	 * 日付のチェックを行う。
	 *
	 * @param target
	 * @return
	 */
	private static boolean checkDate(String target) {
		// "-" を "/" に置き換えて判定する。
		String work = target.replace("-", "/");
		for (DateTimeFormatter format : dateFormats) {
			try {
				format.parse(work);
				return true;
			} catch (Exception ex) {
				// NOP
			}
		}
		return false;
	}

	/**
	 * 時刻のチェックを行う。
	 *
	 * @param target
	 * @return
	 */
	private static boolean checkTime(String target) {
		// "/" を "-" に置き換えて判定する。
		String work = target.replace("/", "-");
		// Example: "9:5:0" fails the two-digit HH:mm:ss formatter and passes H:m:s.
		for (DateTimeFormatter format : timeFormats) {
			try {
				format.parse(work);
				return true;
			} catch (Exception ex) {
				// NOP
			}
		}
		return false;
	}

	/**
	 * 最大値のチェックを行う。
	 *
	 * @param target
	 * @param maxVal
	 * @return
	 */
	private static boolean checkMaxValue(String target, Integer maxVal) {
		try {
			// Any parse failure, whether a non-numeric string, a decimal or an int overflow, gives
			// false and so surfaces as a range error.
			int val = Integer.parseInt(target);
			return val <= maxVal;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 最大値のチェックを行う。
	 *
	 * @param target
	 * @param maxVal
	 * @return
	 */
	private static boolean checkMaxValue(String target, Long maxVal) {
		try {
			// Long.parseLong accepts values beyond int range, such as "3000000000", which the
			// Integer overload would reject.
			long val = Long.parseLong(target);
			return val <= maxVal;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 最大値のチェックを行う。
	 *
	 * @param target
	 * @param maxVal
	 * @return
	 */
	private static boolean checkMaxValue(String target, Double maxVal) {
		// 数値に変換してチェック
		try {
			// Double.parseDouble also accepts forms such as "1e3" (1000.0) and surrounding
			// whitespace. "NaN" parses but compares false, so it fails.
			double val = Double.parseDouble(target);
			return val <= maxVal;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 最小値のチェックを行う。
	 *
	 * @param target
	 * @param minVal
	 * @return
	 */
	private static boolean checkMinValue(String target, Integer minVal) {
		try {
			int val = Integer.parseInt(target);
			return val >= minVal;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 最小値のチェックを行う。
	 *
	 * @param target
	 * @param minVal
	 * @return
	 */
	private static boolean checkMinValue(String target, Long minVal) {
		try {
			long val = Long.parseLong(target);
			return val >= minVal;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 最小値のチェックを行う。
	 *
	 * @param target
	 * @param minVal
	 * @return
	 */
	private static boolean checkMinValue(String target, Double minVal) {
		try {
			double val = Double.parseDouble(target);
			return val >= minVal;
		} catch (Exception ex) {
			return false;
		}
	}


	/**
	 * エラーメッセージに使用する「項目名 (値)」形式の文字列を作成する。
	 *
	 * @param target
	 * @param name
	 * @return
	 */
	private static String createNameValueString(String target, String name) {
		// Example: name "userId" and target "ab c" give "userId (ab c)", which is the first
		// argument passed to MessageManager.
		StringBuffer buffer = new StringBuffer();
		buffer.append(name);
		buffer.append(" (");
		buffer.append(target);
		buffer.append(")");
		return buffer.toString();
	}
}
