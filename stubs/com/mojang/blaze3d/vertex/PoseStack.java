// Stand-in for Minecraft's pose stack: a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Matrix4f()); }

    /**
     * last() gives the matrix itself here, while Minecraft's gives a Pose holding both the pose
     * and the normal matrices.
     */
    public Matrix4f last() { return poses.peek(); }

    public void pushPose() { poses.push(new Matrix4f(last())); }

    public void popPose() { poses.pop(); }

    public void translate(float x, float y, float z) { last().translate(x, y, z); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) { last().scale(x, y, z); }

    public void mulPose(Quaternionf rotation) { last().rotate(rotation); }
}
