package az.azetiers.tiertagger.api;

import java.util.List;

public record BannedEntry(
        String name,
        String reason,
        /** Epoch ms when banned. */
        long   bannedAt,
        List<String> evidence,
        /** Epoch ms when ban expires. 0 means Permanent. */
        long   expiresAt
) {
    /**
     * Any non-positive expiresAt counts as permanent, including negative values.
     */
    public boolean isPermanent() {
        return expiresAt <= 0L;
    }

    /**
     * A permanent ban never expires. Otherwise the ban has expired once expiresAt is strictly in
     * the past.
     */
    public boolean isExpired() {
        return expiresAt > 0L && expiresAt < System.currentTimeMillis();
    }
}
