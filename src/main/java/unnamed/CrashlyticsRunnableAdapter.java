package unnamed;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

/**
 * Both branches pass the core first and the settings provider second. Only the opcode decides
 * between CrashlyticsCore.j and CrashlyticsCore.f, and every non-zero value picks f.
 */
public final class CrashlyticsRunnableAdapter implements Runnable {
    public final byte opcode;

    public final CrashlyticsCore core;

    public final SettingsProvider provider;

    public CrashlyticsRunnableAdapter(CrashlyticsCore crashlyticsCore, SettingsProvider settingsProvider, byte b) {
        this.opcode = b;
        this.core = crashlyticsCore;
        this.provider = settingsProvider;
    }

    @Override
    public final void run() {
        byte b = this.opcode;
        SettingsProvider settingsProvider = this.provider;
        CrashlyticsCore crashlyticsCore = this.core;
        switch (b) {
            case 0:
                CrashlyticsCore.j(crashlyticsCore, settingsProvider);
                return;
            default:
                CrashlyticsCore.f(crashlyticsCore, settingsProvider);
                return;
        }
    }
}
