/*
 * Singleton SkinTextures whose "avatar" path is both the download URL segment and the texture id
 * prefix; each loaded image becomes a Head holding its id and pixel size.
 */
package az.azetiers.tiertagger.skin;

import net.minecraft.resources.Identifier;

/** Player heads for the panel lists, from {@code <skinBaseUrl>/avatar/<name>}. */
public final class HeadManager extends SkinTextures<HeadManager.Head> {

    public record Head(Identifier id, int width, int height) {}

    private static final HeadManager INSTANCE = new HeadManager();

    private HeadManager() {
        super("avatar", Head::new);
    }

    public static HeadManager get() {
        return INSTANCE;
    }
}
