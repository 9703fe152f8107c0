/*
 * True only if the entire string is 1, then 3, 5, 7 or 8, then nine more digits.
 */
package elritix.io.component.util;

import java.util.regex.Pattern;

public class PhoneValidator {

    public static boolean isPhoneNumber(String phone) {
        String pattern = "1[3578]\\d{9}";
        Pattern compile = Pattern.compile(pattern);
        return compile.matcher(phone).matches();
    }
}
