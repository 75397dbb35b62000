/*
 * Runnable that calls one of two CrashlyticsCore static methods with the stored core and settings
 * provider; opcode 0 selects j, any other value selects f.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

public final class CrashlyticsRunnableAdapter implements Runnable {
    public final byte opcode;

    public final CrashlyticsCore core;

    public final SettingsProvider provider;

    public CrashlyticsRunnableAdapter(CrashlyticsCore core, SettingsProvider provider, byte opcode) {
        this.opcode = opcode;
        this.core = core;
        this.provider = provider;
    }

    @Override
    public final void run() {
        // Both branches get the same two arguments and only the method differs, so one instance
        // always runs the same call.
        switch (this.opcode) {
            case 0:
                CrashlyticsCore.j(this.core, this.provider);
                return;
            default:
                CrashlyticsCore.f(this.core, this.provider);
                return;
        }
    }
}
