/*
 * Five log levels, from LevelDebug (ordinal 0) to LevelNone (ordinal 4).
 */
package app.storage;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone,
}
