package settings;

import com.google.firebase.crashlytics.internal.settings.c_2;

import r1.h_2;

/**
 * Settings are available asynchronously or directly.
 */
public interface SettingsProvider {
    public h_2<c_2> getSettingsAsync();
    public c_2 getSettings();
}
