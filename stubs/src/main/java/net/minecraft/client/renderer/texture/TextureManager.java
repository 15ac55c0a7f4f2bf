// Stand-in for Minecraft's TextureManager: records the textures registered.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new ConcurrentHashMap<>();

    /**
     * A replaced texture isn't closed, unlike Minecraft.
     */
    public void register(Identifier id, DynamicTexture texture) {
        textures.put(id, texture);
    }
}
