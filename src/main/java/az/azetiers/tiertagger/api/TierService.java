/*
 * Keeps one shared, periodically refreshed snapshot of tier data for the whole mod. start() seeds
 * the snapshot from the disk cache, then a single-thread scheduler calls refreshAsync, which
 * fetches JSON over HTTP, runs it through parse and index, and swaps the result into the volatile
 * current field before saving the body to disk and notifying listeners. An optional second thread
 * holds a server-sent-events stream open and triggers extra refreshes when an update event
 * arrives. An atomic flag collapses concurrent refreshes into one, and updates newer than the
 * previous snapshot are queued for drainNewUpdates.
 */
package az.azetiers.tiertagger.api;

import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;
import az.azetiers.tiertagger.util.TimeUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Loads the tier data, indexes it into per-player profiles, precomputes the
 * AzeTiers score rankings, keeps a last-good disk cache, and optionally
 * listens to the live SSE feed.
 */
public final class TierService {

    /**
     * Eagerly created singleton whose executors exist from class load, though nothing is scheduled
     * until start() is called.
     */
    private static final TierService INSTANCE = new TierService();
    public static TierService get() { return INSTANCE; }

    /** Parsed response plus the raw retired/badges maps we merge during indexing. */
    private static final class ParseResult {
        final Dataset dataset;
        final JsonObject retiredRaw;
        final JsonObject badgesRaw;
        ParseResult(Dataset dataset, JsonObject retiredRaw, JsonObject badgesRaw) {
            this.dataset = dataset; this.retiredRaw = retiredRaw; this.badgesRaw = badgesRaw;
        }
    }

    private final ScheduledExecutorService scheduler =
        Executors.newSingleThreadScheduledExecutor(daemon("AzeTiers-Refresh"));
    private final ScheduledExecutorService sseExecutor =
        Executors.newSingleThreadScheduledExecutor(daemon("AzeTiers-SSE"));

    /**
     * Starts empty and is afterwards only assigned a dataset that index has already processed, so
     * readers of data() see either the old or the new indexed snapshot.
     */
    private volatile Dataset current = new Dataset();
    private volatile long lastFetchAttempt;
    private volatile boolean lastFetchOk;
    private volatile String lastError;
    /**
     * Future of the most recently started fetch, handed to callers who ask while a fetch is
     * running.
     */
    private volatile CompletableFuture<Boolean> inFlight;
    /**
     * True while a fetch is under way and cleared when it completes, on success or failure.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    private final List<Consumer<Dataset>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Filled by detectNewUpdates and emptied by drainNewUpdates.
     */
    private final List<UpdateEntry> newlySeen = new CopyOnWriteArrayList<>();

    private TierService() {}

    public void start() {
        // Loading the cache first gives callers data before the network answers; a corrupt cache
        // is only logged, and the empty dataset stays.
        String cached = DiskCache.load();
        if (cached != null) {
            try {
                ParseResult pr = parse(cached);
                index(pr.dataset, pr.retiredRaw, pr.badgesRaw);
                this.current = pr.dataset;
            } catch (Exception e) {
                System.err.println("[AzeTiers] cached parse failed: " + e.getMessage());
            }
        }
        AzeTiersConfig cfg = ConfigManager.get();
        // One fetch runs now, then one every refreshSeconds measured from the end of each run; the
        // interval is read only here, so later config changes do not reschedule.
        refreshAsync();
        scheduler.scheduleWithFixedDelay(this::refreshAsync,
            cfg.refreshSeconds, cfg.refreshSeconds, TimeUnit.SECONDS);
        // The SSE thread is started only if live updates are on at startup, and sseConnectOnce
        // re-checks the flag on every attempt.
        if (cfg.liveUpdates) startSse();
    }

    public void shutdown() {
        // The executors are not recreated, so a later start() call fails with
        // RejectedExecutionException when it schedules.
        scheduler.shutdownNow();
        sseExecutor.shutdownNow();
    }

    public void addListener(Consumer<Dataset> l) { listeners.add(l); }

    public Dataset data() { return current; }
    public boolean lastFetchOk() { return lastFetchOk; }
    public long lastFetchAttempt() { return lastFetchAttempt; }
    public String lastError() { return lastError; }

    public PlayerProfile profile(String name) { return current.profile(name); }
    public PlayerProfile profileOrEmpty(String name) {
        // Never returns null: an unknown name gets a fresh profile that is not stored in the
        // dataset.
        PlayerProfile p = current.profile(name);
        return p != null ? p : new PlayerProfile(name);
    }

    /** Drains the queue of updates that appeared since the last call. */
    public List<UpdateEntry> drainNewUpdates() {
        // Copy first, then removeAll by record equality, so entries added between the two steps
        // stay queued for the next call.
        List<UpdateEntry> copy = new ArrayList<>(newlySeen);
        newlySeen.removeAll(copy);
        return copy;
    }

    public CompletableFuture<Boolean> refreshAsync() {
        // Only one fetch runs at a time; a second caller gets the running future, or a completed
        // one holding the last result if no future has been stored yet.
        if (!fetching.compareAndSet(false, true)) {
            CompletableFuture<Boolean> running = inFlight;
            return running != null ? running : CompletableFuture.completedFuture(lastFetchOk);
        }
        final AzeTiersConfig cfg = ConfigManager.get();
        // Recorded before the request is built, so a malformed URL still counts as an attempt.
        lastFetchAttempt = System.currentTimeMillis();

        HttpRequest req;
        try {
            req = HttpRequest.newBuilder(URI.create(cfg.dataUrl()))
                .header("Accept", "application/json")
                .header("User-Agent", "AzeTiersMod/2.0 (+https://mod-site.example)")
                .timeout(Duration.ofSeconds(20))
                .GET().build();
        } catch (Exception e) {
            System.err.println("[AzeTiers] bad data URL '" + cfg.dataUrl() + "': " + e.getMessage());
            lastFetchOk = false;
            // The flag must be cleared here because no future exists whose whenComplete would
            // clear it.
            fetching.set(false);
            return CompletableFuture.completedFuture(false);
        }

        CompletableFuture<Boolean> fut = SafeHttp.sendAsync(req, HttpResponse.BodyHandlers.ofString())
            .thenApply(resp -> {
                // Any non-2xx status is thrown so that it lands in exceptionally and current stays
                // unchanged.
                if (resp.statusCode() / 100 != 2) throw new RuntimeException("HTTP " + resp.statusCode());
                String body = resp.body();
                ParseResult pr = parse(body);
                // Indexing happens before publishing, and detection compares against the
                // still-current dataset before the swap, so it sees old versus new.
                index(pr.dataset, pr.retiredRaw, pr.badgesRaw);
                detectNewUpdates(current, pr.dataset);
                current = pr.dataset;
                // The body is saved only after parse and index succeeded, so the cache only ever
                // holds a body that loaded once.
                DiskCache.save(body);
                lastFetchOk = true;
                lastError = null;
                // Listeners run on whatever thread completes the fetch; their exceptions are
                // swallowed so one failing listener neither skips the others nor marks the refresh
                // failed.
                for (Consumer<Dataset> l : listeners) try { l.accept(pr.dataset); } catch (Exception ignored) {}
                return true;
            })
            .exceptionally(err -> {
                lastFetchOk = false;
                // TLS failures get a fixed user-facing message, while every other failure reports
                // its innermost cause.
                lastError = SafeHttp.isTls(err)
                    ? "SSL/sertifikat xətası (launcher JVM-i)"
                    : rootMsg(err);
                System.err.println("[AzeTiers] refresh failed: " + rootMsg(err));
                return false;
            })
            .whenComplete((ok, err) -> fetching.set(false));
        this.inFlight = fut;
        return fut;
    }

    private void detectNewUpdates(Dataset oldD, Dataset newD) {
        // With no earlier updates (first load or an empty feed) nothing is queued, so the whole
        // history is not reported as new.
        if (oldD == null || oldD.lastUpdates.isEmpty()) return;
        long newest = oldD.lastUpdates.stream().mapToLong(UpdateEntry::timestamp).max().orElse(0L);
        // Only strictly newer timestamps count: if the old newest is 1000, new entries at 1200 and
        // 1000 queue just the 1200 one.
        for (UpdateEntry u : newD.lastUpdates) if (u.timestamp() > newest) newlySeen.add(u);
    }

    private void startSse() {
        // The first attempt comes after 5 seconds and each later one 60 seconds after the previous
        // connection ends, which gives reconnection after drops.
        sseExecutor.scheduleWithFixedDelay(this::sseConnectOnce, 5, 60, TimeUnit.SECONDS);
    }

    private void sseConnectOnce() {
        AzeTiersConfig cfg = ConfigManager.get();
        // Re-read on every attempt, so turning live updates off stops further connections without
        // rescheduling.
        if (!cfg.liveUpdates) return;
        // Every error is swallowed because a ScheduledExecutorService task that throws is never
        // run again, which would end reconnection for good.
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(cfg.eventsUrl()))
                .header("Accept", "text/event-stream")
                .timeout(Duration.ofSeconds(55))
                .GET().build();
            HttpResponse<InputStream> resp = SafeHttp.send(req, HttpResponse.BodyHandlers.ofInputStream());
            // On a non-2xx status the stream is closed and the next scheduled attempt retries.
            if (resp.statusCode() / 100 != 2) { resp.body().close(); return; }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(resp.body(), StandardCharsets.UTF_8))) {
                String line;
                // Reading stops after about 50 seconds, under the 55-second request timeout, so
                // the task returns and the scheduler reconnects; the deadline is only checked when
                // a line arrives.
                long deadline = System.currentTimeMillis() + 50_000L;
                while ((line = reader.readLine()) != null && System.currentTimeMillis() < deadline) {
                    // Event data is never read: any event line mentioning update triggers a full
                    // refresh, and the fetching flag merges bursts into one fetch.
                    if (line.startsWith("event:") && line.contains("update")) refreshAsync();
                }
            }
        } catch (Exception ignored) {}
    }

    /* =================== Parsing =================== */

    public ParseResult parse(String json) {
        // Every section is optional, so a missing or wrongly typed section is skipped and its
        // collection stays empty; a root that is not a JSON object makes parsing throw to the
        // caller.
        Dataset d = new Dataset();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();

        if (root.has("kits") && root.get("kits").isJsonObject())
            parseKitMap(root.getAsJsonObject("kits"), d.kits);

        if (root.has("seasonData") && root.get("seasonData").isJsonObject()) {
            // Each season key gets its own kit map, built with the same dedup rules as the main
            // kits.
            for (Map.Entry<String, JsonElement> se : root.getAsJsonObject("seasonData").entrySet()) {
                if (!se.getValue().isJsonObject()) continue;
                Map<String, List<KitEntry>> seasonKits = new LinkedHashMap<>();
                parseKitMap(se.getValue().getAsJsonObject(), seasonKits);
                d.seasonData.put(se.getKey(), seasonKits);
            }
        }
        d.seasonKey = str(root, "seasonKey", "");
        // A missing or non-numeric value falls back to 0, and the int cast truncates values
        // outside int range.
        d.seasonDaysLeft = (int) lng(root, "seasonDaysLeft", 0);

        // banned
        if (root.has("banned") && root.get("banned").isJsonArray()) {
            for (JsonElement e : root.getAsJsonArray("banned")) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                d.banned.add(new BannedEntry(
                    str(o, "name", ""), str(o, "reason", ""), epoch(o, "bannedAt"),
                    strList(o.get("evidence")), epoch(o, "expiresAt")));
            }
        }
        // cheaters
        for (JsonObject o : asObjectList(root.get("cheaters"))) {
            // Unlike banned, cheaters accepts a single object as well as an array.
            d.cheaters.add(new CheaterEntry(
                str(o, "name", ""), str(o, "reason", ""), epoch(o, "addedAt"),
                strList(o.get("evidence")), epoch(o, "expiresAt")));
        }
        // retired
        if (root.has("latestRetired") && root.get("latestRetired").isJsonArray()) {
            for (JsonElement e : root.getAsJsonArray("latestRetired")) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                // Only the first kit listed for each retirement is kept, and an empty string when
                // none is listed.
                d.latestRetired.add(new RetiredEvent(
                    str(o, "name", ""), firstKit(o.get("kits")), epoch(o, "date")));
            }
        }
        // lastUpdates
        if (root.has("lastUpdates") && root.get("lastUpdates").isJsonArray()) {
            for (JsonElement e : root.getAsJsonArray("lastUpdates")) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                // kit goes through Kits.canon while tier and from stay raw strings; a missing or
                // null value becomes null rather than an empty string.
                String kit = o.has("kit") && !o.get("kit").isJsonNull()
                    ? Kits.canon(o.get("kit").getAsString()) : null;
                d.lastUpdates.add(new UpdateEntry(
                    kit, str(o, "name", ""),
                    o.has("tier") && !o.get("tier").isJsonNull() ? o.get("tier").getAsString()
                                                                 : null,
                    str(o, "direction", ""), epoch(o, "timestamp"),
                    o.has("from") && !o.get("from").isJsonNull() ? o.get("from").getAsString() : null));
            }
            // Sorted newest first; entries with no parseable timestamp get 0 and end up last.
            d.lastUpdates.sort(Comparator.comparingLong(UpdateEntry::timestamp).reversed());
        }
        // announcements
        JsonElement annEl = root.get("announcements");
        if (annEl != null && annEl.isJsonArray()) {
            for (JsonElement ae : annEl.getAsJsonArray()) {
                // Plain strings are added as they are, objects contribute their body field, and
                // blank bodies are dropped.
                if (ae.isJsonPrimitive()) d.announcements.add(ae.getAsString());
                else if (ae.isJsonObject()) {
                    String body = str(ae.getAsJsonObject(), "body", "");
                    if (!body.isBlank()) d.announcements.add(body);
                }
            }
        }
        // settings.discord
        if (root.has("settings") && root.get("settings").isJsonObject())
            d.discordUrl = str(root.getAsJsonObject("settings"), "discord", "");
        // rank baseline
        if (root.has("rankBaseline") && root.get("rankBaseline").isJsonObject()) {
            JsonObject rb = root.getAsJsonObject("rankBaseline");
            // Baselines map names to previous ranks; non-integer values are dropped one at a time.
            readIntMap(rb.get("main"), d.rankBaselineMain);
            readIntMap(rb.get("sub"), d.rankBaselineSub);
        }
        // raw retired/badges for merging into profiles during index
        JsonObject retiredRaw = root.has("retired") && root.get("retired").isJsonObject()
            ? root.getAsJsonObject("retired") : new JsonObject();
        // Both raw maps default to empty objects, so index can iterate them without null checks.
        JsonObject badgesRaw = root.has("badges") && root.get("badges").isJsonObject()
            ? root.getAsJsonObject("badges") : new JsonObject();

        // fetchedAt is the parse time, so a dataset loaded from the disk cache also looks freshly
        // fetched.
        d.fetchedAt = System.currentTimeMillis();
        return new ParseResult(d, retiredRaw, badgesRaw);
    }

    /** Parses the {kitName -> [ {name,tier,ts?} ]} shape. Deduplicated by player name, best tier wins. */
    private void parseKitMap(JsonObject kitsObj, Map<String, List<KitEntry>> out) {
        // Keys that canonicalise to the same kit share one list, so their players merge too; kits
        // rejected by Kits.canon are dropped.
        for (Map.Entry<String, JsonElement> ke : kitsObj.entrySet()) {
            String kit = Kits.canon(ke.getKey());
            if (kit == null || !ke.getValue().isJsonArray()) continue;
            List<KitEntry> list = out.computeIfAbsent(kit, k -> new ArrayList<>());
            for (JsonElement pe : ke.getValue().getAsJsonArray()) {
                if (!pe.isJsonObject()) continue;
                JsonObject po = pe.getAsJsonObject();
                String name = str(po, "name", "");
                String tier = str(po, "tier", "");
                // Entries lacking a name or tier are skipped, while ts is optional and stays null.
                if (name.isEmpty() || tier.isEmpty()) continue;
                Long ts = po.has("ts") && !po.get("ts").isJsonNull() ? po.get("ts").getAsLong() : null;
                mergeEntry(list, new KitEntry(name, Tiers.normalize(tier), ts));
            }
        }
    }

    private void mergeEntry(List<KitEntry> list, KitEntry e) {
        // Linear case-insensitive scan: a duplicate replaces the stored entry only with strictly
        // more points, so with 10 stored, another 10 keeps the first and 20 replaces it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name().equalsIgnoreCase(e.name())) {
                if (Tiers.points(e.tier()) > Tiers.points(list.get(i).tier())) list.set(i, e);
                return;
            }
        }
        list.add(e);
    }

    /* =================== Indexing & ranking =================== */

    private void index(Dataset d, JsonObject retiredRaw, JsonObject badgesRaw) {
        // Effective tier per player per kit.
        for (Map.Entry<String, List<KitEntry>> ke : d.kits.entrySet()) {
            String kit = ke.getKey();
            for (KitEntry e : ke.getValue()) {
                // Profiles are keyed by lower-case name and keep the spelling of whichever entry
                // created them first; only current kits feed tiers, not seasonData.
                PlayerProfile p = d.profiles.computeIfAbsent(e.name().toLowerCase(Locale.ROOT),
                    k -> new PlayerProfile(e.name()));
                p.tiers.put(kit, e.tier());
            }
        }
        // retired kits
        for (Map.Entry<String, JsonElement> re : retiredRaw.entrySet()) {
            String lname = re.getKey().toLowerCase(Locale.ROOT);
            // Players who appear only as retired, badged, banned or cheaters still get a profile,
            // with no tiers.
            PlayerProfile p = d.profiles.computeIfAbsent(lname, k -> new PlayerProfile(re.getKey()));
            for (String kit : kitList(re.getValue())) {
                String c = Kits.canon(kit);
                // Kits that fail canonicalisation and repeats are skipped.
                if (c != null && !p.retiredKits.contains(c)) p.retiredKits.add(c);
            }
        }
        // badges
        for (Map.Entry<String, JsonElement> be : badgesRaw.entrySet()) {
            String lname = be.getKey().toLowerCase(Locale.ROOT);
            PlayerProfile p = d.profiles.computeIfAbsent(lname, k -> new PlayerProfile(be.getKey()));
            for (String badge : strList(be.getValue())) {
                if (!badge.isBlank() && !p.badges.contains(badge)) p.badges.add(badge);
            }
        }
        // ban / cheater flags + scores + previous ranks
        for (BannedEntry b : d.banned) {
            if (b.name() == null || b.name().isBlank()) continue;
            PlayerProfile p = d.profiles.computeIfAbsent(b.name().toLowerCase(Locale.ROOT),
                k -> new PlayerProfile(b.name()));
            // A later ban entry for the same name overwrites an earlier one, and cheater entries
            // below behave the same way.
            p.banned = b;
        }
        for (CheaterEntry c : d.cheaters) {
            if (c.name() == null || c.name().isBlank()) continue;
            PlayerProfile p = d.profiles.computeIfAbsent(c.name().toLowerCase(Locale.ROOT),
                k -> new PlayerProfile(c.name()));
            p.cheater = c;
        }
        for (PlayerProfile p : d.profiles.values()) {
            // Each score is a plain sum of Tiers.points, over main kits and separately over sub
            // kits, and kits the player lacks add nothing.
            int main = 0, sub = 0;
            for (String kit : Kits.MAIN) {
                String t = p.tiers.get(kit);
                if (t != null) main += Tiers.points(t);
            }
            for (String kit : Kits.SUB) {
                String t = p.tiers.get(kit);
                if (t != null) sub += Tiers.points(t);
            }
            p.overallScore = main;
            p.subScore = sub;
            // The baseline lookup uses the profile's stored spelling, so it is case-sensitive; -1
            // means no previous rank.
            p.prevOverallRank = d.rankBaselineMain.getOrDefault(p.name, -1);
            p.prevSubRank = d.rankBaselineSub.getOrDefault(p.name, -1);
        }
        // Only positive scores are ranked, highest first, with ties ordered by lower-case name.
        d.overallRanking.addAll(d.profiles.values().stream().filter(p -> p.overallScore > 0)
            .sorted(Comparator.comparingInt((PlayerProfile p) -> p.overallScore).reversed()
                .thenComparing(p -> p.name.toLowerCase(Locale.ROOT)))
            .toList());
        // Ranks are 1-based and consecutive even for ties: scores 50 for b, 50 for A and 30 give A
        // rank 1, b rank 2 and the 30 player rank 3.
        for (int i = 0; i < d.overallRanking.size(); i++) d.overallRanking.get(i).overallRank = i + 1;

        d.subRanking.addAll(d.profiles.values().stream().filter(p -> p.subScore > 0)
            .sorted(Comparator.comparingInt((PlayerProfile p) -> p.subScore).reversed()
                .thenComparing(p -> p.name.toLowerCase(Locale.ROOT)))
            .toList());
        // The sub ranking is numbered the same way.
        for (int i = 0; i < d.subRanking.size(); i++) d.subRanking.get(i).subRank = i + 1;
    }

    /* =================== JSON helpers =================== */

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        // A missing key or JSON null gives the default, and any other value goes through Gson's
        // getAsString.
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static long lng(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        // Any conversion failure also returns the default.
        try { return e == null || e.isJsonNull() ? def : e.getAsLong(); } catch (Exception ex) { return def; }
    }

    private static long epoch(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0L;
        try {
            // Numbers are used as they are and strings are parsed as ISO dates by TimeUtil; a
            // missing, null or unparsable value gives 0.
            if (e.getAsJsonPrimitive().isNumber()) return e.getAsLong();
            return TimeUtil.parseIso(e.getAsString());
        } catch (Exception ex) { return 0L; }
    }

    /** Accepts either a JSON string or an array of strings. */
    private static List<String> strList(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            // Nulls inside an array are skipped, a lone primitive becomes a one-item list, and an
            // object yields an empty list.
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static List<String> kitList(JsonElement e) { return strList(e); }

    private static String firstKit(JsonElement e) {
        List<String> l = strList(e);
        return l.isEmpty() ? "" : l.get(0);
    }

    /** Accepts a JSON object or array of objects. */
    private static List<JsonObject> asObjectList(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        } else if (e.isJsonObject()) {
            // A single object is wrapped as a one-item list, and non-object array items are
            // skipped.
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static void readIntMap(JsonElement e, Map<String, Integer> out) {
        if (e == null || !e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> me : e.getAsJsonObject().entrySet()) {
            // A bad value skips only its own key.
            try { out.put(me.getKey(), me.getValue().getAsInt()); } catch (Exception ignored) {}
        }
    }

    private static String rootMsg(Throwable t) {
        // Walks to the innermost cause and stops at a self-referencing cause, so wrapper
        // exceptions from the async chain are not what gets reported.
        Throwable c = t;
        while (c.getCause() != null && c.getCause() != c) c = c.getCause();
        return c.getClass().getSimpleName() + ": " + c.getMessage();
    }

    private static ThreadFactory daemon(String name) {
        // Daemon threads keep these executors from holding the JVM open, and every thread from one
        // factory gets the same name.
        return r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; };
    }
}
