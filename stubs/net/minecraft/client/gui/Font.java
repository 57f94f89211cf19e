// Stand-in for Minecraft's font: a java.awt font of about the game's size.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public final int lineHeight = 9;

    /**
     * Widths come from AWT, not the game's glyphs.
     */
    public int width(String text) { return metrics.stringWidth(text); }
}
