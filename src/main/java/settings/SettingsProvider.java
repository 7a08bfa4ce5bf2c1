/*
 * Supplies crash-reporting Settings, either synchronously or as an asynchronous Task.
 */
package settings;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.settings.Settings;

public interface SettingsProvider {
    public Task<Settings> getSettingsAsync();
    public Settings getSettings();
}
