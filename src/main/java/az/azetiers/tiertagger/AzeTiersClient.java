/*
 * Client entry point that loads the config, starts the tier service, registers commands and key
 * bindings, and hooks connection, tick and shutdown events. On every end-of-tick it runs the join
 * watcher, which compares the tab list with the players seen on the previous tick and posts chat
 * alerts for newly seen players who are banned, on the cheater list or hold champion badges. More
 * than two seconds after the last check it drains new update entries and posts up to four of them,
 * then opens any screen queued through openScreen. Join and disconnect reset the watcher so the
 * first pass after connecting only records who is already there.
 */
package az.azetiers.tiertagger;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.api.UpdateEntry;
import az.azetiers.tiertagger.command.AzeCommands;
import az.azetiers.tiertagger.command.KeyBindings;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.gui.WelcomeScreen;
import az.azetiers.tiertagger.util.Champions;
import az.azetiers.tiertagger.util.Kits;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;

public class AzeTiersClient implements ClientModInitializer {

    public static final String MOD_ID = "azetiers";

    /** Thread-safe transport: any thread sets this; the client tick opens it (last write wins). */
    private static final AtomicReference<Screen> pendingScreen = new AtomicReference<>();

    /** Open a screen safely from ANY thread. Applied on the next client tick. */
    public static void openScreen(Screen screen) {
        // Passing null clears any queued screen, since the tick ignores a null pending value.
        pendingScreen.set(screen);
    }

    // ── Cheater join watcher ─────────────────────────────────────
    private final Set<UUID> seenPlayers = new HashSet<>();
    /**
     * While false, the next watcher pass only snapshots the tab list without alerting; it is
     * cleared on join, on disconnect and whenever the connection or player is missing.
     */
    private boolean playerListInitialized = false;

    // ── Update-feed watcher ──────────────────────────────────────
    /** Timestamp of the last update drain, used to rate-limit checks. */
    private long lastUpdateCheck = 0;

    /**
     * Works by set difference: any UUID in the tab list but not in seenPlayers counts as a join,
     * and seenPlayers is then replaced with the current list.
     */
    private void watchCheaterJoins(Minecraft client) {
        // Resetting here means re-entering a world starts with a silent snapshot instead of
        // alerting on everyone present.
        if (client.getConnection() == null || client.player == null) {
            playerListInitialized = false;
            return;
        }

        var cfg = ConfigManager.get();
        // Returning before seenPlayers is updated keeps the old set, so players who joined while
        // alerts were off are announced once alerts are turned back on.
        if (!cfg.cheaterJoinAlerts) return;

        Set<UUID> current = new HashSet<>();
        for (var e : client.getConnection().getOnlinePlayers()) {
            if (e.getProfile() != null) current.add(e.getProfile().id());
        }

        // First pass only records players, so those already online when you connect are never
        // announced.
        if (!playerListInitialized) {
            seenPlayers.clear();
            seenPlayers.addAll(current);
            playerListInitialized = true;
            return;
        }

        // Iterates the entries again rather than the id set because the alert needs each profile's
        // name.
        for (var e : client.getConnection().getOnlinePlayers()) {
            if (e.getProfile() == null) continue;
            UUID id = e.getProfile().id();
            if (seenPlayers.contains(id)) continue;

            String name = e.getProfile().name();
            // Lookup is by name; prof is null for players the service has no data on, and both
            // alerts below then skip them.
            PlayerProfile prof = TierService.get().profile(name);

            // Cheater/banned player joined → red warning in chat
            if (prof != null && (prof.isBanned() || prof.isCheater())) {
                // When both statuses are active, the ban reason wins.
                String reason = prof.isBanned() ? prof.banned.reason() : prof.cheater.reason();
                MutableComponent msg = Component.literal("[AzeTiers] ").withStyle(ChatFormatting.AQUA)
                        .append(Component.literal("⚠ Hilə siyahısından biri qoşuldu: ").withStyle(ChatFormatting.RED))
                        .append(Component.literal(name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                // The reason suffix is appended only when present and non-blank.
                if (reason != null && !reason.isBlank()) {
                    msg = msg.append(Component.literal("  (" + reason + ")").withStyle(ChatFormatting.DARK_GRAY));
                }
                client.gui.hud.getChat().addClientSystemMessage(msg);
                if (ConfigManager.get().playSounds) {
                    client.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1.4f));
                }
            }

            // Champion banner listing the player's champion titles.
            List<Champions> champs = prof != null ? prof.championBadges() : List.of();
            if (!champs.isEmpty()) {
                String titles = champs.stream().map(Champions::shortLabel)
                        .collect(Collectors.joining(", "));
                Component msg = Component.literal("🏆 [AzeTiers] ")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                        .append(Component.literal(name).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                        .append(Component.literal(" — " + titles).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                        .append(Component.literal(" serverə daxil oldu!").withStyle(ChatFormatting.YELLOW));
                client.gui.hud.getChat().addClientSystemMessage(msg);
                if (ConfigManager.get().playSounds) {
                    client.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f));
                }
            }
        }
        // Replacing rather than adding means a player who leaves and later returns is announced
        // again.
        seenPlayers.clear();
        seenPlayers.addAll(current);
    }

    // ── Update-feed notifications ────────────────────────────────

    private void checkAndPostUpdates(Minecraft client) {
        if (client.player == null) return;
        // Honor the user's "showUpdateToasts" setting.
        if (!ConfigManager.get().showUpdateToasts) return;

        List<UpdateEntry> newUpdates = TierService.get().drainNewUpdates();
        if (newUpdates.isEmpty()) return;

        int shown = 0;
        for (UpdateEntry u : newUpdates) {
            // Post-increment compares first: entries at counts 0 to 3 are shown and the fifth
            // breaks the loop, so any entries after the fourth are not shown in this pass.
            if (shown++ >= 4) break; // cap spam
            var message = buildUpdateMessage(u);
            if (message != null) {
                client.gui.hud.getChat().addClientSystemMessage(message);
                playUpdateSound(client, u);
            }
        }
    }

    /** Sound for cheater/ban-list updates (Elder Guardian curse) and retirements. */
    private void playUpdateSound(Minecraft client, UpdateEntry u) {
        if (!ConfigManager.get().playSounds) return;
        // Null becomes an empty string that matches no named case, and lowercasing lets "PROMOTED"
        // match "promoted".
        String dir = u.direction() == null ? "" : u.direction().toLowerCase();
        // Cheater-list directions are checked first, so they always get the curse sound even if
        // they also contain other words.
        if (isCheaterListDirection(dir)) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.ELDER_GUARDIAN_CURSE, 1.0f));
        } else if (dir.equals("retired")) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f));
        }
    }

    /**
     * Mostly substring tests: "cheater_removed" contains "cheat" and counts, while "banned" must
     * match exactly, so "unbanned" does not.
     */
    private boolean isCheaterListDirection(String dir) {
        return dir.contains("cheat") || dir.contains("hile") || dir.contains("hilə")
                || dir.equals("banned") || dir.contains("ban_add") || dir.contains("added_ban");
    }

    private MutableComponent buildUpdateMessage(UpdateEntry u) {
        // Fallback display name when the entry has no name.
        String name = u.name() != null ? u.name() : "Bilinməyən";
        // A null or blank kit leaves kit null, which drops the kit phrase from every message
        // below.
        String kit = u.kit() != null && !u.kit().isBlank() ? Kits.label(u.kit()) : null;
        String tier = u.tier() != null ? u.tier() : "";
        // Ends with a space so it joins directly onto the tier string.
        String kitPart = kit != null ? kit + " kitində " : "";

        // ── Cheater / ban-list update → dedicated red alert style.
        String dir = u.direction() == null ? "" : u.direction().toLowerCase();
        // Cheater-list directions return here and never reach the switch.
        if (isCheaterListDirection(dir)) {
            return Component.literal("⚠ ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .append(Component.literal("[AzeTiers] ").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .append(Component.literal(name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                    .append(Component.literal(" hilə siyahısına ALINDI!").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                    .append(Component.literal(" ⚠").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }

        var prefix = Component.literal("[AzeTiers] ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(name).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .append(Component.literal(" "));

        // Example for "new": with no kit and tier "" the text is "yeni əlavə olundu"; with no kit
        // and tier "T" it is "T tierini aldı".
        return switch (dir) {
            case "new"     -> prefix.append(Component.literal(
                    kit != null ? kitPart + tier + " tierini aldı"
                                : tier.isBlank() ? "yeni əlavə olundu" : tier + " tierini aldı"
            ).withStyle(ChatFormatting.GREEN));
            case "promoted", "promote", "up" -> prefix.append(Component.literal(
                    kitPart + tier + " tierinə yüksəldi"
            ).withStyle(ChatFormatting.AQUA));
            case "demoted", "demote", "down" -> prefix.append(Component.literal(
                    kitPart + tier + " tierinə endirildi"
            ).withStyle(ChatFormatting.RED));
            // Builds its own gold star prefix instead of reusing prefix.
            case "retired" -> Component.literal("★ [AzeTiers] ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .append(Component.literal(name).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                    .append(Component.literal(" ").setStyle(Style.EMPTY))
                    .append(Component.literal(
                            kit != null ? kit + " kitindən retired oldu" : "retired oldu"
                    ).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(" ★").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            case "renamed", "rename" -> prefix.append(Component.literal("adını dəyişdi").withStyle(ChatFormatting.YELLOW));
            // Unrecognised directions, including the empty string from a null direction, get a
            // generic gray message.
            default -> prefix.append(Component.literal("dəyişiklik etdi").withStyle(ChatFormatting.GRAY));
        };
    }

    // ── Entry point ──────────────────────────────────────────────

    @Override
    public void onInitializeClient() {
        // Loaded first because everything below, including the tick handler, reads
        // ConfigManager.get().
        ConfigManager.load();
        // Started before any tick asks it for profiles or updates.
        TierService.get().start();

        AzeCommands.register();
        KeyBindings.register();

        // Reset the "seen players" set whenever the client (re)joins a server.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            seenPlayers.clear();
            playerListInitialized = false;
            // First launch → show the welcome screen.
            if (!ConfigManager.get().seenWelcome) {
                openScreen(new WelcomeScreen(true));
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            seenPlayers.clear();
            playerListInitialized = false;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs every tick; only update checks are rate-limited.
            watchCheaterJoins(client);

            // Check for updates at most every 2 seconds
            long now = System.currentTimeMillis();
            // lastUpdateCheck starts at 0, so the first tick always checks; with a check at 10000
            // ms a tick at 12000 skips and one at 12050 checks.
            if (now - lastUpdateCheck > 2000) {
                lastUpdateCheck = now;
                checkAndPostUpdates(client);
            }
            // Safe cross-thread screen transport (consume the latest pending screen).
            Screen pending = pendingScreen.getAndSet(null);
            if (pending != null) {
                client.gui.setScreen(pending);
            }
        });

        // Runs on its own thread at JVM exit, saving the config before shutting down the service.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            ConfigManager.save();
            TierService.get().shutdown();
        }, "AzeTiers-Shutdown"));

        System.out.println("[AzeTiers] v2 initialised — " + Kits.all().size() + " kits, offline-ready.");
    }
}
