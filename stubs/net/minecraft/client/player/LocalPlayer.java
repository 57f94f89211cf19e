// Stand-in for Minecraft's client player: respawn() restores health and posts the respawn event, as
// single-player's own server does.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class LocalPlayer extends Player {
    public void respawn() {
        health = 20.0F;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }
}
