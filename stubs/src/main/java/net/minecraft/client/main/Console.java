// Stand-in for the player at the keyboard, not part of Minecraft: each line is one action, run on the client
// thread; what it shows is returned (and Main prints it).
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;

public final class Console {
    public static final String HELP = "/COMMAND, join NAME..., add NAME, remove NAME, leave, say TEXT, key G, "
            + "click X Y [right] [shift], scroll X Y AMOUNT, type TEXT, enter, esc, screen, tab, look, f5, "
            + "complete TEXT, modmenu, quit";

    private final Minecraft mc;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher;
    private final FabricClientCommandSource source;

    Console(Minecraft mc, CommandDispatcher<FabricClientCommandSource> dispatcher) {
        this.mc = mc;
        this.dispatcher = dispatcher;
        this.source = message -> mc.gui.hud.getChat().addClientSystemMessage(message);
    }

    /** Runs one action on the client thread, lets that tick end, and returns what the action shows. */
    public String run(String line) {
        if (line.trim().equals("quit")) {
            onClientThread(() -> act("leave"));
            System.exit(0);
        }
        String out = onClientThread(() -> act(line.stripLeading()));
        onClientThread(() -> "");
        return out;
    }

    private interface Action {
        String run() throws Exception;
    }

    private String onClientThread(Action action) {
        CompletableFuture<String> out = new CompletableFuture<>();
        mc.execute(() -> {
            try {
                out.complete(action.run());
            } catch (Exception | Error e) {
                out.complete("error: " + e);
            }
        });
        return out.join();
    }

    private String act(String line) throws Exception {
        if (line.isBlank()) return "";
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                source.sendFeedback(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
            }
            return "";
        }
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).trim();
        ClientPacketListener server = mc.getConnection();
        Screen screen = mc.gui.screen();
        switch (w[0]) {
            case "join" -> {
                mc.leave();
                ClientPacketListener joined = new ClientPacketListener();
                for (int i = 1; i < w.length; i++) joined.add(w[i]);
                mc.join(joined);
                return "joined a server with " + joined.getOnlinePlayers().size() + " players";
            }
            case "leave" -> mc.leave();
            case "add", "remove" -> {
                if (server == null) return "not in a server";
                if (w[0].equals("add")) server.add(rest);
                else server.remove(rest);
            }
            case "say" -> mc.gui.hud.getChat().addMessage(Component.literal(rest));
            case "key" -> KeyMapping.click(Character.toUpperCase(rest.charAt(0)));
            case "f5" -> {
                mc.options.setCameraType(mc.options.getCameraType().cycle());
                return "camera " + mc.options.getCameraType();
            }
            case "tab" -> {
                if (server == null) return "not in a server";
                List<String> names = new ArrayList<>();
                for (PlayerInfo info : server.getOnlinePlayers())
                    names.add(mc.gui.hud.getTabList().getNameForDisplay(info).getString());
                return String.join("\n", names);
            }
            case "look" -> {
                return look(server);
            }
            case "complete" -> {
                String typed = line.substring(w[0].length()).stripLeading();
                if (typed.startsWith("/")) typed = typed.substring(1);
                return String.join(" ", dispatcher.getCompletionSuggestions(typed, source).join().list());
            }
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class))
                    mc.gui.setScreen(api.getModConfigScreenFactory().create(screen));
            }
            default -> {
                if (screen == null) return w[0].matches("click|scroll|type|enter|esc|screen")
                        ? "no screen open" : "unknown action; actions: " + HELP;
                return onScreen(screen, w, rest);
            }
        }
        return "";
    }

    private String onScreen(Screen screen, String[] w, String rest) {
        switch (w[0]) {
            case "click" -> {
                moveMouse(w);
                int button = rest.contains("right") ? 1 : 0;
                int mods = rest.contains("shift") ? MouseButtonEvent.MOD_SHIFT : 0;
                screen.mouseClicked(new MouseButtonEvent(mc.gui.mouseX, mc.gui.mouseY, button, mods), false);
            }
            case "scroll" -> {
                moveMouse(w);
                screen.mouseScrolled(mc.gui.mouseX, mc.gui.mouseY, 0, Double.parseDouble(w[3]));
            }
            case "type" -> {
                for (char c : rest.toCharArray()) screen.charTyped(c);
            }
            case "enter" -> screen.keyPressed(new KeyEvent(257, 0, 0));
            case "esc" -> screen.keyPressed(new KeyEvent(Screen.KEY_ESCAPE, 0, 0));
            case "screen" -> {
                GuiGraphicsExtractor frame = mc.gui.render();
                StringBuilder sb = new StringBuilder("screen " + screen.getClass().getSimpleName()
                        + " \"" + screen.getTitle().getString() + "\"");
                for (Record r : frame.drawn)
                    if (!(r instanceof GuiGraphicsExtractor.Fill)) sb.append('\n').append(r);
                return sb.toString();
            }
            default -> {
                return "unknown action; actions: " + HELP;
            }
        }
        return "";
    }

    private void moveMouse(String[] w) {
        mc.gui.mouseX = Integer.parseInt(w[1]);
        mc.gui.mouseY = Integer.parseInt(w[2]);
    }

    /** Has the renderer submit each player in view (oneself only in third person) and lists the labels. */
    private String look(ClientPacketListener server) {
        if (server == null) return "not in a server";
        PlayerRenderer renderer = new PlayerRenderer();
        StringBuilder sb = new StringBuilder();
        for (PlayerInfo info : server.getOnlinePlayers()) {
            boolean self = info.getProfile().id().equals(mc.player.getUUID());
            if (self && mc.options.getCameraType().isFirstPerson()) continue;
            AbstractClientPlayer player = self ? mc.player : new RemotePlayer(info.getProfile());
            SubmitNodeCollector collector = new SubmitNodeCollector();
            renderer.submit(player, new PoseStack(), collector);
            sb.append(sb.length() == 0 ? "" : "\n").append(info.getProfile().name()).append(": ")
                    .append(collector.labels.isEmpty() ? "-" : collector.labels.toString());
        }
        return sb.toString();
    }
}
