/*
 * Shows a full-screen animated death screen. init picks a random message, captures the death cause
 * and loads the background once into a static frame cache that every instance shares. render then
 * draws, each frame, the background, the variant's effect pass, the vignettes and the glitched
 * text. A static image becomes one registered texture. A GIF is composited frame by frame onto an
 * ARGB canvas, and each composed frame is uploaded with its delay so currentFrame can pick one
 * from the clock modulo the loop length. Once Config.duration seconds have passed, the player
 * respawns either automatically or on the next click or key press, at most once per screen.
 */
package ralvavik.screendeath;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.w3c.dom.Node;

public class DeathCinematicScreen extends Screen {

    // shared frame cache
    private static String loadedName = null;
    /**
     * Texture ids for the cached frames in play order; null when nothing is loaded, which
     * currentFrame treats as no background.
     */
    private static ResourceLocation[] frames = null;
    /**
     * Per-frame display times in ms, parallel to frames; a static image gets a single 0.
     */
    private static int[] delays = null;
    /**
     * Sum of all delays, the loop length; stays 0 for a static image.
     */
    private static int totalMs = 0;
    /**
     * Source pixel size of the loaded image, used as both UV region and texture size in every
     * blit.
     */
    private static int bgW, bgH;

    /**
     * Millisecond timestamp from init; elapsed-time effects and the respawn gate measure from it,
     * and styles 3 to 5 seed their Random with it so their layout stays fixed for this screen.
     */
    private long start;
    private String message = "";
    private String deathCause = "";
    /**
     * Set by doRespawn so that repeated render, click or key calls after the duration respawn only
     * once.
     */
    private boolean done = false;

    public DeathCinematicScreen() {
        super(Component.empty());
    }

    @Override
    protected void init() {
        // Each init restarts the clock, so fade-in and the respawn delay count from here.
        this.start = Util.getMillis();
        // With an empty message list the message stays empty and drawMsg draws nothing visible.
        if (!Config.messages.isEmpty()) {
            this.message = Config.messages.get(new Random().nextInt(Config.messages.size()));
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Captured once as plain text rather than re-read each frame.
            this.deathCause = mc.player.getCombatTracker().getDeathMessage().getString();
        }
        loadBackground();
    }

    // load + cache background (handles static png and gif)
    private void loadBackground() {
        // The cache key is the trimmed file name, or empty when backgrounds are off; matching
        // loadedName lets later screens reuse the static cache instead of re-reading and
        // re-registering textures.
        String name = (Config.useBackground && Config.background != null) ? Config.background.trim() : "";
        if (name.equals(loadedName)) return; // already loaded
        // The name is recorded before loading, so a missing or unreadable file is not tried again
        // until the configured name changes.
        loadedName = name;
        frames = null;
        delays = null;
        totalMs = 0;
        if (name.isEmpty()) return;

        // Any exception is swallowed; both loaders assign frames only after their uploads succeed,
        // so a failure leaves frames null and render skips the background.
        try {
            // Resolves under config/screendeath/backgrounds, the folder the mod constructor
            // creates.
            Path p = FMLPaths.CONFIGDIR.get().resolve("screendeath").resolve("backgrounds").resolve(name);
            if (!Files.exists(p)) return;

            // The choice is made by extension only: .gif in any case goes to the frame decoder,
            // and everything else goes to NativeImage.
            if (name.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                loadGif(p);
            } else {
                loadStatic(p);
            }
        } catch (Exception ignored) {
        }
    }

    private void loadStatic(Path p) throws Exception {
        try (InputStream in = Files.newInputStream(p)) {
            NativeImage img = NativeImage.read(in);
            bgW = img.getWidth();
            bgH = img.getHeight();
            // Uses the same id as a GIF's first frame.
            ResourceLocation rl = new ResourceLocation(Screendeath.MODID, "bg_0");
            Minecraft.getInstance().getTextureManager().register(rl, new DynamicTexture(img));
            frames = new ResourceLocation[]{rl};
            // One frame with delay 0, so currentFrame returns it without any timing.
            delays = new int[]{0};
        }
    }

    // full gif decoder with compositing
    private void loadGif(Path p) throws Exception {
        try (InputStream in = Files.newInputStream(p);
             ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            // Takes the first GIF reader ImageIO offers; next() throws if there is none, which
            // loadBackground catches.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(iis);
            // getNumImages(true) scans the whole stream to count frames; at most 200 are decoded
            // and uploaded.
            int count = Math.min(reader.getNumImages(true), 200); // safety cap
            // The first frame's size defines the canvas; later frames are drawn at their offsets
            // and clipped to it.
            bgW = reader.getWidth(0);
            bgH = reader.getHeight(0);

            // The canvas persists across iterations, so each frame is drawn over the previous
            // composite, which GIF partial-patch frames need.
            BufferedImage canvas = new BufferedImage(bgW, bgH, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gfx = canvas.createGraphics();
            // clearRect paints the background colour, which is opaque black unless set.
            gfx.setBackground(new Color(0, 0, 0, 0));
            List<ResourceLocation> fl = new ArrayList<>();
            List<Integer> dl = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadata meta = reader.getImageMetadata(i);
                int[] info = readMeta(meta);
                // info: {x, y, delayMs, disposal}
                gfx.drawImage(frame, info[0], info[1], null);
                // upload current composed canvas
                ResourceLocation rl = new ResourceLocation(Screendeath.MODID, "bg_" + i);
                // The whole canvas is converted and uploaded after each draw, so each texture
                // holds the full picture at that moment rather than just the patch.
                Minecraft.getInstance().getTextureManager().register(rl, new DynamicTexture(toNative(canvas)));
                fl.add(rl);
                // A missing or zero delay becomes 100 ms; for example, delayTime 5 gives 50 ms and
                // delayTime 0 gives 100 ms.
                int d = info[2] <= 0 ? 100 : info[2];
                dl.add(d);
                totalMs += d;
                // Disposal code 2 clears the frame's rectangle to transparent after the upload, so
                // the next frame is composed over a hole there; other codes leave the canvas as
                // drawn.
                if (info[3] == 2) {
                    gfx.clearRect(info[0], info[1], frame.getWidth(), frame.getHeight());
                }
            }
            gfx.dispose();
            frames = fl.toArray(new ResourceLocation[0]);
            delays = new int[dl.size()];
            for (int i = 0; i < delays.length; i++) delays[i] = dl.get(i);
        }
    }

    // reads {left, top, delayMs, disposalCode}
    private int[] readMeta(IIOMetadata meta) {
        // Zero defaults stand for anything missing, giving position 0,0, delay 0 (later raised to
        // 100 ms) and no clearing.
        int x = 0, y = 0, delay = 0, disposal = 0;
        try {
            // Reads the standard GIF image metadata tree and scans only its top-level children.
            Node root = meta.getAsTree("javax_imageio_gif_image_1.0");
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                String nm = n.getNodeName();
                if (nm.equals("ImageDescriptor")) {
                    x = attr(n, "imageLeftPosition");
                    y = attr(n, "imageTopPosition");
                } else if (nm.equals("GraphicControlExtension")) {
                    // For example, a delayTime of 7 becomes 70 ms.
                    delay = attr(n, "delayTime") * 10; // in 1/100s -> ms
                    String disp = str(n, "disposalMethod");
                    // Only restoreToBackgroundColor is mapped; any other method stays 0 and is
                    // handled like leaving the frame in place.
                    if ("restoreToBackgroundColor".equals(disp)) disposal = 2;
                }
            }
        } catch (Exception ignored) {
        }
        return new int[]{x, y, delay, disposal};
    }

    /**
     * Returns 0 when the attribute is absent, since getNamedItem returns null and the resulting
     * exception is caught, or when it is not an integer.
     */
    private int attr(Node n, String a) {
        try {
            return Integer.parseInt(n.getAttributes().getNamedItem(a).getNodeValue());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same lookup as attr, but returns the raw string, or an empty one when the attribute is
     * absent.
     */
    private String str(Node n, String a) {
        try {
            return n.getAttributes().getNamedItem(a).getNodeValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies an ARGB BufferedImage into a new RGBA NativeImage of the same size.
     */
    private NativeImage toNative(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        NativeImage ni = new NativeImage(NativeImage.Format.RGBA, w, h, false);
        // converts each ARGB pixel from the BufferedImage one by one
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getRGB(x, y);
                int a = (argb >>> 24) & 0xFF, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
                // NativeImage stores as 0xAABBGGRR
                ni.setPixelRGBA(x, y, (a << 24) | (b << 16) | (g << 8) | r);
            }
        }
        return ni;
    }

    /**
     * Walks the delay list against the time inside the loop. For example, with delays 100,100,200
     * (totalMs 400) and now%400 = 250, t becomes 150, then 50, then -150, so the third frame is
     * returned.
     */
    private ResourceLocation currentFrame(long now) {
        if (frames == null || frames.length == 0) return null;
        // A single frame or a zero loop length means a still image.
        if (frames.length == 1 || totalMs <= 0) return frames[0];
        // Uses absolute millis rather than elapsed time, so the animation phase does not restart
        // at frame 0 when a new screen opens.
        long t = now % totalMs;
        for (int i = 0; i < frames.length; i++) {
            t -= delays[i];
            if (t < 0) return frames[i];
        }
        return frames[0];
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis();
        // Elapsed seconds since init drive the fade-in, the wobble, the drips and the respawn
        // gate.
        float e = (now - this.start) / 1000f;

        double vhs = Config.vhs;
        int W = this.width, H = this.height;

        // Seeded by 40 ms buckets, so flicker and noise hold still within a bucket and change
        // between buckets.
        Random r = new Random(now / 40L);
        // Chroma offset of at least 1 px; for example, chroma 0.5 gives 2, and renderText also
        // uses it as the minimum text split.
        int off = Math.max(1, (int) (Config.chroma * 4));
        // Two sine waves give an irregular sway of up to 2.1 px at vhs 1, scaled by vhs.
        float wob = (float) (Math.sin(e * 7) * 1.5 + Math.sin(e * 23) * 0.6) * (float) vhs;
        // About 6% of buckets dim by 0.25×vhs; flick only feeds the scan-line alpha in the default
        // style.
        float flick = 1f - (r.nextInt(100) < 6 ? 0.25f * (float) vhs : 0f);

        Variant vr = Config.variant;

        // background canvas: solid bg + animation + dimming
        int baseA = (int) (255 * Config.backgroundOpacity);
        if (baseA > 0) {
            g.fill(0, 0, W, H, (baseA << 24) | (vr.bg & 0xFFFFFF));
        }

        ResourceLocation bg = currentFrame(now);
        if (bg != null) {
            // The image is drawn 8 px past every edge so that small wobble offsets do not uncover
            // the screen edges.
            int margin = 8;
            int iw = W + margin * 2, ih = H + margin * 2;

            g.pose().pushPose();
            g.pose().translate(wob, (float) (Math.sin(e * 3.3) * 1.2 * vhs), 0f);
            // Stretches the whole source over the oversized rectangle, ignoring aspect ratio.
            g.blit(bg, -margin, -margin, iw, ih, 0, 0, bgW, bgH, bgW, bgH);

            // Two tinted, translucent copies shifted left and right by twice the chroma offset
            // imitate colour fringing; their alpha uses vhs capped at 1.5.
            if (Config.chroma > 0) {
                int co = off * 2;
                float ga = 0.18f * (float) Math.min(vhs, 1.5);
                g.setColor(1, 0.2f, 0.2f, ga);
                g.blit(bg, -margin - co, -margin, iw, ih, 0, 0, bgW, bgH, bgW, bgH);
                g.setColor(0.2f, 0.4f, 1, ga);
                g.blit(bg, -margin + co, -margin, iw, ih, 0, 0, bgW, bgH, bgW, bgH);
                // Resets the shader colour so later draws are not tinted.
                g.setColor(1, 1, 1, 1);
            }

            int dimA = (int) (Config.backgroundDim * 255);
            if (dimA > 0) {
                // The dim fill sits inside the same pose, so it moves with the image.
                g.fill(-margin, -margin, W + margin, H + margin, dimA << 24);
            }
            g.pose().popPose();
        }

        boolean sh = vr.shake > 0;
        if (sh) {
            // Amplitude starts near 1.8×shake and decays toward 0.5×shake; for example, shake 4 at
            // e=1 gives about 4×(0.5+1.3×0.247) ≈ 3.3.
            double amp = vr.shake * (0.5 + 1.3 * Math.exp(-e * 1.4));
            Random sk = new Random(now / 16L);
            g.pose().pushPose();
            // The pose is pushed before the effects and text and popped after them, so both shake
            // together while the background does not.
            g.pose().translate((sk.nextFloat() - 0.5f) * amp * 2, (sk.nextFloat() - 0.5f) * amp * 2, 0);
        }

        fx(g, W, H, e, now, vhs, flick, vr, r);

        // Top and bottom vignettes fade from an alpha tied to background opacity down to
        // transparent.
        int vg = (int) (0x88 * Config.backgroundOpacity) << 24;
        g.fillGradient(0, 0, W, 70, vg, 0);
        g.fillGradient(0, H - 80, W, H, 0, vg);

        if (Config.showText) renderText(g, W, H, e, off, now);

        if (sh) g.pose().popPose();

        // Past the duration, either respawn (only once, through done) or draw the hint every frame
        // until a click or key press.
        if (e >= Config.duration) {
            if (Config.auto) doRespawn();
            else {
                String hint = Component.translatable("screendeath.respawn_hint").getString();
                g.drawString(this.font, hint, (W - this.font.width(hint)) / 2, H - 40, 0xFFBBBBBB, false);
            }
        }
    }

    /**
     * Draws the overlay chosen by vr.style: 1 glitch, 2 VHS, 3 gore, 4 shatter, 5 void, 6 nothing,
     * and any other value the default scan lines. Styles 3 to 5 seed from start so their shapes
     * stay put, while 1, 2 and the default draw from time-seeded randoms.
     */
    private void fx(GuiGraphics g, int W, int H, float e, long now, double vhs, float flick, Variant vr, Random r) {
        switch (vr.style) {
            case 1: {
                // glitch: scrambled blocks + scan lines
                Random gb = new Random(now / 100L);
                int[] pal = {0xFF3030, 0xFF8000, 0xFFE000, 0x30FF30, 0x00E0E0, 0xE000E0, 0xFFFFFF};
                int rowH = 9;
                for (int y = 0; y < H; y += rowH) {
                    // Each 9 px row gets 0 to 2 blocks, reshuffled every 100 ms.
                    int blocks = gb.nextInt(3);
                    for (int b = 0; b < blocks; b++) {
                        int bx = gb.nextInt(W), bw = 15 + gb.nextInt(Math.max(1, W / 3));
                        int hh = rowH - 1 - gb.nextInt(3);
                        int a = 170 + gb.nextInt(85);
                        g.fill(bx, y, Math.min(W, bx + bw), y + hh, (a << 24) | pal[gb.nextInt(pal.length)]);
                    }
                }
                for (int i = 0; i < 4; i++) {
                    // Uses the shared 40 ms Random, so these lines move on a different clock than
                    // the blocks.
                    int y = r.nextInt(H);
                    g.fill(0, y, W, y + 2, 0x55FF0000);
                    g.fill(0, y + 2, W, y + 4, 0x550000FF);
                }
                // A quarter of buckets wash the screen with a faint palette colour.
                if (gb.nextInt(100) < 25) g.fill(0, 0, W, H, 0x1E000000 | pal[gb.nextInt(pal.length)]);
                break;
            }
            case 2: {
                // vhs: noise + rolling bar + color bars
                int n = (int) (1600 * vhs);
                for (int i = 0; i < n; i++) {
                    int x = r.nextInt(W), y = r.nextInt(H), c = r.nextInt(210);
                    g.fill(x, y, x + 1, y + 1, 0x96000000 | (c << 16) | (c << 8) | c);
                }
                // The bar moves at 240 px/s and wraps over H+40 so it enters and leaves
                // off-screen; for example, H=240 gives a 280 px cycle starting at -20.
                int ty = (int) ((e * 240f) % (H + 40)) - 20;
                g.fill(0, ty, W, ty + 6 + r.nextInt(12), 0x66FFFFFF);
                int[] bars = {0xC0C0C0, 0xC0C000, 0x00C0C0, 0x00C000, 0xC000C0, 0xC00000, 0x0000C0};
                // The colour bars cover the bottom third, split into seven columns of W/7 each.
                int bh = H / 3, by = H - bh, bw = W / bars.length;
                for (int i = 0; i < bars.length; i++) g.fill(i * bw, by, (i + 1) * bw, H, 0x40000000 | bars[i]);
                int pulse = 0x50 + (int) (0x30 * Math.sin(e * 5f));
                g.fillGradient(0, 0, W, 90, pulse << 24, 0);
                break;
            }
            case 3: {
                // gore: blobs + dripping lines + blood frame
                Random bs = new Random(this.start);
                for (int s = 0; s < 7; s++) {
                    int bx = bs.nextInt(W), by = bs.nextInt(H / 2), blobs = 8 + bs.nextInt(10);
                    for (int j = 0; j < blobs; j++) {
                        int rr = 2 + bs.nextInt(9);
                        int ox = bx + bs.nextInt(40) - 20, oy = by + bs.nextInt(30) - 15;
                        int red = 0x60 + bs.nextInt(0x60);
                        g.fill(ox - rr, oy - rr, ox + rr, oy + rr, 0xCC000000 | (red << 16));
                    }
                    // Drips grow with elapsed time at a per-splat speed of 30 to 99 px/s and stop
                    // at the screen bottom.
                    int len = (int) Math.min(H - by, e * (30 + bs.nextInt(70)));
                    g.fill(bx - 1, by, bx + 2, by + len, 0xAA400000);
                    g.fill(bx, by, bx + 1, by + len, 0xCC800000);
                }
                // Border alpha pulses between 0x4B and 0x95.
                int va = 0x70 + (int) (0x25 * Math.sin(e * 4f));
                g.fillGradient(0, 0, W, 120, (va << 24) | 0x300000, 0x300000);
                g.fillGradient(0, H - 140, W, H, 0x300000, (va << 24) | 0x300000);
                g.fillGradient(0, 0, 120, H, (va << 24) | 0x300000, 0x300000);
                g.fillGradient(W - 120, 0, W, H, 0x300000, (va << 24) | 0x300000);
                break;
            }
            case 4: {
                // shatter: radial cracks framing the center
                Random cs = new Random(this.start);
                // Centre is fixed per screen at 40–60% of width and 35–65% of height.
                float cx = W * (0.40f + cs.nextFloat() * 0.20f), cy = H * (0.35f + cs.nextFloat() * 0.30f);
                int max = (int) (Math.max(W, H) * 0.70);
                int lines = 11 + cs.nextInt(6);
                int col = 0xE0000000 | (vr.tint & 0xFFFFFF);
                int shade = 0x40000000;
                for (int i = 0; i < lines; i++) {
                    float ang = cs.nextFloat() * 6.2832f;
                    // Crack length runs from 40 up to just under 40 plus 70% of the larger side.
                    int len = 40 + cs.nextInt(max);
                    g.pose().pushPose();
                    g.pose().translate(cx, cy, 0);
                    // Each crack is a horizontal strip drawn in a pose translated to the centre
                    // and rotated, then popped, so rotations never accumulate.
                    g.pose().mulPose(com.mojang.math.Axis.ZP.rotation(ang));
                    g.fill(0, 0, len, 1, col);
                    g.fill(0, 1, len, 2, shade);
                    // About half the cracks branch from their middle third at up to ±0.8 rad.
                    if (cs.nextBoolean()) {
                        int bx = len / 3 + cs.nextInt(Math.max(1, len / 3));
                        g.pose().translate(bx, 0, 0);
                        g.pose().mulPose(com.mojang.math.Axis.ZP.rotation((cs.nextFloat() - 0.5f) * 1.6f));
                        g.fill(0, 0, len / 2, 1, col);
                    }
                    g.pose().popPose();
                }
                g.fillGradient(0, 0, W, 60, 0x66000000, 0);
                break;
            }
            case 5: {
                // void: dots drifting toward the center + edge darkness
                int cx = W / 2, cy = H / 2, np = 90;
                Random vs = new Random(this.start);
                for (int i = 0; i < np; i++) {
                    float ang = vs.nextFloat() * 6.2832f;
                    // Each dot has its own speed and start offset; phase wraps in 0..1, moving it
                    // from 60% of the larger side inward to the centre as it fades in.
                    float phase = (e * (0.15f + vs.nextFloat() * 0.25f) + vs.nextFloat()) % 1f;
                    float rad = (1f - phase) * Math.max(W, H) * 0.6f;
                    int px = cx + (int) (Math.cos(ang) * rad), py = cy + (int) (Math.sin(ang) * rad);
                    int alpha = (int) (200 * phase);
                    int sz = phase > 0.7f ? 2 : 1;
                    g.fill(px, py, px + sz, py + sz, (alpha << 24) | (vr.tint & 0xFFFFFF));
                }
                int va = 0xC0;
                g.fillGradient(0, 0, W, H / 2, va << 24, 0);
                g.fillGradient(0, H / 2, W, H, 0, va << 24);
                g.fillGradient(0, 0, W / 3, H, 0xA0000000, 0);
                g.fillGradient(W - W / 3, 0, W, H, 0, 0xA0000000);
                break;
            }
            case 6:
                // no extra effects
                break;
            default: { // normal
                // Scan-line alpha example: vhs 1 gives 30, or 22 on a flicker bucket.
                int lineA = Math.min((int) (30 * vhs * flick), 255);
                if (lineA > 0) for (int y = 0; y < H; y += 2) g.fill(0, y, W, y + 1, lineA << 24);
                // The roll band moves at 55 px/s and wraps over H+60, starting 30 px above the
                // top.
                int roll = (int) ((e * 55f) % (H + 60)) - 30;
                for (int i = 0; i < 18; i++) {
                    // The band fades from alpha 36 to 2 across its 18 lines at vhs 1.
                    int alpha = Math.min((int) ((18 - i) * 2 * vhs), 255);
                    g.fill(0, roll + i, W, roll + i + 1, alpha << 24 | vr.tint);
                }
                int n = (int) (70 * vhs);
                for (int i = 0; i < n; i++) {
                    int x = r.nextInt(W), y = r.nextInt(H), w = 1 + r.nextInt(2);
                    g.fill(x, y, x + w, y + 1, r.nextInt(70) << 24 | vr.tint);
                }
                break;
            }
        }
    }

    /**
     * Fades the text in, draws the message three times (two offset copies, then the main colour on
     * top), adds random scissored slices and then the cause line above it.
     */
    private void renderText(GuiGraphics g, int W, int H, float e, int off, long now) {
        Variant v = Config.variant;
        // Alpha ramps from 0 to 255 over 0.5 s and is OR'd into each colour; for example, at
        // e=0.25 it is 127.
        int alpha = (int) (255 * Math.min(1f, e * 2f)) << 24;
        int cx = W / 2, cy = (int) (H * 0.5);

        if (v.style == 1) { // glitchy message box
            int bh = (int) (this.font.lineHeight * 1.8f) + 12; // font line height scaled
            g.fillGradient(0, cy - bh, W, cy, 0, 0xCC000000);
            g.fillGradient(0, cy, W, cy + bh, 0xCC000000, 0);
        }

        Random tr = new Random(now / 80L);
        // Heavy variants shift the whole message by -7..7 px in 30% of 80 ms buckets.
        int jump = (v.heavy && tr.nextInt(100) < 30) ? tr.nextInt(15) - 7 : 0;
        // The split is the larger of the chroma offset and the variant's own value.
        int toff = Math.max(off, v.split);
        drawMsg(g, cx + jump, cy, toff, alpha | v.a);
        drawMsg(g, cx + jump, cy, -toff, alpha | v.b);
        drawMsg(g, cx + jump, cy, 0, alpha | v.main);

        int th = (int) (this.font.lineHeight * 1.8f); // font line height scaled
        int top = cy - th / 2 - 2;
        int base = v.heavy ? 3 : 2, range = v.heavy ? 5 : 3, spread = v.heavy ? 30 : 13;
        // Style 6 never slices; heavy variants always get 3–7 slices, and others get 2–4 in 65% of
        // buckets.
        int slices = v.style == 6 ? 0 : (tr.nextInt(100) < (v.heavy ? 100 : 65) ? base + tr.nextInt(range) : 0);
        for (int i = 0; i < slices; i++) {
            int by = top + tr.nextInt(Math.max(1, th + 4)), bh = 1 + tr.nextInt(v.heavy ? 6 : 4);
            int dx = tr.nextInt(spread) - spread / 2;
            // The scissor limits each extra copy to a thin band, so only that strip appears
            // shifted.
            g.enableScissor(0, by, W, by + bh);
            int col = v.slices[tr.nextInt(v.slices.length)];
            drawMsg(g, cx + jump, cy, dx, alpha | col);
            g.disableScissor();
        }

        if (Config.showCause && !deathCause.isEmpty()) {
            int cw = this.font.width(deathCause);
            // The cause alpha follows the fade but is capped at 0xAA.
            g.drawString(this.font, deathCause, (W - cw) / 2, cy - 26,
                    (Math.min(alpha >>> 24, 0xAA) << 24) | 0xAAAAAA, false);
        }
    }

    /**
     * Draws the message centred horizontally on cx+dx at 1.8× scale, with push and pop keeping the
     * pose change local.
     */
    private void drawMsg(GuiGraphics g, int cx, int cy, float dx, int color) {
        g.pose().pushPose();
        g.pose().translate(cx + dx, cy, 0f);
        g.pose().scale(1.8f, 1.8f, 1f);
        int tw = this.font.width(this.message);
        g.drawString(this.font, this.message, -tw / 2, -4, color, false);
        g.pose().popPose();
    }

    /**
     * The done guard limits this screen to one respawn call.
     */
    private void doRespawn() {
        if (done) return;
        done = true;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.respawn();
    }

    /**
     * Before the duration, clicks get default handling; after it, any click respawns.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if ((Util.getMillis() - start) / 1000f >= Config.duration) {
            doRespawn();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Unlike mouseClicked, super is never called, so before the duration keys get no screen
        // handling here.
        if ((Util.getMillis() - start) / 1000f >= Config.duration) {
            doRespawn();
            return true;
        }
        return false;
    }

    /**
     * Escape cannot close the screen.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    /**
     * Not a pause screen, so in single player the game keeps running behind it.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
