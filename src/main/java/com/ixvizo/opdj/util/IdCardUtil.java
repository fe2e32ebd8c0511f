/*
 * Validates an 18-character identity card number and reports a numeric code and a message. The
 * constructor trims and upper-cases the input, so a lower-case x check character is accepted.
 * isCorrect runs the checks in a fixed order and stores the result, and getErrMsg maps that result
 * to MESSAGES. The first check that fails decides the code.
 */
package com.ixvizo.opdj.util;

import java.util.Calendar;

/**
 * Checks a second-generation (18-character) resident identity card number: length, characters,
 * province code, date of birth and the ISO 7064 MOD 11-2 check character.
 */
public class IdCardUtil {

    public static final int CORRECT = 0;
    public static final int ERROR_EMPTY = 1;
    public static final int ERROR_LENGTH = 2;
    public static final int ERROR_CHARACTER = 3;
    public static final int ERROR_AREA = 4;
    public static final int ERROR_BIRTHDAY = 5;
    public static final int ERROR_CHECK_CODE = 6;

    /**
     * Indexed by the ERROR_ codes, so the order here must match the constant values 0 to 6.
     */
    private static final String[] MESSAGES = {
            "身份证号码正确",
            "身份证号码不能为空",
            "身份证号码应为18位",
            "身份证号码格式错误，前17位应为数字，最后一位应为数字或X",
            "身份证号码地区编码错误",
            "身份证号码出生日期错误",
            "身份证号码校验位错误"
    };

    /** Weights of the first 17 digits. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for a weighted sum modulo 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** Province-level codes (first two digits). */
    private static final int[] PROVINCES = {
            11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46,
            50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91
    };

    private final String idCard;
    /**
     * -1 means the number has not been checked yet; getErrMsg then runs the check first.
     */
    private int error = -1;

    public IdCardUtil(String idCard) {
        this.idCard = idCard == null ? null : idCard.trim().toUpperCase();
    }

    /**
     * 0 when the number is valid, otherwise one of the ERROR_ codes.
     */
    public int isCorrect() {
        error = check();
        return error;
    }

    /**
     * The text for the last check's result (the number is checked now if it was not yet).
     */
    public String getErrMsg() {
        if (error < 0) {
            isCorrect();
        }
        return MESSAGES[error];
    }

    private int check() {
        if (idCard == null || idCard.length() == 0) {
            return ERROR_EMPTY;
        }
        if (idCard.length() != 18) {
            return ERROR_LENGTH;
        }
        // The characters are checked before any parseInt, so the substring parses further down
        // cannot throw.
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return ERROR_CHARACTER;
            }
        }
        char last = idCard.charAt(17);
        if (!(last >= '0' && last <= '9') && last != 'X') {
            return ERROR_CHARACTER;
        }
        int province = Integer.parseInt(idCard.substring(0, 2));
        boolean known = false;
        for (int code : PROVINCES) {
            if (code == province) {
                known = true;
                break;
            }
        }
        if (!known) {
            return ERROR_AREA;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        if (!isValidBirthday(Integer.parseInt(idCard.substring(6, 10)),
                Integer.parseInt(idCard.substring(10, 12)),
                Integer.parseInt(idCard.substring(12, 14)))) {
            return ERROR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed. The
        // sum modulo 11 picks the expected last character; for example, a remainder of 2 requires
        // 'X'.
        if (CHECK_CODES[sum % 11] != last) {
            return ERROR_CHECK_CODE;
        }
        return CORRECT;
    }

    /**
     * A real calendar date from 1900 up to today.
     */
    private static boolean isValidBirthday(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        // clear() removes the current time fields, so only year, month and day take part in the
        // comparison with now.
        birthday.clear();
        birthday.set(Calendar.YEAR, year);
        // The month is reduced by one because Calendar counts months from 0.
        birthday.set(Calendar.MONTH, month - 1);
        // getActualMaximum uses the year and month just set, so 29 February passes only in a leap
        // year, such as 2000 but not 1900.
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        return !birthday.after(Calendar.getInstance());
    }
}
