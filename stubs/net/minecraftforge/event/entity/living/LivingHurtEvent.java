// Stand-in for Forge's hurt event; cancelling it drops the damage.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingHurtEvent extends Event {
    private final LivingEntity entity;

    /**
     * The amount is dropped; Forge keeps it for getAmount and setAmount.
     */
    public LivingHurtEvent(LivingEntity entity, float amount) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
