/*
 * One-argument callback with two jobs chosen by mode: mode 0 fills an update Intent from the
 * stored interval, and any other mode saves the channel-quality switch.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.content.SharedPreferences;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class SettingsCallback extends Lambda implements Function1 {
    public final SharedPreferences prefs;
    public final int mode;

    public SettingsCallback(SharedPreferences preferences, int mode) {
        super(1);
        this.mode = mode;
        prefs = preferences;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0:
                Intent intent = (Intent)value;
                intent.putExtra("auto_update", true);

                // A stored 48 gives "scheduled_48h"; 24, a missing key or any other value gives
                // "scheduled_24h", so 12 also yields "scheduled_24h".
                int intervalHours = prefs.getInt("db_auto_update_interval_hours", 24);
                int hours = 24;
                if (intervalHours == 24) hours = 24;
                else if (intervalHours == 48) hours = 48;
                intent.putExtra("update_reason", "scheduled_" + hours + "h");
                intent.putExtra("skip_auth_validation", true);

                return Unit.INSTANCE;
            default:
                // value must be a Boolean or the cast throws, and apply writes the change
                // asynchronously.
                boolean enabled = (boolean)value;
                prefs.edit().putBoolean("show_channel_quality", enabled).apply();
                return Unit.INSTANCE;
        }
    }
}
