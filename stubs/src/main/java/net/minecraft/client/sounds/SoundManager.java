// Stand-in for Minecraft's SoundManager: records and prints the sounds played.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public final List<SimpleSoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
        System.out.println("[sound] " + sound.sound().location() + " pitch " + sound.pitch());
    }
}
