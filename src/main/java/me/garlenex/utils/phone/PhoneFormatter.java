package me.garlenex.utils.phone;

/**
 * Writes a phone number for the user to read back: the digits in groups (138 1234 5678, 415 555 0132).
 */
public class PhoneFormatter {

    /**
     * @param countryCode the calling code without "+" (the number is shown after it)
     * @param number      the national number as typed
     */
    public static String formatPhone(String countryCode, String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        int length = digits.length();
        if (length <= 4) {
            return digits;
        }
        int[] groups;
        if (length == 11) {
            groups = new int[]{3, 4, 4};
        } else if (length == 10) {
            groups = new int[]{3, 3, 4};
        } else {
            int count = (length - 4 + 2) / 3;
            groups = new int[count + 1];
            int rest = length - 4;
            for (int i = 0; i < count; i++) {
                groups[i] = Math.min(3, rest - 3 * i);
            }
            groups[count] = 4;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (int size : groups) {
            if (size <= 0) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(digits, start, start + size);
            start += size;
        }
        return sb.toString();
    }
}
