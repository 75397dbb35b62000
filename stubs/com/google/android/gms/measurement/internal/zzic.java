// Stand-in for a minified Google measurement class, which no registry here serves: only the
// members unnamed/MixedUtils.kt calls. It writes the messages to the Android log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzic {
    public Logger zzaW() {
        return new Logger();
    }

    public static final class Logger {
        /**
         * Info level.
         */
        public Level zzb() {
            return new Level(Log.INFO);
        }

        /**
         * Error level.
         */
        public Level zze() {
            return new Level(Log.ERROR);
        }
    }

    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void zza(String message) {
            Log.println(priority, "zzic", String.valueOf(message));
        }
    }
}
