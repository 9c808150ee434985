// No member of it is used; SettingsSource only names it as the return type of obtainSettings.
package unnamed;

class AppSettings {
}
