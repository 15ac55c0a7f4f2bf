/*
 * Converts epoch-millisecond timestamps to display text and back: localized "ago" strings through
 * I18n, day-first dates and datetimes in the system time zone, ISO-8601 parsing, and a rounded-up
 * day countdown. Non-positive timestamps format as empty text, and parseIso returns 0 on failure,
 * so its result can go straight to the formatters.
 */
package az.azetiers.tiertagger.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.resources.language.I18n;

public final class TimeUtil {
    private TimeUtil() {}

    /**
     * DateTimeFormatter is immutable, so these shared static instances can be used from any
     * thread.
     */
    private static final DateTimeFormatter DATE       = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DATE_TIME  = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    /** Localized "time ago" in minutes, hours or days. Empty if epochMs <= 0. */
    public static String ago(long epochMs) {
        if (epochMs <= 0) return "";
        // A future timestamp gives a negative diff, so mins is below 1 and the result is the "now"
        // text.
        long diff  = System.currentTimeMillis() - epochMs;
        long mins  = diff / 60_000L;
        long hours = diff / 3_600_000L;
        long days  = diff / 86_400_000L;
        // The first matching bucket wins: 90 minutes ago gives mins 90 and hours 1, so the hours
        // text is used with 1.
        if (mins < 1)   return I18n.get("azetiers.time.now");
        if (mins < 60)  return I18n.get("azetiers.time.mins",  mins);
        if (hours < 24) return I18n.get("azetiers.time.hours", hours);
        return              I18n.get("azetiers.time.days",  days);
    }

    public static String date(long epochMs) {
        if (epochMs <= 0) return "";
        return DATE.format(Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()));
    }

    public static String dateTime(long epochMs) {
        if (epochMs <= 0) return "";
        return DATE_TIME.format(Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()));
    }

    /** Parse an ISO-8601 date/datetime string to epoch ms. 0 on failure. */
    public static long parseIso(String iso) {
        if (iso == null || iso.isBlank()) return 0L;
        try {
            return Instant.parse(iso).toEpochMilli();
        } catch (Exception ignored) {}
        try {
            // The fallback reads only the first ten characters as a yyyy-MM-dd date, so a datetime
            // without a zone becomes local midnight of that day.
            return LocalDate.parse(iso.substring(0, Math.min(10, iso.length())))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (Exception ignored) {}
        return 0L;
    }

    /** Whole days from now until epochMs (rounded up; 0 once passed). */
    public static long daysUntil(long epochMs) {
        long diff = epochMs - System.currentTimeMillis();
        if (diff <= 0) return 0L;
        // Adding one day minus 1 ms rounds up: 1 ms gives 1, exactly one day gives 1, and one day
        // plus 1 ms gives 2.
        return (diff + 86_400_000L - 1L) / 86_400_000L; // ceil(diff / day)
    }
}
