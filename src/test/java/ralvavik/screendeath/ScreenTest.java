/*
 * Drives the mod's death scene through the stub game. The mod replaces the DeathScreen that die()
 * opens unless instant_respawn is off. Each variant draws its background colour and the configured
 * message. A PNG or GIF from the backgrounds folder is drawn under the scene, and GIF frames
 * change with their delays. The scene respawns the player by itself after scene_duration_seconds,
 * or, with auto_respawn off, waits for input that counts only once that time has passed.
 */
package ralvavik.screendeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;

class ScreenTest extends ModTest {
    /**
     * The name of the javax.imageio GIF metadata format, used to read each frame's metadata tree
     * and to write the edited tree back.
     */
    private static final String GIF = "javax_imageio_gif_image_1.0";

    @Test
    void deathScreenBecomesTheSceneOnlyWithInstantRespawn() {
        // With the default config, the DeathScreen that die() opens is swapped for the mod's
        // scene.
        die();
        assertInstanceOf(DeathCinematicScreen.class, mc.screen);

        // With instant_respawn off, the game's DeathScreen is left in place.
        configure("[cinematic]\ninstant_respawn = false\n", "");
        die();
        assertInstanceOf(DeathScreen.class, mc.screen);
    }

    @Test
    void eachVariantDrawsItsBackgroundAndTheMessage() {
        for (Variant v : Variant.values()) {
            // Config names are the enum names in lower case. v.bg is the colour the variant's
            // background must cover in more than 1000 pixels.
            configure("[cinematic]\ndeath_variant = \"" + v.name().toLowerCase() + "\"\nmessages = [\"Otra vez\"]\n", "");
            die();
            GuiGraphics g = tick();
            // The glitch style tints the whole screen in about one 100 ms step of four, so a clear frame is awaited.
            for (int i = 0; i < 20 && count(g.image, 0, 0, g.guiWidth(), g.guiHeight(), v.bg) <= 1000; i++) g = tick();
            // 1000 pixels is under 1 percent of the 480 by 270 = 129600 pixel frame, so this
            // checks that the colour is there, not that it fills the screen.
            assertTrue(count(g.image, 0, 0, g.guiWidth(), g.guiHeight(), v.bg) > 1000, v.name());
            assertTrue(g.texts.contains("Otra vez"), v.name());
        }

        configure("[cinematic]\nshow_text = false\n", "");
        die();
        // With show_text off, the scene draws no string at all, not even a message.
        assertEquals(List.of(), tick().texts);

        configure("[cinematic]\nshow_death_cause = true\n", "");
        die();
        // With show_death_cause on, the death message from the stub's combat tracker is drawn as
        // the scene's text.
        assertTrue(tick().texts.contains("Player fell from a high place"));
    }

    @Test
    void pngBackgroundIsDrawnUnderTheScene() throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        // One opaque colour, so any pixel of the drawn image can be compared exactly.
        fill(img, 0xFF20C040);
        ImageIO.write(img, "png", modDir().resolve("backgrounds/green.png").toFile());
        // scene() turns off the variant, the text, the chromatic aberration and the dimming, so
        // only the image and the vignette change the frame.
        configure(scene("green.png"), "");
        die();
        GuiGraphics g = tick();
        // The centre pixel has to come through unchanged, which shows that nothing is tinted over
        // the middle.
        assertEquals(0xFF20C040, g.image.getRGB(g.guiWidth() / 2, g.guiHeight() / 2));
        assertTrue(g.image.getRGB(g.guiWidth() / 2, 1) != 0xFF20C040, "the vignette is drawn over it");
    }

    @Test
    void gifFramesComeInTurnByTheirDelays() throws Exception {
        // Red for 100 ms and cleared after, then blue on the left half with no delay, which plays
        // as 100 ms: 200 ms a loop.
        try (ImageOutputStream out = ImageIO.createImageOutputStream(modDir().resolve("backgrounds/flash.gif").toFile())) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Each row holds the colour, the delay in hundredths of a second and the width. Red is
            // 8 wide for 10, which is 100 ms. Blue is 4 wide, the left half of the 8-pixel canvas,
            // with delay 0.
            for (int[] frame : new int[][]{{0xFFFF0000, 10, 8}, {0xFF0000FF, 0, 4}}) {
                BufferedImage img = new BufferedImage(frame[2], 8, BufferedImage.TYPE_INT_RGB);
                fill(img, frame[0]);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(GIF);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                // Disposing to the background clears the red after its turn, so the blue frame's
                // right half has nothing under it.
                control.setAttribute("disposalMethod", "restoreToBackgroundColor");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", String.valueOf(frame[1]));
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                // Writes the edited tree back, so the frame is written with this graphic control
                // extension.
                meta.setFromTree(GIF, root);
                writer.writeToSequence(new IIOImage(img, null, meta), null);
            }
            writer.endWriteSequence();
        }
        // With background_opacity 0, an undrawn pixel stays 0, fully transparent, which the
        // right-half check below relies on.
        configure(scene("flash.gif") + "background_opacity = 0.0\n", "");
        die();
        int red = 0, blue = 0;
        for (int i = 0; i < 40; i++) {
            Thread.sleep(15);
            // A new GuiGraphics for each frame, so every image starts transparent and no earlier
            // frame shows through.
            GuiGraphics g = new GuiGraphics(mc);
            // The render is bracketed with Util.getMillis, the clock the scene can read, to know
            // which 100 ms turn it was drawn in.
            long before = Util.getMillis();
            mc.screen.render(g, 0, 0, 0.0F);
            long after = Util.getMillis();
            int left = g.image.getRGB(g.guiWidth() / 4, g.guiHeight() / 2), right = g.image.getRGB(g.guiWidth() * 3 / 4, g.guiHeight() / 2);
            if (left == 0xFFFF0000) red++;
            if (left == 0xFF0000FF) blue++;
            // A frame whose render crossed a 100 ms boundary may show either GIF frame, so only
            // its colours are counted. For example, before 1395 and after 1402 give 13 and 14, and
            // the frame is skipped.
            if (before / 100 != after / 100) continue;
            // before % 200 below 100 is the red turn. For example, 1250 gives 50, which is red,
            // and 1370 gives 170, which is blue.
            assertEquals(before % 200 < 100 ? 0xFFFF0000 : 0xFF0000FF, left);
            // The right half is red in the red turn but empty in the blue turn, because the blue
            // frame covers only the left half and the red was cleared.
            assertEquals(before % 200 < 100 ? 0xFFFF0000 : 0, right);
        }
        // 40 frames at 15 ms or more each span at least 600 ms, three loops of 200 ms, so both
        // colours must have been seen.
        assertTrue(red > 0 && blue > 0);
    }

    @Test
    void sceneRespawnsByItselfOnceItsTimeHasPassed() throws Exception {
        configure("[cinematic]\nscene_duration_seconds = 1\n", "");
        die();
        long died = System.currentTimeMillis();
        // Ticks of about 50 ms for up to 3 s. Until 1 s has passed, the player must still be dead,
        // so the scene can't respawn early.
        while (mc.screen != null && System.currentTimeMillis() - died < 3000) {
            assertTrue(mc.player.isDeadOrDying() || System.currentTimeMillis() - died >= 1000);
            tick();
        }
        // The scene closed itself within the 3 s and left the player alive at full health.
        assertNull(mc.screen);
        assertEquals(20.0F, mc.player.getHealth());
    }

    @Test
    void withoutAutoRespawnOnlyInputAfterTheSceneRespawns() throws Exception {
        configure("[cinematic]\nscene_duration_seconds = 1\nauto_respawn = false\n", "");
        die();
        Screen scene = mc.screen;
        long died = System.currentTimeMillis();
        // The scene is not a pause screen.
        assertFalse(scene.isPauseScreen());
        // Before the 1 s scene ends, a click and Escape (key 256) are both refused, and neither
        // the prompt nor a respawn happens.
        assertFalse(scene.mouseClicked(10, 10, 0));
        assertFalse(scene.keyPressed(256, 1, 0));
        assertFalse(tick().texts.contains("Click or press a key to respawn"));
        assertSame(scene, mc.screen);
        assertTrue(mc.player.isDeadOrDying());

        // 1100 ms after the death, past the 1 s scene. Only then does the prompt show, while the
        // player stays dead until input comes.
        sleepUntil(died + 1100);
        assertTrue(tick().texts.contains("Click or press a key to respawn"));
        assertTrue(mc.player.isDeadOrDying());
        // The click is now accepted, and the next tick finds the screen closed and the player at
        // 20 health.
        assertTrue(scene.mouseClicked(10, 10, 0));
        tick();
        assertNull(mc.screen);
        assertEquals(20.0F, mc.player.getHealth());
    }

    private static String scene(String background) {
        // Client config for image tests: no variant, no text, no aberration, and an image
        // background from the backgrounds folder with no dimming.
        return "[cinematic]\ndeath_variant = \"none\"\nshow_text = false\n[effect]\nchromatic_aberration = 0.0\n"
                + "[background]\nuse_image_or_gif = true\nbackground_image = \"" + background + "\"\nbackground_dim = 0.0\n";
    }

    private static void fill(BufferedImage img, int argb) {
        // Paints the whole image one colour. new Color(argb, true) keeps the alpha byte.
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
    }
}
