// Stand-in for the Facebook SDK 3.x: the signed-in account and the fanpage's likes come from a
// properties file (system property facebook.settings, default stubs/facebook.properties).
package com.facebook;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

final class FacebookSettings {
    private FacebookSettings() {
    }

    static String get(String key) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(
                System.getProperty("facebook.settings", "stubs/facebook.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "").trim();
    }
}
