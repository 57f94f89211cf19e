/*
 * Gives players damage immunity for a while after respawning. The respawn event stores an expiry
 * time per player UUID, and the hurt event cancels damage to that player until then. The first hit
 * after expiry removes the entry.
 */
package ralvavik.screendeath;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ImmunityHandler {

    private static final Map<UUID, Long> UNTIL = new HashMap<>();

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!Config.immunityEnabled || Config.immunitySeconds <= 0) return;
        // For example, 3 seconds stores now+3000 ms, and a later respawn overwrites it.
        UNTIL.put(event.getEntity().getUUID(), System.currentTimeMillis() + (long) (Config.immunitySeconds * 1000));
    }

    @SubscribeEvent
    public static void onDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        Long u = UNTIL.get(p.getUUID());
        if (u == null) return;
        if (System.currentTimeMillis() < u) {
            event.setCanceled(true);
        } else {
            UNTIL.remove(p.getUUID());
        }
    }
}
