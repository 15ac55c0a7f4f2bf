/*
 * Holds one activity-feed change and maps its direction string to a translation key and a display
 * colour, accepting several spellings for each direction.
 */
package az.azetiers.tiertagger.api;

/** Activity feed entry: {kit,name,tier,direction,timestamp,from}. */
public record UpdateEntry(String kit, String name, String tier, String direction, long timestamp, String from) {

    /** Lang key describing the direction. */
    public String directionLabelKey() {
        // A null direction is treated as empty, and anything unrecognised falls to the generic
        // changed key.
        switch (direction == null ? "" : direction) {
            case "new": return "azetiers.update.new";
            case "promoted": case "promote": case "up": return "azetiers.update.promoted";
            case "demoted": case "demote": case "down": return "azetiers.update.demoted";
            case "retired": return "azetiers.update.retired";
            case "renamed": case "rename": return "azetiers.update.renamed";
            default: return "azetiers.update.changed";
        }
    }

    /** Tin rənglər: new→yumşaq yaşıl, promoted→mavi, demoted→qırmızı. */
    public int directionColor() {
        // Groups spellings exactly as directionLabelKey does and returns a packed RGB int, with a
        // default for unknown directions.
        switch (direction == null ? "" : direction) {
            case "new": return 0x69F0AE;
            case "promoted": case "promote": case "up": return 0x4FC3F7;
            case "demoted": case "demote": case "down": return 0xFF8A80;
            case "retired": return 0xB0BEC5;
            case "renamed": case "rename": return 0xFFD54F;
            default: return 0xE0E0E0;
        }
    }
}
