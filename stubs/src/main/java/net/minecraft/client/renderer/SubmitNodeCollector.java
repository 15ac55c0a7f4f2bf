// Stand-in for Minecraft's SubmitNodeCollector: records the name labels submitted, with offset and scale.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class SubmitNodeCollector {
    public record Label(Component text, double y, double scale) {
        @Override
        public String toString() {
            return String.format("\"%s\" at +%.2f x%.2f", text.getString(), y, scale);
        }
    }

    public final List<Label> labels = new ArrayList<>();

    /**
     * Only records the label; Minecraft's collector queues it for drawing.
     */
    public void submitNameTag(PoseStack pose, Component text) {
        labels.add(new Label(text, pose.y(), pose.scale()));
    }
}
