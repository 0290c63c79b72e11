// Stand-in for Minecraft's client (not served): only what glacier uses.
package com.mojang.blaze3d.matrix;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;

/** A real stack of pose (4x4) and normal (3x3) matrices. */
public class MatrixStack {
    private final Deque<Entry> stack = new ArrayDeque<>();

    public MatrixStack() {
        Matrix4f pose = new Matrix4f();
        pose.func_226591_a_();
        Matrix3f normal = new Matrix3f();
        normal.func_226119_c_();
        stack.addLast(new Entry(pose, normal));
    }

    /** push */
    public void func_227860_a_() {
        Entry top = stack.getLast();
        stack.addLast(new Entry(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** pop */
    public void func_227865_b_() {
        // Popping the last entry is ignored here, while Minecraft's stack removes it without a
        // check.
        if (stack.size() > 1) stack.removeLast();
    }

    /** last entry */
    public Entry func_227866_c_() {
        return stack.getLast();
    }

    /** translate */
    public void func_227861_a_(double x, double y, double z) {
        stack.getLast().pose.func_226595_a_(Matrix4f.func_226599_b_((float) x, (float) y, (float) z));
    }

    /** scale (the normal matrix is left as it is: nothing is lit) */
    public void func_227862_a_(float x, float y, float z) {
        stack.getLast().pose.func_226595_a_(Matrix4f.func_226593_a_(x, y, z));
    }

    /** rotate by a quaternion */
    public void func_227863_a_(Quaternion q) {
        Entry e = stack.getLast();
        e.pose.func_226596_a_(q);
        e.normal.func_226115_a_(q);
    }

    public static final class Entry {
        final Matrix4f pose;
        final Matrix3f normal;

        Entry(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose matrix */
        public Matrix4f func_227870_a_() {
            return pose;
        }

        /** normal matrix */
        public Matrix3f func_227872_b_() {
            return normal;
        }
    }
}
