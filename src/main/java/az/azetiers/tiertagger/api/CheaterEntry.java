package az.azetiers.tiertagger.api;

import java.util.List;

public record CheaterEntry(
        String name,
        String reason,
        /** Epoch ms when added to hile siyahısı. */
        long   addedAt,
        List<String> evidence,
        /** Epoch ms when cheater status expires. 0 means Permanent. */
        long   expiresAt
) {
    /**
     * Zero or negative expiresAt never expires. Otherwise the entry has expired once expiresAt is
     * strictly before now.
     */
    public boolean isExpired() {
        return expiresAt > 0L && expiresAt < System.currentTimeMillis();
    }
}
