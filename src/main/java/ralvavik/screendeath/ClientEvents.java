/*
 * Watches the client player's health every tick to detect the moment of death and the moment of
 * respawn. On death it can swap the death screen for the cinematic screen and start a death sound;
 * on respawn it closes that screen, sets an immunity deadline and starts a respawn sound. The
 * static fields hold the previous dead state and the handles of any looping sounds, so later ticks
 * can stop them through stopDeath and stopRespawn. The immunity deadline also drives onRenderGui,
 * which draws coloured dashes near the screen edges and a countdown until the deadline passes.
 */
package ralvavik.screendeath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/** Replaces the vanilla death screen with the cinematic, runs the immunity glitch overlay and death/respawn sounds. */
@Mod.EventBusSubscriber(modid = "screendeath", value = Dist.CLIENT)
public class ClientEvents {

    /** Epoch-millis until which post-respawn immunity is active. */
    public static long immunityUntil = 0L;

    /**
     * Dead state from the previous tick; comparing it with the current state yields the death and
     * respawn edges, so each sound starts once rather than on every tick.
     */
    private static boolean wasDead = false;
    /**
     * A non-zero id is stored only for looping streamed sounds; zero means there is nothing to
     * stop.
     */
    private static int deathSrc = 0;       // Sfx source id (when the file is streamed)
    private static int respawnSrc = 0;
    /**
     * Stored only for looping vanilla sounds, since one-shots end by themselves and are never
     * stopped.
     */
    private static SoundInstance deathInst = null;  // vanilla SoundInstance
    private static SoundInstance respawnInst = null;
    /**
     * Lazily cached by tridentSound; a null lookup is not cached, so the lookup is retried on the
     * next call.
     */
    private static SoundEvent trident = null;

    /** Broken-screen glitch palette. */
    private static final int[] PAL = {0xFF4D4D, 0x4DFFFF, 0x4DFF4D, 0xFFD24D, 0xFF4DFF, 0xFFFFFF};

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // With instant respawn off, the vanilla death screen is left untouched and only the sounds
        // and immunity run.
        if (!Config.instantRespawn) return;
        if (event.getNewScreen() instanceof DeathScreen) event.setNewScreen(new DeathCinematicScreen());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the edge detection runs once per tick instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        // With no player, such as in menus or between worlds, the flag is cleared, so the next
        // player seen alive produces no respawn edge.
        if (mc.player == null) { wasDead = false; return; }

        Sfx.tick();

        boolean dead = mc.player.getHealth() <= 0.0F || mc.player.isDeadOrDying();

        // On the death edge, any respawn loop still playing is stopped first so the two voices
        // never overlap.
        if (!wasDead && dead) {
            stopRespawn();
            playVoice(Sounds.DEATH.get(), Config.deathSound, (float) Config.deathPitch, Config.deathLoop, 0);
        }
        if (wasDead && !dead) {
            stopDeath();
            // The cinematic is closed only if it is still the open screen, so any other screen
            // opened in the meantime stays open.
            if (mc.screen instanceof DeathCinematicScreen) mc.setScreen(null);
            if (Config.immunityEnabled && Config.immunitySeconds > 0.0) {
                // For example, 30 immunity seconds put the deadline 30000 ms after now.
                immunityUntil = System.currentTimeMillis() + (long) (Config.immunitySeconds * 1000.0);
            }
            // Looping is allowed only when an immunity window exists to end it; otherwise the
            // check below would stop the loop on the same tick, because the deadline lies in the
            // past.
            boolean rloop = Config.respawnLoop && Config.immunityEnabled && Config.immunitySeconds > 0.0;
            playVoice(tridentSound(), Config.respawnSound, (float) Config.respawnPitch, rloop, 1);
        }
        // Ends a looping respawn sound once the immunity deadline passes, whichever path (streamed
        // or vanilla) played it.
        if ((respawnSrc != 0 || respawnInst != null) && System.currentTimeMillis() >= immunityUntil) stopRespawn();
        wasDead = dead;
    }

    private static SoundEvent tridentSound() {
        if (trident == null) trident = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("item.trident.return"));
        // Falls back to the mod's own respawn sound when the trident sound is not registered.
        return (trident != null) ? trident : Sounds.RESPAWN.get();
    }

    private static void stopDeath() {
        if (deathSrc != 0) { Sfx.stop(deathSrc); deathSrc = 0; }
        if (deathInst != null) { Minecraft.getInstance().getSoundManager().stop(deathInst); deathInst = null; }
    }

    private static void stopRespawn() {
        if (respawnSrc != 0) { Sfx.stop(respawnSrc); respawnSrc = 0; }
        if (respawnInst != null) { Minecraft.getInstance().getSoundManager().stop(respawnInst); respawnInst = null; }
    }

    /**
     * Play a one-shot or looping voice. A custom file goes through the {@link Sfx} streamer;
     * otherwise the sound event plays as a vanilla {@link SimpleSoundInstance}.
     * {@code slot} 0 = death, 1 = respawn.
     */
    private static void playVoice(SoundEvent ev, String custom, float pitch, boolean loop, int slot) {
        // The null-event check also blocks custom files, even though the streamed path never uses
        // the event.
        if (!Config.soundEnabled || Config.soundVolume <= 0.0 || ev == null) return;
        float v = (float) Config.soundVolume;

        // A custom file that exists under config/screendeath/sounds wins over the sound event.
        Path f = filePath(custom);
        if (f != null) {
            int src = Sfx.play(f, v, pitch, loop);
            // Only looping ids are kept; one-shot streams are left to finish on their own.
            if (loop) { if (slot == 0) deathSrc = src; else respawnSrc = src; }
            return;
        }
        SoundInstance inst = loop ? loopInstance(ev, v, pitch)
                : SimpleSoundInstance.forUI(ev, pitch, v);
        Minecraft.getInstance().getSoundManager().play(inst);
        if (loop) { if (slot == 0) deathInst = inst; else respawnInst = inst; }
    }

    /** The config file path, or null if not set / missing. */
    private static Path filePath(String custom) {
        // Names are trimmed, so a blank or whitespace-only name selects the default sound event.
        if (custom == null || custom.trim().isEmpty()) return null;
        Path f = FMLPaths.CONFIGDIR.get().resolve("screendeath").resolve("sounds").resolve(custom.trim());
        // A missing file falls back to the sound event instead of failing.
        return Files.exists(f) ? f : null;
    }

    /** Build a looping vanilla instance (relative to the listener, full volume at the ears). */
    private static SoundInstance loopInstance(SoundEvent ev, float v, float pitch) {
        // Looping with no delay, no attenuation and a relative position of 0,0,0, so the volume
        // does not depend on where the player stands.
        return new SimpleSoundInstance(ev.getLocation(), SoundSource.MASTER, v, pitch,
                RandomSource.create(), true, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }

    /** Jagged corruption lines on the intact HUD during immunity (post-respawn, never death). */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!Config.glitchEnabled || Config.glitchIntensity <= 0.0) return;
        long now = System.currentTimeMillis();
        // immunityUntil starts at 0, so nothing draws before the first respawn.
        if (now >= immunityUntil) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        double intensity = Config.glitchIntensity;
        float remaining = (immunityUntil - now) / 1000.0F;
        // The share of immunity left, with the divisor floored at 1 s to avoid dividing by zero;
        // fade reaches 1 until the last quarter. For example, 6 s left of 30 gives fraction 0.2
        // and fade 0.8.
        float fraction = Math.min(1.0F, remaining / (float) Math.max(1.0, Config.immunitySeconds));
        float fade = Math.min(1.0F, fraction * 4.0F);

        // Seeding with now / 70 repeats the same pattern for 70 ms, so the glitch jumps about 14
        // times a second instead of every frame.
        Random rnd = new Random(now / 70L);
        // Dashes stay in strips 22% of the shorter side deep; a 480x270 GUI gives 59-pixel strips
        // along each edge.
        int band = (int) (Math.min(w, h) * 0.22);
        // Intensity 1.0 draws 34 dashes and 2.0 draws 68.
        int count = (int) (34.0 * intensity);
        for (int i = 0; i < count; ++i) {
            int x, y;
            // Each of the four edges (top, bottom, left, right) is picked with equal chance.
            switch (rnd.nextInt(4)) {
                case 0 -> { x = rnd.nextInt(w); y = rnd.nextInt(band); }
                case 1 -> { x = rnd.nextInt(w); y = h - 1 - rnd.nextInt(band); }
                case 2 -> { x = rnd.nextInt(band); y = rnd.nextInt(h); }
                default -> { x = w - 1 - rnd.nextInt(band); y = rnd.nextInt(h); }
            }
            int len = 3 + rnd.nextInt(18);
            int thick = 1 + rnd.nextInt(3);
            // Base alpha is 110–229, scaled down by fade; near-invisible dashes with alpha 6 or
            // less are skipped.
            int alpha = (int) ((110 + rnd.nextInt(120)) * fade);
            // The alpha goes into the top byte and is ORed onto a random palette RGB.
            if (alpha > 6) g.fill(x, y, x + len, y + thick, (Math.min(alpha, 255) << 24) | PAL[rnd.nextInt(PAL.length)]);
        }

        // Rounding up shows 1 during the last fractional second instead of 0.
        int secs = (int) Math.ceil(remaining);
        String txt = Component.translatable("screendeath.immune", secs).getString();
        g.drawString(mc.font, txt, (w - mc.font.width(txt)) / 2, 6, 0xFFFF55FF, true);
    }
}
