// Stand-in for the host's net.minecraft.world.level.block.SoundType: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds a kind of block makes, named after the material. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType f_154654_ = new SoundType("amethyst_block");
    public static final SoundType f_154662_ = new SoundType("dripstone_block");

    private final String material;
    private final SoundEvent stepSound;
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    /**
     * The game passes volume, pitch and five sound events, hit and fall among them; this stub
     * derives three from the material name and has no volume or pitch.
     */
    public SoundType(String material) {
        this.material = material;
        this.stepSound = SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", "block." + material + ".step"));
        this.breakSound = SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", "block." + material + ".break"));
        this.placeSound = SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", "block." + material + ".place"));
    }

    public SoundEvent m_56775_() {
        return stepSound;
    }

    public SoundEvent breakSound() {
        return breakSound;
    }

    public SoundEvent placeSound() {
        return placeSound;
    }

    @Override
    public String toString() {
        return "SoundType[" + material + "]";
    }
}
