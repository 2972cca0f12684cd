/*
 * Checks that a string holds only ASCII digits and parses to an int below Integer.MAX_VALUE.
 */
package com.zendalia.qhzc.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
    private static final String TAG="NumberUtils";
    /**
     * 判断一个字符串是否为数字，且不能超过最大整数
     * @param str
     * @return boolean
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches() ) {
            try{
                int number=Integer.parseInt(str);
                // Example: "123" is true; "2147483647" fails this test and "2147483648" throws,
                // both giving false. A null str throws at the matcher call.
                if(number<Integer.MAX_VALUE){
                    return true;
                }
            }catch(Exception e){
                System.out.println(e.getMessage());
            }
        }
        return false;
    }
}
