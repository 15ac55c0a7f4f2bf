/*
 * Registers the client-side Brigadier command tree and turns each command into either a screen
 * opening or a chat reply. Everything is built inside the Fabric client command callback: one root
 * literal collects many sibling literals that share an executor, and four short root aliases are
 * registered as separate trees. Every screen path goes through openScreen, which posts a prefixed
 * chat line before handing a newly built screen to the client. Player lookups first add a chat
 * summary from TierService data. Tab completion reads the cached profile map and the kit list, so
 * it offers whatever TierService currently holds.
 */
package az.azetiers.tiertagger.command;

import az.azetiers.tiertagger.AzeTiersClient;
import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.gui.CompareScreen;
import az.azetiers.tiertagger.gui.ConfigScreen;
import az.azetiers.tiertagger.gui.HubScreen;
import az.azetiers.tiertagger.gui.LeaderboardScreen;
import az.azetiers.tiertagger.gui.ListScreen;
import az.azetiers.tiertagger.gui.ProfileScreen;
import az.azetiers.tiertagger.gui.SeasonScreen;
import az.azetiers.tiertagger.gui.TierlistScreen;
import az.azetiers.tiertagger.gui.WelcomeScreen;
import az.azetiers.tiertagger.render.TierText;
import az.azetiers.tiertagger.util.Kits;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client commands.
 *
 *   /azetiers                   panel home
 *   /azetiers hub|config|leaderboard|season|hile|retired|refresh|welcome
 *   /azetiers tierlist [kit]    tierlist
 *   /azetiers player <name>     that player's tiers (chat line + profile card)
 *   /azetiers compare [a] [b]   compare two players
 *   /tier [player]              root alias (also /tiers, /tierler, /tir)
 */
public final class AzeCommands {
    private AzeCommands() {}

    /**
     * Shared by every player-name argument, including both compare slots and the root aliases, so
     * all of them complete from the same cached profile list.
     */
    private static final SuggestionProvider<FabricClientCommandSource> PLAYER_SUGGESTIONS = AzeCommands::suggestPlayers;

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> {
            // The bare root opens the panel. Every child below is attached to this builder before
            // it is registered with the dispatcher.
            LiteralArgumentBuilder<FabricClientCommandSource> root = ClientCommands.literal("azetiers")
                    .executes(ctx -> openScreen(ctx, "Panel", HubScreen::new));
            // Each name in the array becomes its own literal with the same label and factory, so
            // the aliases behave identically.
            addScreen(root, new String[]{"hub", "panel", "menyu"}, "Panel", HubScreen::new);
            addScreen(root, new String[]{"config", "settings", "ayarlar", "tenzimleme"}, "Ayarlar", () -> new ConfigScreen(null));
            addScreen(root, new String[]{"leaderboard", "siralama", "reytinq"}, "Sıralama", () -> new LeaderboardScreen(false, null));
            addScreen(root, new String[]{"season", "sezon"}, "Sezon", () -> new SeasonScreen(null));
            // The banned and retired lists share one screen class and differ only in the mode
            // passed here.
            addScreen(root, new String[]{"hile", "hilesiyahisi", "banned", "qadagan", "banlar", "cheaters", "hilegerler"},
                    "Hilə Siyahısı", () -> new ListScreen(ListScreen.Mode.BANNED, null));
            addScreen(root, new String[]{"retired", "teqaud", "teqaudculer"}, "Retired", () -> new ListScreen(ListScreen.Mode.RETIRED, null));
            // Refresh opens no screen, so its literals call refresh directly instead of going
            // through addScreen.
            for (String name : new String[]{"refresh", "yenile", "yenilə"})
                root.then(ClientCommands.literal(name).executes(AzeCommands::refresh));
            // Tierlist, optionally opened on a given kit: "/azetiers siyahi <kit>"
            for (String name : new String[]{"tierlist", "siyahi", "tirlist"})
                root.then(ClientCommands.literal(name)
                        .executes(ctx -> openScreen(ctx, "Tierlist", () -> new TierlistScreen(Kits.MAIN.get(0), null)))
                        .then(ClientCommands.argument("kit", StringArgumentType.word()).suggests(AzeCommands::suggestKits).executes(ctx -> {
                            // Without a kit, the screen opens on the first entry of Kits.MAIN.
                            // With one, the typed word is passed on unchanged, because the
                            // suggestions only offer kit names and do not limit what can be
                            // entered.
                            String kit = StringArgumentType.getString(ctx, "kit");
                            return openScreen(ctx, "Tierlist", () -> new TierlistScreen(kit, null));
                        })));
            // The name argument is required, so the alias word alone is not a complete command.
            // Each alias runs playerAction with chat output on.
            for (String name : new String[]{"player", "oyuncu", "oyunçu", "profil", "profile"})
                root.then(ClientCommands.literal(name)
                        .then(ClientCommands.argument("name", StringArgumentType.word()).suggests(PLAYER_SUGGESTIONS)
                                .executes(ctx -> playerAction(ctx, true))));
            // Compare accepts zero, one or two names. Any name not given reaches CompareScreen as
            // an empty string.
            for (String name : new String[]{"compare", "muqayise", "vs"})
                root.then(ClientCommands.literal(name)
                        .executes(ctx -> openScreen(ctx, "Müqayisə", () -> new CompareScreen("", "", null)))
                        .then(ClientCommands.argument("a", StringArgumentType.word()).suggests(PLAYER_SUGGESTIONS)
                                .executes(ctx -> {
                                    String a = StringArgumentType.getString(ctx, "a");
                                    return openScreen(ctx, "Müqayisə", () -> new CompareScreen(a, "", null));
                                })
                                .then(ClientCommands.argument("b", StringArgumentType.word()).suggests(PLAYER_SUGGESTIONS)
                                        .executes(ctx -> {
                                            // Both names are read again from this context because
                                            // each executes lambda is separate and shares no
                                            // locals with the one-argument branch.
                                            String a = StringArgumentType.getString(ctx, "a");
                                            String b = StringArgumentType.getString(ctx, "b");
                                            return openScreen(ctx, "Müqayisə", () -> new CompareScreen(a, b, null));
                                        }))));
            for (String name : new String[]{"welcome", "tur", "salam"})
                root.then(ClientCommands.literal(name).executes(ctx -> openScreen(ctx, "Tanıtım", () -> new WelcomeScreen(false))));

            // The root-level aliases below are independent trees rather than redirects, so they do
            // not reach the /azetiers subcommands such as tierlist or compare.
            dispatcher.register(root);
            // Root-level short aliases: bare opens the panel, "/tier <player>" looks the player up.
            for (String alias : new String[]{"tier", "tiers", "tierler", "tir"})
                dispatcher.register(ClientCommands.literal(alias)
                        .executes(ctx -> openScreen(ctx, "Panel", HubScreen::new))
                        .then(ClientCommands.argument("name", StringArgumentType.word()).suggests(PLAYER_SUGGESTIONS)
                                .executes(ctx -> playerAction(ctx, true))));
        });
    }

    // --- plumbing ------------------------------------------------------------

    private static void addScreen(LiteralArgumentBuilder<FabricClientCommandSource> root,
                                   String[] names, String label, Supplier<Screen> factory) {
        // The factory is only called when the command runs, so each use builds a new screen
        // instance.
        for (String name : names)
            root.then(ClientCommands.literal(name).executes(ctx -> openScreen(ctx, label, factory)));
    }

    private static int openScreen(CommandContext<FabricClientCommandSource> ctx, String label,
                                   Supplier<Screen> factory) {
        // The label only changes this chat line; which screen opens depends entirely on the
        // factory.
        ctx.getSource().sendFeedback(prefixed(Component.literal(label + " açılır…").withStyle(ChatFormatting.GRAY)));
        AzeTiersClient.openScreen(factory.get());
        // Brigadier reads the returned int as the success count, and 1 marks the command as having
        // run.
        return 1;
    }

    private static int refresh(CommandContext<FabricClientCommandSource> ctx) {
        ctx.getSource().sendFeedback(prefixed(Component.literal("Yenilənir…").withStyle(ChatFormatting.GRAY)));
        // The completion is posted to the client thread through execute, so the chat feedback is
        // sent there no matter which thread finishes the future.
        TierService.get().refreshAsync().thenAccept(ok -> Minecraft.getInstance().execute(() -> {
            if (ok) ctx.getSource().sendFeedback(prefixed(Component.literal("Tierlist yeniləndi ✓").withStyle(ChatFormatting.GREEN)));
            else {
                String why = TierService.get().lastError();
                // The reason is appended only when lastError is non-blank. With null or blank, the
                // message is the fixed text plus the cache note. With a reason of "timeout", " —
                // timeout" is inserted before the note.
                String msg = "Yeniləmə alınmadı" + (why != null && !why.isBlank() ? " — " + why : "") + " (keşdən istifadə olunur)";
                ctx.getSource().sendFeedback(prefixed(Component.literal(msg).withStyle(ChatFormatting.YELLOW)));
            }
        }));
        // This returns at once and the outcome is reported later by the callback, so a success
        // count here does not mean the refresh succeeded.
        return 1;
    }

    /** Prints a chat summary when {@code alsoChat} is set, then opens the player's profile screen. */
    private static int playerAction(CommandContext<FabricClientCommandSource> ctx, boolean alsoChat) {
        String name = StringArgumentType.getString(ctx, "name");
        // The profile is looked up by the name exactly as typed. A null result or one with no
        // tiers leads to the not-found line.
        PlayerProfile p = TierService.get().profile(name);
        if (alsoChat) {
            if (p != null && p.hasAnyTier()) {
                // compactTag can return null, and a dash then takes its place so the line still
                // shows name, arrow, placeholder and score.
                Component tag = TierText.compactTag(p, ConfigManager.get());
                Component msg = Component.literal(p.name + " → ").withStyle(ChatFormatting.WHITE)
                        .append(tag != null ? tag : Component.literal("—"))
                        .append(Component.literal("  (" + p.overallScore + " xal, " + p.achievement().name() + ")")
                                .withStyle(ChatFormatting.DARK_GRAY));
                ctx.getSource().sendFeedback(prefixed(msg));
            } else {
                ctx.getSource().sendFeedback(prefixed(Component.literal(name + " üçün tier tapılmadı.").withStyle(ChatFormatting.GRAY)));
            }
        }
        // The screen opens on every call, whether or not the lookup above found a profile.
        AzeTiersClient.openScreen(new ProfileScreen(name, null));
        return 1;
    }

    private static Component prefixed(Component body) {
        // Every chat line from these commands starts with this aqua tag. Explicit colours set on
        // the appended body take precedence over it.
        return Component.literal("[AzeTiers] ").withStyle(ChatFormatting.AQUA).append(body);
    }

    private static CompletableFuture<Suggestions> suggestPlayers(CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {
        // Matching is a case-insensitive prefix test on what has been typed so far in this
        // argument.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        TierService.get().data().profiles.values().stream()
                .map(pp -> pp.name)
                .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(remaining))
                .sorted().limit(30)
                .forEach(builder::suggest);
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestKits(CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        // Kits are offered in Kits.all() order, unsorted and with no cap, using the same
        // case-insensitive prefix test.
        for (String kit : Kits.all())
            if (kit.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(kit);
        return builder.buildFuture();
    }
}
