// Stand-in for the host's net.minecraft.client.resources.DefaultPlayerSkin: the default skin a player id gets.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {
    }

    private static int index(UUID id) {
        return Math.floorMod(id.hashCode(), NAMES.length * 2);
    }

    // The skin texture for a player id.
    public static ResourceLocation m_118627_(UUID id) {
        int i = index(id);
        String model = i % 2 == 0 ? "slim" : "wide";
        return new ResourceLocation("minecraft", "textures/entity/player/" + model + "/" + NAMES[i / 2] + ".png");
    }

    // The arm model for a player id: "slim" or "default".
    public static String m_118629_(UUID id) {
        return index(id) % 2 == 0 ? "slim" : "default";
    }
}
