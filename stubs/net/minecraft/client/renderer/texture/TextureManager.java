// Stand-in for Minecraft's texture manager: ids to textures, a new one replacing the old.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, DynamicTexture texture) { textures.put(id, texture); }

    public DynamicTexture getTexture(ResourceLocation id) { return textures.get(id); }
}
