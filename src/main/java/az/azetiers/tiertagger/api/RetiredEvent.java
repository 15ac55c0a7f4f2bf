/*
 * Immutable record of one player's retirement from a kit with a date.
 */
package az.azetiers.tiertagger.api;

public record RetiredEvent(String name, String kit, long date) {}
