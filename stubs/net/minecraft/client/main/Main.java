// Stand-in for the game's client main: a short example that plays the game's part for one life.
// It loads the mod as Forge does, then ticks at 20 a second, opens the death screen when the player
// dies and deals damage, printing what happens and saving a few frames as PNG in run/screenshots/.
package net.minecraft.client.main;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import ralvavik.screendeath.ClientEvents;
import ralvavik.screendeath.Config;
import ralvavik.screendeath.DeathCinematicScreen;
import ralvavik.screendeath.Screendeath;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft mc = loadMod(Path.of("run"));
        Path shots = Files.createDirectories(Path.of("run", "screenshots"));
        health(mc);
        for (int i = 0; i < 20; i++) tick(mc);

        hit(mc, "fell from a high place", 20.0F);
        mc.setScreen(new DeathScreen(mc.player.getCombatTracker().getDeathMessage(), false));
        long died = System.currentTimeMillis();
        GuiGraphics last = null;
        for (int n = 0; mc.player.isDeadOrDying(); n++) {
            last = tick(mc);
            if (n == 10) save(last, shots.resolve("scene-start.png"));
            // The game's own death screen waits for its respawn button; the scene does when
            // auto_respawn is off, until it has run its course.
            boolean ended = System.currentTimeMillis() - died >= Config.duration * 1000 + 100;
            if (mc.screen instanceof DeathScreen || ended && !Config.auto) mc.screen.mouseClicked(0, 0, 0);
        }
        save(last, shots.resolve("scene-end.png"));
        health(mc);

        for (int i = 0; i < 10; i++) tick(mc);
        save(tick(mc), shots.resolve("hud-immune.png"));
        hit(mc, "was slain by Zombie", 4.0F);
        while (System.currentTimeMillis() < ClientEvents.immunityUntil) tick(mc);
        tick(mc);
        hit(mc, "was slain by Zombie", 4.0F);
        System.out.println("Frames saved in " + shots);
    }

    /** Does the loader's part: opens OpenAL, constructs the mod, registers its subscribers and loads its configs. */
    public static Minecraft loadMod(Path gameDir) throws Exception {
        FMLPaths.gameDir = gameDir;
        openSound();
        new Screendeath();
        // Registers both classes without the dist check Forge applies to @EventBusSubscriber.
        for (Class<?> c : List.of(Config.class, ClientEvents.class)) {
            Mod.EventBusSubscriber.Bus bus = c.getAnnotation(Mod.EventBusSubscriber.class).bus();
            (bus == Mod.EventBusSubscriber.Bus.MOD ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
        }
        for (ModConfig config : ModLoadingContext.get().configs) config.load();
        Minecraft mc = Minecraft.getInstance();
        mc.player = new LocalPlayer();
        return mc;
    }

    // As the game's sound engine: the default device, or none and silence.
    private static void openSound() {
        try {
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0L) throw new IllegalStateException("no default device");
            long context = ALC10.alcCreateContext(device, (IntBuffer) null);
            ALC10.alcMakeContextCurrent(context);
            AL.createCapabilities(ALC.createCapabilities(device));
        } catch (Throwable t) {
            System.out.println("[sound] OpenAL did not open (" + t.getMessage() + "); custom sounds stay silent");
        }
    }

    /** One game tick and its frame: the open screen, or else the HUD and RenderGuiEvent.Post. */
    public static GuiGraphics tick(Minecraft mc) throws InterruptedException {
        // Each call ticks once and renders once; the game renders frames apart from its 20 Hz
        // ticks.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        GuiGraphics g = new GuiGraphics(mc);
        if (mc.screen != null) {
            mc.screen.render(g, 0, 0, 0.0F);
        } else {
            g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xFF7BA4D9);
            g.fill(g.guiWidth() / 2 - 91, g.guiHeight() - 22, g.guiWidth() / 2 + 91, g.guiHeight(), 0xC0000000);
            g.drawString(mc.font, "Health " + mc.player.getHealth(), g.guiWidth() / 2 - 88, g.guiHeight() - 34, 0xFFFF5555, true);
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        Thread.sleep(50);
        return g;
    }

    private static void hit(Minecraft mc, String cause, float amount) {
        boolean taken = mc.player.hurt(cause, amount);
        System.out.println("[hit] " + amount + (taken ? " taken" : " cancelled") + ", health " + mc.player.getHealth());
    }

    private static void health(Minecraft mc) {
        System.out.println("[player] health " + mc.player.getHealth() + (mc.player.isDeadOrDying() ? ", dead" : ""));
    }

    private static void save(GuiGraphics g, Path file) throws Exception {
        ImageIO.write(g.image, "png", file.toFile());
        System.out.println("[frame] " + file);
    }
}
