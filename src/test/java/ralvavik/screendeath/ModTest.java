package ralvavik.screendeath;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

/** Loads the mod once, as the example does, into a game dir of its own; each test starts alive with the default configs. */
abstract class ModTest {
    static final Minecraft mc;

    static {
        try {
            // Each JVM run gets a fresh temp game dir, so configs and mod folders start empty and
            // run/ is left alone.
            mc = Main.loadMod(Files.createTempDirectory("screendeath"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Path modDir() { return FMLPaths.CONFIGDIR.get().resolve("screendeath"); }

    /** Writes the client and server TOML files and loads them as the loader does. */
    static void configure(String client, String server) {
        try {
            Files.writeString(modDir().resolve("screendeath-client.toml"), client);
            Files.writeString(modDir().resolve("screendeath-server.toml"), server);
            // Reloading every registered config makes the new values visible in Config as soon as
            // this returns.
            for (ModConfig config : ModLoadingContext.get().configs) config.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @BeforeEach
    void alive() {
        configure("", "");
        mc.setScreen(null);
        ClientEvents.immunityUntil = 0L;
        mc.getSoundManager().playing.clear();
        // A tick with no player clears the mod's death state; one with the new player stops what loops.
        mc.player = null;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        mc.player = new LocalPlayer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The player takes fatal damage and the game opens its death screen. */
    static void die() {
        // 20 damage takes all 20 health of a new player.
        mc.player.hurt("fell from a high place", 20.0F);
        mc.setScreen(new DeathScreen(mc.player.getCombatTracker().getDeathMessage(), false));
    }

    static GuiGraphics tick() {
        try {
            return Main.tick(mc);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts pixels of exactly argb in the half-open box [x1, x2) × [y1, y2), so (0, 20, 59, 230)
     * covers 59 × 210 = 12390.
     */
    static int count(BufferedImage img, int x1, int y1, int x2, int y2, int argb) {
        int n = 0;
        for (int y = y1; y < y2; y++) for (int x = x1; x < x2; x++) if (img.getRGB(x, y) == argb) n++;
        return n;
    }

    static void sleepUntil(long millis) throws InterruptedException {
        // A deadline already past sleeps 0, since Thread.sleep rejects a negative time.
        Thread.sleep(Math.max(0L, millis - System.currentTimeMillis()));
    }
}
