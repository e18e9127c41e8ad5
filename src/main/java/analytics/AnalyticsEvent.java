/*
 * Profile screen actions that Analytics.Tracker.logEvent logs by name.
 */
package analytics;

public enum AnalyticsEvent {
    UserProfile_ChangePassword,
    UserProfile_CheckPartner,
    UserProfile_Close,
    UserProfile_Save
}
