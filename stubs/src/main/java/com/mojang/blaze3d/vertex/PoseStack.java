// Stand-in for Blaze3D's PoseStack: keeps only the vertical offset and the scale, which the name labels use.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** Each pose: {y offset, scale}. */
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[]{0, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        double[] pose = poses.peek();
        pose[0] += y * pose[1];
    }

    public void scale(float x, float y, float z) {
        poses.peek()[1] *= y;
    }

    public double y() {
        return poses.peek()[0];
    }

    public double scale() {
        return poses.peek()[1];
    }
}
