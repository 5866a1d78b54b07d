/*
 * Stand-in for the YSDK sign-in SDK's settings: key=value lines of the app's assets/ysdkconf.ini.
 */
package com.tencent.ysdk.framework.config;

import com.tencent.ysdk.framework.f;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Config {
    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                f.a().g().getAssets().open("ysdkconf.ini"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                    return Boolean.parseBoolean(line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
