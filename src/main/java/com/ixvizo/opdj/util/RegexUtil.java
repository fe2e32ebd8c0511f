/*
 * Checks the format of a phone number. Surrounding blanks are trimmed first, and null never counts
 * as a mobile number.
 */
package com.ixvizo.opdj.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegexUtil {

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
