package com.weltazo.luting.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonTool {

    /**
     * 取得json 转义字符串
     * @param orginal 原字符串
     * @return 转义后的字符串
     */
    public static String getEscStr(String orginal){
        // Placeholders are expanded in a fixed order: [dq] first, then [zxg], then [br]. A blank
        // or "null" input returns "" before any replacement runs.
        return StringCheck.isN(orginal)?"":getLinefeed(getLeftSprit(getDoubleQuotation(orginal)));
    }

    /**
     * [dq] 转成 "
     * @param orginal 原字符串
     * @return 替换后的字符串
     */
    private static String getDoubleQuotation(String orginal){
        if(StringCheck.isN(orginal))
            return "";
        String dq = "\"";
        if(orginal.contains("[dq]")){
            return orginal.replace("[dq]",dq);
        }
        return orginal;
    }

    /**
     * [zxg] 转成 \
     * @param orginal 原字符串
     * @return 替换后的字符串
     */
    private static String getLeftSprit(String orginal){
        if(StringCheck.isN(orginal))
            return "";
        String zxg = "\\";
        if(orginal.contains("[zxg]")){
            return orginal.replace("[zxg]",zxg);
        }
        return orginal;
    }

    /**
     * [br] 转成 \r\n
     * @param orginal 原字符串
     * @return 替换后的字符串
     */
    private static String getLinefeed(String orginal){
        if(StringCheck.isN(orginal))
            return "";
        String br = "\r\n";
        if(orginal.contains("[br]")){
            return orginal.replace("[br]",br);
        }
        return orginal;
    }

    /**
     * HashMap 转 Json
     * @param map 数据集合
     * @return Json 字符串
     */
    public static String hashMapToJson(HashMap map) {
        String string = "{";
        // Entries come out in HashMap iteration order, which is not insertion order. Keys and
        // values are wrapped in single quotes and are not escaped.
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            string += "'" + e.getKey() + "':";
            string += "'" + e.getValue() + "',";
        }
        // 去掉最后一个逗号（空集合时没有逗号）
        if (string.endsWith(",")) {
            string = string.substring(0, string.lastIndexOf(","));
        }
        string += "}";
        return string;
    }
}
