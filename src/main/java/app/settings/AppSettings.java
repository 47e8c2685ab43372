package app.settings;

/**
 * Type of MyBase.config; nothing reads or writes it.
 */
public class AppSettings {
}
