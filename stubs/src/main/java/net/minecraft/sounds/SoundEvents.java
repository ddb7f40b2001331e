// Stand-in for the host's net.minecraft.sounds.SoundEvents: only what the mods call.
package net.minecraft.sounds;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's own sounds that the mods name; each has the id "minecraft:" + its field name. */
public final class SoundEvents {

    private static final Map<ResourceLocation, SoundEvent> BY_ID = new LinkedHashMap<>();

    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final SoundEvent f_11673_ = register("f_11673_");
    public static final SoundEvent f_11685_ = register("f_11685_");
    public static final SoundEvent f_11687_ = register("f_11687_");
    public static final SoundEvent f_11699_ = register("f_11699_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11708_ = register("f_11708_");
    public static final SoundEvent f_11736_ = register("f_11736_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11745_ = register("f_11745_");
    public static final SoundEvent f_11749_ = register("f_11749_");
    public static final SoundEvent f_11789_ = register("f_11789_");
    public static final SoundEvent f_11792_ = register("f_11792_");
    public static final SoundEvent f_11797_ = register("f_11797_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11857_ = register("f_11857_");
    public static final SoundEvent f_11862_ = register("f_11862_");
    public static final SoundEvent f_11867_ = register("f_11867_");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11887_ = register("f_11887_");
    public static final SoundEvent f_11889_ = register("f_11889_");
    public static final SoundEvent f_11895_ = register("f_11895_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11923_ = register("f_11923_");
    public static final SoundEvent f_11928_ = register("f_11928_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_11993_ = register("f_11993_");
    public static final SoundEvent f_12032_ = register("f_12032_");
    public static final SoundEvent f_12052_ = register("f_12052_");
    public static final SoundEvent f_12057_ = register("f_12057_");
    public static final SoundEvent f_12089_ = register("f_12089_");
    public static final SoundEvent f_12090_ = register("f_12090_");
    public static final SoundEvent f_12178_ = register("f_12178_");
    public static final SoundEvent f_12275_ = register("f_12275_");
    public static final SoundEvent f_12314_ = register("f_12314_");
    public static final SoundEvent f_12316_ = register("f_12316_");
    public static final SoundEvent f_12317_ = register("f_12317_");
    public static final SoundEvent f_12346_ = register("f_12346_");
    public static final SoundEvent f_12359_ = register("f_12359_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12424_ = register("f_12424_");
    public static final SoundEvent f_12452_ = register("f_12452_");
    public static final SoundEvent f_12473_ = register("f_12473_");
    public static final SoundEvent f_12496_ = register("f_12496_");
    public static final SoundEvent f_12507_ = register("f_12507_");
    public static final SoundEvent f_12512_ = register("f_12512_");
    public static final SoundEvent f_12513_ = register("f_12513_");
    public static final SoundEvent f_12521_ = register("f_12521_");
    public static final SoundEvent f_12554_ = register("f_12554_");
    public static final SoundEvent f_12558_ = register("f_12558_");
    public static final SoundEvent f_12560_ = register("f_12560_");
    public static final SoundEvent f_12598_ = register("f_12598_");
    public static final SoundEvent f_12603_ = register("f_12603_");
    public static final SoundEvent f_12608_ = register("f_12608_");
    public static final SoundEvent f_144135_ = register("f_144135_");
    public static final SoundEvent f_144203_ = register("f_144203_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_215771_ = register("f_215771_");
    public static final SoundEvent f_215772_ = register("f_215772_");
    public static final SoundEvent f_215780_ = register("f_215780_");

    /** This one the mods reach through its registry holder. */
    public static final Holder<SoundEvent> f_12216_ = holder(register("f_12216_"));

    static {
        bootstrap();
    }

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        SoundEvent sound = SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", path));
        BY_ID.put(sound.m_11660_(), sound);
        return sound;
    }

    private static Holder<SoundEvent> holder(SoundEvent sound) {
        ResourceKey<?> registry = ResourceKey.m_135788_(new ResourceLocation("minecraft", "sound_event"));
        return new Holder.Reference<>(ResourceKey.m_135785_(registry, sound.m_11660_()), sound);
    }

    /** Every sound above by id, for the sound registry. */
    public static Map<ResourceLocation, SoundEvent> all() {
        return Collections.unmodifiableMap(BY_ID);
    }

    /** Puts every entry above into Forge's registry, so lookups by id find them; runs once. */
    public static synchronized void bootstrap() {
        for (var e : BY_ID.entrySet()) {
            if (!ForgeRegistries.SOUND_EVENTS.containsKey(e.getKey())) {
                ForgeRegistries.SOUND_EVENTS.register(e.getKey(), e.getValue());
            }
        }
    }
}
