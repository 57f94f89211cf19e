/*
 * A fixed set of named presets, each bundling hex integer values, a slices array, a heavy flag, a
 * split count, a style index and a shake amount. from maps a free-form string onto one preset and
 * falls back to DEFAULT.
 */
package ralvavik.screendeath;

import java.util.Locale;

/**
 * The column order in the header below follows the constructor's parameter order.
 */
public enum Variant {
                                         //main      a         b         slices                                    heavy  split  bg         tint        style  shake
    DEFAULT (0xFFFFFF, 0x3040FF, 0xFF3030, new int[]{0x00FFFF, 0xFFFFFF},               false, 1, 0xFF000000, 0xFFFFFF, 0, 0.0f),
    GLITCH  (0xFFFFFF, 0x00FFFF, 0xFF00FF, new int[]{0x00FFFF, 0xFF00FF, 0xFFFF00},    false, 1, 0xFF06000E, 0xFFFFFF, 1, 0.0f),
    TV      (0xFFFFFF, 0x00FFFF, 0xFF00FF, new int[]{0xFFFFFF, 0x00FFFF},               false, 1, 0xFF000000, 0xFFFFFF, 2, 0.0f),
    CRIMSON (0xFF4040, 0x550000, 0xFF0000, new int[]{0xFF0000, 0x550000},               false, 1, 0xFF0A0000, 0xFF3030, 3, 0.0f),
    /**
     * GLASS is the only preset with a non-zero shake.
     */
    GLASS   (0xFFFFFF, 0xAADDFF, 0x99CCEE, new int[]{0xFFFFFF, 0xCCE6FF},               false, 1, 0xFF03050C, 0xCCE6FF, 4, 3.2f),
    VOID    (0xCC99FF, 0x6622AA, 0x220044, new int[]{0xCC99FF, 0xFFFFFF},               false, 1, 0xFF000000, 0x9966FF, 5, 0.0f),
    /**
     * NONE alone has split 0 and a single-entry slices array.
     */
    NONE    (0xFFFFFF, 0xFFFFFF, 0xFFFFFF, new int[]{0xFFFFFF},                         false, 0, 0xFF000000, 0xFFFFFF, 6, 0.0f);

    /**
     * style runs 0 to 6 in declaration order, so each constant has its own index.
     */
    public final int main, a, b, bg, tint, style;
    public final int[] slices;
    public final boolean heavy;
    public final int split;
    public final float shake;

    Variant(int main, int a, int b, int[] slices, boolean heavy, int split, int bg, int tint, int style, float shake) {
        this.main = main; this.a = a; this.b = b; this.slices = slices;
        this.heavy = heavy; this.split = split; this.bg = bg; this.tint = tint; this.style = style; this.shake = shake;
    }

    public static Variant from(String s) {
        // Whitespace and case are ignored, so " glitch " gives GLITCH; unknown names, and null
        // (its NullPointerException is caught), give DEFAULT.
        try { return Variant.valueOf(s.trim().toUpperCase(Locale.ROOT)); } catch (Exception e) { return DEFAULT; }
    }
}
