// Stand-in for Minecraft's living entity: health, dead or dying at zero, and damage that Forge's
// LivingHurtEvent can cancel.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.damagesource.CombatTracker;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity {
    private final UUID uuid = UUID.randomUUID();
    private final CombatTracker combatTracker = new CombatTracker();
    protected float health = 20.0F;

    public UUID getUUID() { return uuid; }

    public float getHealth() { return health; }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    public CombatTracker getCombatTracker() { return combatTracker; }

    /** Returns false when the hurt event was cancelled and no damage was taken. */
    public boolean hurt(String cause, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, amount))) return false;
        combatTracker.recordDamage(cause);
        // Takes the raw amount; Minecraft applies armor and invulnerability time first.
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
