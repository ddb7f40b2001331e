// Stand-in for the host's net.minecraft.sounds.SoundEvents: only what the mods call.
package net.minecraft.sounds;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's own sounds that the mods play or name, under the game's ids (each field's id read from how the mods use it). */
public final class SoundEvents {

    private static final Map<ResourceLocation, SoundEvent> BY_ID = new LinkedHashMap<>();

    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11673_ = register("item.armor.equip_iron");
    public static final SoundEvent f_11685_ = register("entity.arrow.hit");
    public static final SoundEvent f_11687_ = register("entity.arrow.shoot");
    public static final SoundEvent f_11699_ = register("block.beacon.power_select");
    public static final SoundEvent f_11705_ = register("entity.ghast.shoot");
    public static final SoundEvent f_11708_ = register("block.bone_block.break");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11745_ = register("block.anvil.place");
    public static final SoundEvent f_11749_ = register("block.chest.open");
    public static final SoundEvent f_11789_ = register("entity.cat.hiss");
    public static final SoundEvent f_11792_ = register("entity.cat.purr");
    public static final SoundEvent f_11797_ = register("block.dispenser.fail");
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11857_ = register("entity.ender_pearl.throw");
    public static final SoundEvent f_11862_ = register("entity.evoker.cast_spell");
    public static final SoundEvent f_11867_ = register("entity.evoker.prepare_attack");
    public static final SoundEvent f_11874_ = register("entity.evoker.prepare_summon");
    public static final SoundEvent f_11887_ = register("item.armor.equip_generic");
    public static final SoundEvent f_11889_ = register("ui.button.click");
    public static final SoundEvent f_11895_ = register("entity.ender_dragon.hurt");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11923_ = register("entity.blaze.shoot");
    public static final SoundEvent f_11928_ = register("entity.firework_rocket.blast");
    public static final SoundEvent f_11983_ = register("entity.ender_dragon.growl");
    public static final SoundEvent f_11993_ = register("item.shield.block");
    public static final SoundEvent f_12032_ = register("block.lava.pop");
    public static final SoundEvent f_12052_ = register("item.chorus_fruit.teleport");
    public static final SoundEvent f_12057_ = register("entity.player.attack.nodamage");
    public static final SoundEvent f_12089_ = register("entity.lightning_bolt.impact");
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12178_ = register("entity.panda.sneeze");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12316_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12346_ = register("block.anvil.use");
    public static final SoundEvent f_12359_ = register("entity.ravager.death");
    public static final SoundEvent f_12363_ = register("entity.ravager.roar");
    public static final SoundEvent f_12424_ = register("entity.skeleton.death");
    public static final SoundEvent f_12452_ = register("entity.iron_golem.death");
    public static final SoundEvent f_12473_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12496_ = register("entity.experience_orb.pickup");
    public static final SoundEvent f_12507_ = register("entity.villager.no");
    public static final SoundEvent f_12512_ = register("entity.tnt.primed");
    public static final SoundEvent f_12513_ = register("item.totem.use");
    public static final SoundEvent f_12521_ = register("item.trident.thunder");
    public static final SoundEvent f_12554_ = register("entity.witch.celebrate");
    public static final SoundEvent f_12558_ = register("entity.wither.death");
    public static final SoundEvent f_12560_ = register("entity.firework_rocket.large_blast");
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    public static final SoundEvent f_12603_ = register("entity.zombie.break_wooden_door");
    public static final SoundEvent f_12608_ = register("entity.zombie.hurt");
    public static final SoundEvent f_144135_ = register("block.dripstone_block.break");
    public static final SoundEvent f_144203_ = register("block.chain.place");
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");
    public static final SoundEvent f_215762_ = register("entity.warden.sonic_charge");
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");
    public static final SoundEvent f_215772_ = register("entity.warden.roar");
    public static final SoundEvent f_215780_ = register("block.deepslate.break");

    /** This one the mods reach through its registry holder. */
    public static final Holder<SoundEvent> f_12216_ = holder(register("block.note_block.pling"));

    static {
        // Named only by id: the arena's mob sounds table, looked up in the sound registry.
        for (String id : new String[] {"entity.zombie.ambient", "entity.husk.ambient", "entity.drowned.ambient",
                "entity.zombie_villager.ambient", "entity.piglin_brute.angry", "entity.piglin.angry",
                "entity.zombified_piglin.angry", "entity.skeleton.ambient", "entity.stray.ambient",
                "entity.wither_skeleton.ambient", "entity.enderman.scream", "entity.iron_golem.attack"}) {
            if (!BY_ID.containsKey(new ResourceLocation("minecraft", id))) register(id);
        }
        // Only the sounds above reach the registry; the game's registry holds every vanilla sound,
        // so looking up any other game id finds nothing here.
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
