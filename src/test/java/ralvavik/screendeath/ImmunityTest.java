/*
 * Checks the respawn immunity that the server config controls. While it lasts, hits are refused
 * and leave health at 20, and the HUD shows an "Immune" countdown over a disturbed left border.
 * Both end once ClientEvents.immunityUntil has passed. Each case writes immunity_seconds or
 * immunity_enabled before it respawns, on top of the empty configs ModTest loads before each test.
 */
package ralvavik.screendeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;

class ImmunityTest extends ModTest {
    /**
     * The HUD background that Main.tick fills when no screen is open, so any other colour in the
     * sampled strip comes from the overlay.
     */
    private static final int SKY = 0xFF7BA4D9;

    /**
     * Ticks after the death and after the respawn, so the tick handlers see the player dead and
     * then alive, in that order.
     */
    private static void respawn() {
        die();
        tick();
        mc.player.respawn();
        tick();
    }

    @Test
    void hitsAreCancelledOnlyWhileImmune() throws Exception {
        configure("", "immunity_seconds = 1.0\n");
        respawn();
        assertFalse(mc.player.hurt("was slain by Zombie", 4.0F));
        assertEquals(20.0F, mc.player.getHealth());
        // 1100 ms passes the 1.0 s window with a margin, so the second hit lands after immunity
        // and takes health from 20 to 16.
        Thread.sleep(1100);
        assertTrue(mc.player.hurt("was slain by Zombie", 4.0F));
        assertEquals(16.0F, mc.player.getHealth());

        configure("", "immunity_enabled = false\n");
        respawn();
        assertTrue(mc.player.hurt("was slain by Zombie", 4.0F));
    }

    @Test
    void overlayGlitchesTheBorderAndCountsDownWhileImmune() throws Exception {
        configure("", "immunity_seconds = 2.0\n");
        respawn();
        GuiGraphics g = tick();
        assertTrue(g.texts.contains("Immune: 2 s"));
        // The left border strip, below the countdown and clear of the hotbar.
        assertTrue(count(g.image, 0, 20, 59, 230, SKY) < 59 * 210);

        configure("[effect]\nglitch_enabled = false\n", "immunity_seconds = 2.0\n");
        g = tick();
        // 59 by 210 is every pixel of the strip (x 0 to 58, y 20 to 229), so an all-sky strip
        // means nothing was drawn over it.
        assertEquals(59 * 210, count(g.image, 0, 20, 59, 230, SKY));
        assertFalse(g.texts.stream().anyMatch(t -> t.startsWith("Immune")));

        configure("", "immunity_seconds = 2.0\n");
        // Waits until the deadline the mod set at respawn, so the next frame is drawn with
        // immunity over.
        sleepUntil(ClientEvents.immunityUntil);
        g = tick();
        assertEquals(59 * 210, count(g.image, 0, 20, 59, 230, SKY));
        assertFalse(g.texts.stream().anyMatch(t -> t.startsWith("Immune")));
    }

    @Test
    void joiningAWorldIsNotARespawn() {
        die();
        tick();
        // Leaving the world and joining with a new player, as between tests.
        alive();
        // alive() posts one tick with no player and one with a new LocalPlayer, and that change of
        // player must start neither immunity nor a sound, even right after a death.
        assertEquals(0L, ClientEvents.immunityUntil);
        assertTrue(mc.getSoundManager().playing.isEmpty());
    }
}
