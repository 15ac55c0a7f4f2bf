package az.azetiers.tiertagger.skin;

import az.azetiers.tiertagger.api.SafeHttp;
import az.azetiers.tiertagger.config.ConfigManager;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Player images from the skin render service ({@code skinBaseUrl}): one download per name at a time, off the
 * client thread, then registered as a texture on the client thread. A failed name is not fetched again until it
 * is invalidated. Names are case-insensitive. Heads and busts differ only in the path and the record.
 */
public class SkinTextures<T> {

    /** Builds the record the screens draw from a registered texture. */
    protected interface Factory<T> {
        T make(Identifier id, int width, int height);
    }

    private final String path;
    private final Factory<T> factory;
    private final Map<String, T> ready = new ConcurrentHashMap<>();
    private final Set<String> loading = ConcurrentHashMap.newKeySet();
    private final Set<String> failed = ConcurrentHashMap.newKeySet();

    protected SkinTextures(String path, Factory<T> factory) {
        this.path = path;
        this.factory = factory;
    }

    /** Starts the download of this player's image unless it is there, on its way, or has failed. */
    public void request(String name) {
        if (name == null || name.isBlank()) return;
        String key = name.toLowerCase(Locale.ROOT);
        if (ready.containsKey(key) || failed.contains(key) || !loading.add(key)) return;
        String base = ConfigManager.get().skinBaseUrl.replaceAll("/+$", "");
        CompletableFuture.completedFuture(base + "/" + path + "/" + URLEncoder.encode(key, StandardCharsets.UTF_8))
            .thenCompose(url -> SafeHttp.sendAsync(HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(20)).GET().build(), HttpResponse.BodyHandlers.ofByteArray()))
            .thenAccept(resp -> {
                if (resp.statusCode() / 100 != 2) throw new IllegalStateException("HTTP " + resp.statusCode());
                NativeImage image;
                try {
                    image = NativeImage.read(new ByteArrayInputStream(resp.body()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                Minecraft.getInstance().execute(() -> register(key, image));
            })
            .exceptionally(err -> {
                failed.add(key);
                loading.remove(key);
                return null;
            });
    }

    private void register(String key, NativeImage image) {
        Identifier id = Identifier.fromNamespaceAndPath("azetiers", path + "/" + key);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, image));
        ready.put(key, factory.make(id, image.getWidth(), image.getHeight()));
        loading.remove(key);
    }

    /** The player's image once registered, else null; asks for it if it has not been asked for. */
    public T texture(String name) {
        request(name);
        return name == null ? null : ready.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean isFailed(String name) {
        return name != null && failed.contains(name.toLowerCase(Locale.ROOT));
    }

    /** Forgets the player's image and failure, so that the next request fetches it anew. */
    public void invalidate(String name) {
        if (name == null) return;
        ready.remove(name.toLowerCase(Locale.ROOT));
        failed.remove(name.toLowerCase(Locale.ROOT));
    }
}
