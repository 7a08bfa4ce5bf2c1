// Empty stand-in for Firebase Crashlytics' settings class
// (com.google.firebase.crashlytics.internal.settings.Settings), which is not served here.
// Only settings.SettingsProvider names it.
package com.google.firebase.crashlytics.internal.settings;

public class Settings {
}
