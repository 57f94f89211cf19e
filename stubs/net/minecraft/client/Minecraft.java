// Stand-in for the game's client: its player, screen, font, options, sounds and textures.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /**
     * A fixed GUI size, where the game derives it from the window and the GUI scale.
     */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    public LocalPlayer player;
    public Screen screen;

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    /**
     * Passing null only clears the screen here. Minecraft's setScreen opens a death screen instead
     * when the player is dead.
     */
    public void setScreen(Screen next) {
        if (next != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(screen, next);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            next = event.getNewScreen();
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
        screen = next;
        System.out.println("[screen] " + (next == null ? "closed" : next.getClass().getSimpleName()));
    }

    public static class Options {
        public boolean hideGui;
    }
}
