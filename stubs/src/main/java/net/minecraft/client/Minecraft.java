// Stand-in for Minecraft's client: its GUI, connection, player, sounds and textures, and the client thread that
// ticks 20 times a second (queued tasks, END_CLIENT_TICK, a frame of the open screen).
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    public LocalPlayer player;
    private ClientPacketListener connection;
    private final User user;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread clientThread;

    public Minecraft(User user) {
        this.user = user;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Runs the task on the client thread: at once when called there, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    /** The client thread's loop. */
    public void run() {
        clientThread = Thread.currentThread();
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            for (int queued = tasks.size(); queued > 0; queued--) safely(tasks.poll());
            safely(() -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this));
            safely(gui::render);
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    private static void safely(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Connected to a server whose player list holds this player too. */
    public void join(ClientPacketListener server) {
        connection = server;
        player = new LocalPlayer(server.add(user.getName()).getProfile());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(server, new PacketSender() {}, this);
    }

    public void leave() {
        ClientPacketListener server = connection;
        connection = null;
        player = null;
        if (server != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(server, this);
    }
}
