// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent NOTE_BLOCK_PLING = of("block.note_block.pling");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = of("entity.elder_guardian.curse");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");

    private SoundEvents() {}

    /**
     * Unregistered here; Minecraft registers each in its sound registry.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
