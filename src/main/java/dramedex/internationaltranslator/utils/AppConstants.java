package dramedex.internationaltranslator.utils;

/**
 * Shared constants of the app, implemented by the classes that use them.
 */
public interface AppConstants {
}
