/*
 * Formats a second count as unit-labelled parts, taking the largest unit that fits and recursing
 * on the remainder.
 */
package cn.solredor.utils;

/**
 * 日期Util
 *
 */
public class DateUtil {
    /**
     * 计算时间
     */
    public static String countTime(int sec) {
        StringBuffer time = new StringBuffer();
        // Zero yields an empty string, so a zero remainder adds nothing.
        if (sec==0){
            return "";
        }
        // The comparisons are strict: 3661 gives 1时1钟1秒, while exactly 3600 gives 60钟.
        if (sec > 24 * 60 * 60) {
            int t = sec / ( 24 * 60 * 60);
            time.append(String.valueOf(t)).append("天");
            time.append(countTime(sec % ( 24 * 60 * 60)));
        } else if (sec > 60 * 60) {
            int t = sec / ( 60 * 60);
            time.append(String.valueOf(t)).append("时");
            time.append(countTime(sec % ( 60 * 60)));
        } else if (sec > 60) {
            int t = sec / ( 60 );
            time.append(String.valueOf(t)).append("钟");
            time.append(countTime(sec % ( 60 )));
        } else {
            time.append(String.valueOf(sec)).append("秒");
        }
        return time.toString();
    }
}
