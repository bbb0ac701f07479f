/*
 * Treats null, whitespace-only or the literal text "null" as empty.
 */
package com.weltazo.luting.util;

public class StringCheck {

    /**
     * 判断String参数是否为空
     * @param str 要检查的字符串
     * @return 任一参数为空时返回true
     */
    public static boolean isN(String ... str){
        // Any single empty argument makes the result true, and calling with no arguments gives
        // false.
        if(str==null)
            return true;
        for(String objs:str){
            if(objs==null)
                return true;
            objs = objs.trim();
            if(objs.length()==0 || objs.equals("null"))
                return true;
        }
        return false;
    }
}
