// Stand-in for Minecraft's GUI drawing: draws into a java.awt image, which the host can save as PNG,
// and keeps the text it was asked to draw.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final float[] WHITE = {1, 1, 1, 1};
    public final BufferedImage image;
    public final List<String> texts = new ArrayList<>();
    private final Minecraft minecraft;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private float[] color = WHITE;
    private Rectangle scissor;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
        image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public int guiWidth() { return image.getWidth(); }

    public int guiHeight() { return image.getHeight(); }

    public PoseStack pose() { return pose; }

    public void setColor(float r, float g, float b, float a) { color = new float[]{r, g, b, a}; }

    /**
     * One rectangle replaces the last here. The game's GuiGraphics keeps a stack, intersecting
     * each new scissor with the one below it and restoring that one on disableScissor.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1); }

    public void disableScissor() { scissor = null; }

    // The scissor is in screen space, the pose applies to what is drawn.
    private Graphics2D prepare() {
        g.setTransform(new AffineTransform());
        g.setClip(scissor);
        Matrix4f m = pose.last();
        // Only the 2D affine part of the pose is used, so depth and z scale have no effect here,
        // unlike the game, which passes the full matrix with its vertices.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }

    private Color tint(int argb) {
        return new Color((argb >> 16 & 255) * color[0] / 255f, (argb >> 8 & 255) * color[1] / 255f,
                (argb & 255) * color[2] / 255f, (argb >>> 24) * color[3] / 255f);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        prepare().setPaint(tint(argb));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        prepare().setPaint(new GradientPaint(0, y1, tint(top), 0, y2, tint(bottom)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public int drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(text);
        // As in the game, a colour with almost no alpha is drawn opaque.
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        prepare().setFont(font.awt);
        if (shadow) {
            g.setPaint(tint(argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2));
            g.drawString(text, x + 1, y + 8);
        }
        g.setPaint(tint(argb));
        g.drawString(text, x, y + 7);
        return x + font.width(text);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        DynamicTexture tex = minecraft.getTextureManager().getTexture(texture);
        if (tex == null) return;
        BufferedImage img = tex.getPixels().image;
        if (!Arrays.equals(color, WHITE)) img = new RescaleOp(color, new float[4], null).filter(img, null);
        prepare().drawImage(img, x, y, x + width, y + height, (int) u, (int) v, (int) u + uWidth, (int) v + vHeight, null);
    }
}
