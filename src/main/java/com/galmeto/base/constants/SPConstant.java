/*
 * Names the preference files and their keys, one nested class per file; spName is the file and the
 * other strings are keys within it. The fields are plain static strings read at each use, and
 * Config's two getters simply return them.
 */
package com.galmeto.base.constants;

/** Preference file names and keys. */
public class SPConstant {
    public static class Config {
        public static String spName = "config";
        public static String KEY_SP_SHOWADV = "showAdv";
        public static String KEY_SPLASH_AD_CONF = "splashAdConf";
        public static String UUID = "uuid";

        public static String getSpName() {
            return spName;
        }

        public static String getUUID() {
            return UUID;
        }
    }

    public static class AppConfig {
        public static String spName = "appConfig";
    }

    public static class MaoTai {
        public static String spName = "maoTai";
        public static String KEY_HAS_SHOW = "hasShow";
    }

    public static class Protocol {
        public static String spName = "protocolConfig";
        public static String KEY_PROTOCAL = "protocolTime";
    }

    public static class User {
        public static String spName = "user";
    }
}
