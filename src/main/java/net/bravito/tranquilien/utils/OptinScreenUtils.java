/*
 * Maps the stored opt-in number, expected in 0 to 11, to two string codes. The launch step splits
 * the range into halves, and the screen name splits each half into two groups of three, so
 * together they form four groups. For example, 7 gives step "1" and screen "0". Any other value
 * gives "-1".
 */
package net.bravito.tranquilien.utils;

public class OptinScreenUtils {

    public static String getLaunchStep(BravitoPreferences_ bravitoPreferences_){
        // The fallback -1 lands in the default branch.
        int randomNumber = bravitoPreferences_.optinScreenRandomNumber().getOr(-1);
        switch (randomNumber){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return "0";
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return "1";
            default:
                return "-1";
        }
    }

    public static String getScreenName(BravitoPreferences_ bravitoPreferences_){
        int randomNumber = bravitoPreferences_.optinScreenRandomNumber().getOr(-1);
        switch (randomNumber){
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
            case 8:
                return "0";
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
                return "1";
            default:
                return "-1";
        }
    }
}
