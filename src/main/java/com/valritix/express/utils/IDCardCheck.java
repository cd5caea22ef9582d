/*
 * Checks an 18-character ID number in stages: its shape, the birth date in characters 7 to 14,
 * then the check character, returning the first failing stage's message, or "" when all pass.
 */
package com.valritix.express.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IDCardCheck {

	/** 校验18位身份证号码，有效时返回""，否则返回错误信息 */
	public static String IDCardValidate(String idNo) {
		if (idNo == null || idNo.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		if (!idNo.matches("\\d{17}[\\dXx]")) {
			return "身份证号码前17位应为数字，最后一位应为数字或X";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 20230230 instead of rolling them over into March.
		format.setLenient(false);
		try {
			Date birthday = format.parse(idNo.substring(6, 14));
			if (Integer.parseInt(idNo.substring(6, 10)) < 1900 || birthday.after(new Date())) {
				return "身份证生日无效";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		// ISO 7064 MOD 11-2：第i位的权重为 2^(17-i) mod 11
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Weights run from 2^17 mod 11 = 7 for the first digit down to 2 for the seventeenth.
			sum += (idNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		}
		// The remainder picks the expected check character from the table: 0 expects 1 and 2
		// expects X; a lowercase x passes through toUpperCase.
		if (Character.toUpperCase(idNo.charAt(17)) != "10X98765432".charAt(sum % 11)) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}
}
