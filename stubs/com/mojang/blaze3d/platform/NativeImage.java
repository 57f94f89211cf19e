// Stand-in for Minecraft's image: a java.awt ARGB image behind the game's 0xAABBGGRR pixels.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    public enum Format { RGBA }

    public final BufferedImage image;

    /**
     * The format and calloc arguments are ignored, and the pixels live in a java.awt image, where
     * Minecraft's image allocates native memory.
     */
    public NativeImage(Format format, int width, int height, boolean calloc) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Bad image");
        NativeImage img = new NativeImage(Format.RGBA, src.getWidth(), src.getHeight(), false);
        img.image.createGraphics().drawImage(src, 0, 0, null);
        return img;
    }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }

    public void setPixelRGBA(int x, int y, int abgr) {
        image.setRGB(x, y, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16) & 0xFF);
    }
}
