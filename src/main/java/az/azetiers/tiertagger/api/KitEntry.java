/*
 * Immutable ranked entry holding a player name, tier string and nullable timestamp.
 */
package az.azetiers.tiertagger.api;

public record KitEntry(String name, String tier, Long ts) {}
