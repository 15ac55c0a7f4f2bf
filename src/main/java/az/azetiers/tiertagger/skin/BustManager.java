/*
 * Singleton SkinTextures whose "body" path is both the download URL segment and the texture id
 * prefix; each loaded image becomes a Bust holding its id and pixel size.
 */
package az.azetiers.tiertagger.skin;

import net.minecraft.resources.Identifier;

/** Full-body busts for the profile card, from {@code <skinBaseUrl>/body/<name>}. */
public final class BustManager extends SkinTextures<BustManager.Bust> {

    public record Bust(Identifier id, int width, int height) {}

    private static final BustManager INSTANCE = new BustManager();

    private BustManager() {
        super("body", Bust::new);
    }

    public static BustManager get() {
        return INSTANCE;
    }
}
