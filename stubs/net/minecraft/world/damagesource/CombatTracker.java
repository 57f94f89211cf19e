// Stand-in for Minecraft's combat tracker: the death message comes from the last damage taken.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;

public class CombatTracker {
    private String lastCause;

    public void recordDamage(String cause) { lastCause = cause; }

    public Component getDeathMessage() {
        return Component.literal(lastCause == null ? "Player died" : "Player " + lastCause);
    }
}
