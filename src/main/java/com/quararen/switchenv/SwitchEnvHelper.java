/*
 * A single instance holds the environment, read once from the JVM system property app.env and 0
 * when that is unset or not a number.
 */
package com.quararen.switchenv;

/** The server environment the app runs against: 0 release, 1 pre-release, 2 development. */
public class SwitchEnvHelper {
    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();
    /**
     * Read when the class loads; later changes to the property do not reach this value.
     */
    private final Env currentEnv = new Env(Integer.getInteger("app.env", 0));

    public static SwitchEnvHelper getInstance() {
        return INSTANCE;
    }

    public Env getCurrentEnv() {
        return currentEnv;
    }

    public static class Env {
        private final int type;

        public Env(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
