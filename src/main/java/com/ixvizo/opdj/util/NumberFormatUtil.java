/*
 * Shortens amount text for display by parsing it as a BigDecimal and dropping trailing zeros.
 */
package com.ixvizo.opdj.util;

import java.math.BigDecimal;

/**
 * Amounts shown to the technician.
 */
public class NumberFormatUtil {

    /**
     * The number in its shortest plain form: "30.00" gives "30", "12.50" gives "12.5", "8" stays
     * "8". An empty value gives "0"; text that is no number is returned as it is.
     */
    public static String getNumberSimpleFormat(String number) {
        if (number == null || number.trim().length() == 0) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(number.trim());
            // Zero of any scale, such as "0.00", gives "0" directly.
            if (value.signum() == 0) {
                return "0";
            }
            // toPlainString avoids exponent form: "1000.00" strips to 1E+3, which is printed as
            // "1000".
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
