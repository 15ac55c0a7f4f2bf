package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import az.azetiers.tiertagger.api.TierService;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import tiersite.SiteServer;

/**
 * The stand-in client with the mod, started as the game starts it, against the site stand-in on a free loopback
 * port serving a copy of stubs/sample. Each test class runs in its own JVM and starts one.
 */
final class Game {
    final Path dir;
    final Path data;
    final Path site;
    final Console console;

    private Game(Path dir, Path data, Path site, Console console) {
        this.dir = dir;
        this.data = data;
        this.site = site;
        this.console = console;
    }

    /** @param settings extra config/azetiers.json fields, e.g. {@code "liveUpdates": false} */
    static Game start(String settings) throws Exception {
        return start(settings, true);
    }

    /** With the site down, the client starts from a disk cache holding the sample data. */
    static Game start(String settings, boolean siteUp) throws Exception {
        // Each game gets its own directory, so config, cache and served data never carry over from
        // another test class.
        Path dir = Files.createTempDirectory("azetiers-game");
        Path site = dir.resolve("site");
        // Only these two skin files exist under site, so any other player name has no skin file to
        // serve.
        for (String skin : new String[]{"avatar/azepro", "body/azepro"}) {
            Files.createDirectories(site.resolve(skin).getParent());
            Files.copy(Path.of("stubs/sample/site", skin), site.resolve(skin));
        }
        // The site serves a copy, so serve() can rewrite it without touching the sample.
        Path data = Files.copy(Path.of("stubs/sample/tiers.json"), dir.resolve("tiers.json"));
        // Port 0 lets the system choose a free port, and the real port is read back from the
        // server's address.
        HttpServer server = SiteServer.start(0, data, site);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Files.createDirectories(dir.resolve("config"));
        // The server is stopped only after its port is known, so the config still names a loopback
        // port with nothing listening. The cache is the same sample data, so figures match a start
        // with the site up.
        if (!siteUp) {
            server.stop(0);
            Files.copy(data, dir.resolve("config/azetiers-cache.json"));
        }
        // settings is spliced in raw after a comma, so it must be bare JSON fields without braces.
        // An empty string adds nothing.
        Files.writeString(dir.resolve("config/azetiers.json"), "{\"apiBaseUrl\": \"" + base + "\", \"skinBaseUrl\": \""
                + base + "\"" + (settings.isEmpty() ? "" : ", " + settings) + "}", StandardCharsets.UTF_8);
        Game game = new Game(dir, data, site, Main.start(dir, "Tester"));
        // Waiting for the first fetch keeps tests from seeing state from before it. With the site
        // down there is no fetch to wait for.
        if (siteUp) await(() -> TierService.get().lastFetchOk(), "the first fetch");
        return game;
    }

    String run(String line) {
        return console.run(line);
    }

    Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    List<String> chat() {
        return Minecraft.getInstance().gui.hud.getChat().getMessages().stream().map(Component::getString).toList();
    }

    /** The chat line containing this text, waiting for it to arrive. */
    Component chatLine(String text) {
        await(() -> chat().stream().anyMatch(l -> l.contains(text)), "chat line " + text);
        return Minecraft.getInstance().gui.hud.getChat().getMessages().stream()
                .filter(c -> c.getString().contains(text)).findFirst().orElseThrow();
    }

    /** The colour of the part of a chat line whose own text contains {@code part}; -1 when there is none. */
    static int color(Component line, String part) {
        if (line.text().contains(part)) return line.getStyle().color() == null ? -1 : line.getStyle().color().value();
        for (Component sibling : line.getSiblings()) {
            int c = color(sibling, part);
            if (c != -1) return c;
        }
        return -1;
    }

    /** Clicks on the text, as a player does; of equal texts the last drawn, where widgets are. */
    void click(String text) {
        // The dump gives each text's top-left corner, and adding 1 to each coordinate clicks just
        // inside it. Every later match overwrites at, so the last drawn text wins.
        Matcher m = Pattern.compile("text \"" + Pattern.quote(text) + "\" (-?\\d+),(-?\\d+)").matcher(run("screen"));
        String at = null;
        while (m.find()) at = (Integer.parseInt(m.group(1)) + 1) + " " + (Integer.parseInt(m.group(2)) + 1);
        assertNotNull(at, "\"" + text + "\" is not drawn");
        run("click " + at);
    }

    /** Runs on the client thread, as the game's own code does. */
    static <T> T onClient(Supplier<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // join blocks the test thread until the client thread has run the task.
        Minecraft.getInstance().execute(() -> result.complete(task.get()));
        return result.join();
    }

    /** Changes the served file in one step, as the site publishes new data. */
    void serve(String from, String to) throws Exception {
        String json = Files.readString(data, StandardCharsets.UTF_8);
        // Fails when from does not occur, so a typo cannot leave the served data unchanged.
        assertNotEquals(json, json.replace(from, to), from);
        Path tmp = dir.resolve("tiers.json.new");
        // The file is written beside the target and then moved in one atomic step, so the server
        // never reads a half-written file.
        Files.writeString(tmp, json.replace(from, to), StandardCharsets.UTF_8);
        Files.move(tmp, data, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static void await(BooleanSupplier condition, String what) {
        // Polls every 50 ms for up to 20 s, and the condition is evaluated on the test thread.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
