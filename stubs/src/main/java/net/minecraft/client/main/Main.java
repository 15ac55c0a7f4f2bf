// Stand-in for the game's start, not Minecraft's: creates the stand-in client, does Fabric's part (fabric.mod.json,
// mixins, client entrypoints, client command registration), starts the client thread, then reads one player action
// a line from standard input (see Console).
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

public final class Main {
    private Main() {}

    /** Arguments: --gameDir DIR --username NAME. */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        String username = "Player";
        // Only these two options are read, as name-value pairs; Minecraft's launcher options are
        // many more and parsed by an option parser.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
            if (args[i].equals("--username")) username = args[i + 1];
        }
        Console console = start(gameDir, username);
        System.out.println("Ready. Actions: " + Console.HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String out = console.run(line);
            if (!out.isEmpty()) System.out.println(out);
        }
        console.run("quit");
    }

    public static Console start(Path gameDir, String username) throws IOException {
        FabricLoader.getInstance().load(gameDir);
        Minecraft mc = new Minecraft(new User(username));
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            mod.onInitializeClient();
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The command build context is given as null, where Fabric API supplies the client's
        // registry-backed one.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        Thread thread = new Thread(mc::run, "Render thread");
        // In Minecraft the main thread itself is the render thread.
        thread.setDaemon(true);
        thread.start();
        return new Console(mc, dispatcher);
    }
}
