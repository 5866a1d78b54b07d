/*
 * Looks up configuration values by key through native code.
 */
package cn.solredor.helper;

public class ConfigMetaData {

    public static native String getValue(String key);

}
