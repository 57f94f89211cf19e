// Stand-in for Minecraft's death screen: a red veil, the title and the cause; a click is its
// respawn button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.literal("You Died!"));
        this.causeOfDeath = causeOfDeath;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0x60500000, 0xA0803030);
        g.drawString(font, title.getString(), (width - font.width(title.getString())) / 2, 60, 0xFFFFFFFF, true);
        g.drawString(font, causeOfDeath.getString(), (width - font.width(causeOfDeath.getString())) / 2, 85, 0xFFFFFFFF, true);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any click respawns at once; the game's buttons work only after a delay.
        minecraft.player.respawn();
        minecraft.setScreen(null);
        return true;
    }
}
