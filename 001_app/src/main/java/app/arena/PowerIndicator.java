/*
 * Builds and animates a power marker made of three display entities around a fixed anchor: a block
 * that rises out of the ground, an item that bobs and spins above it, and a text bar. spawn
 * creates all three and records the start tick; update is meant to run every tick with a fill
 * fraction, moving the entities, emitting particles and refreshing the bar; despawn removes
 * whichever entities are still present. The block is added first, and if the level refuses it
 * nothing else is created.
 */
package app.arena;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

/**
 * Indicador de poder: un bloque que emerge del suelo, un ítem que gira
 * encima con partículas y una barra de cinco segmentos dorados y grises.
 */
final class PowerIndicator {

    /** Ticks que tarda el bloque en emerger. */
    static final int FADE_TICKS = 10;
    /** Segmentos de la barra. */
    static final int SEGMENTS = 5;

    /**
     * The three entities are kept so update can move them and despawn can remove them.
     */
    final Display.BlockDisplay blockDisplay;
    final Display.ItemDisplay itemDisplay;
    final Display.TextDisplay textDisplay;
    final PowerKind target;
    /**
     * Anchor is the centre X, base Y and centre Z passed to spawn; every entity position is an
     * offset from it.
     */
    final double anchorX;
    final double anchorY;
    final double anchorZ;
    private final long startTick;
    /**
     * Starts at -1 so the first update always writes the bar, even when it has 0 segments.
     */
    private int lastSegment = -1;

    private PowerIndicator(Display.BlockDisplay blockDisplay,
            Display.ItemDisplay itemDisplay,
            Display.TextDisplay textDisplay,
            PowerKind target,
            double anchorX,
            double anchorY,
            double anchorZ,
            long startTick) {
        this.blockDisplay = blockDisplay;
        this.itemDisplay = itemDisplay;
        this.textDisplay = textDisplay;
        this.target = target;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorZ = anchorZ;
        this.startTick = startTick;
    }

    /** Crea el bloque, el ítem y la barra; null si no se pudo añadir el bloque. */
    static PowerIndicator spawn(ServerLevel level,
            double cx,
            double baseY,
            double cz,
            PowerKind target) {
        // Bloque base, enterrado al principio bajo el punto de anclaje.
        Display.BlockDisplay block = new Display.BlockDisplay(EntityType.f_268573_, level);
        tagDisplay(block);
        CompoundTag blockTag = block.m_20240_(new CompoundTag());
        blockTag.m_128365_("block_state", NbtUtils.m_129202_(Blocks.f_50737_.m_49966_()));
        // Translation 0.2 with scale 0.6 centres the block in its cell (0.2 + 0.6 / 2 = 0.5),
        // which matches placing the entity at cx - 0.5; its height 0.9 equals its starting depth
        // below baseY.
        blockTag.m_128365_("transformation",
                transformTag(0.2f, 0.0f, 0.2f, 0.6f, 0.9f, 0.6f));
        blockTag.m_128365_("brightness", brightnessTag());
        block.m_20258_(blockTag);
        block.m_6027_(cx - 0.5, baseY - 0.9, cz - 0.5);
        // On refusal, null is returned before the item and text entities are built.
        if (!level.m_7967_(block)) {
            return null;
        }
        // Ítem que gira sobre el bloque.
        Display.ItemDisplay item = new Display.ItemDisplay(EntityType.f_268643_, level);
        tagDisplay(item);
        CompoundTag itemTag = item.m_20240_(new CompoundTag());
        // The item is looked up in the registry by the id that target.getObject() returns.
        itemTag.m_128365_("item", new ItemStack(BuiltInRegistries.f_257033_
                .m_7745_(new ResourceLocation(target.getObject()))).m_41739_(new CompoundTag()));
        itemTag.m_128365_("transformation",
                transformTag(0f, 0f, 0f, 0.9f, 0.9f, 0.9f));
        itemTag.m_128365_("brightness", brightnessTag());
        item.m_20258_(itemTag);
        item.m_6027_(cx, baseY + 1.35, cz);
        // The add result is not checked for the item or the text.
        level.m_7967_(item);
        // Barra de poder, vacía al empezar.
        Display.TextDisplay text = new Display.TextDisplay(EntityType.f_268607_, level);
        tagDisplay(text);
        CompoundTag textTag = text.m_20240_(new CompoundTag());
        textTag.m_128359_("billboard", "center");
        // An empty bar: zero gold squares followed by five gray ones.
        textTag.m_128359_("text", barJson(0));
        textTag.m_128365_("brightness", brightnessTag());
        text.m_20258_(textTag);
        text.m_6027_(cx, baseY + 2.15, cz);
        level.m_7967_(text);
        // startTick is the level's current tick value, which update uses to time the rise.
        return new PowerIndicator(block, item, text, target, cx, baseY, cz, level.m_46467_());
    }

    /**
     * Avanza el indicador: el bloque emerge, el ítem gira y echa
     * partículas, y la barra muestra {@code fill} en segmentos.
     */
    void update(ServerLevel level, long tick, double fill) {
        long elapsed = tick - startTick;
        // The block rises 0.09 per tick: at elapsed 5 its bottom is at baseY - 0.45, and at
        // elapsed 10 (equal to FADE_TICKS) it reaches baseY and stays there.
        if (elapsed <= FADE_TICKS) {
            blockDisplay.m_6027_(anchorX - 0.5, anchorY - 0.9 + 0.9 * elapsed / 10.0, anchorZ - 0.5);
        }
        // The item bobs 0.08 around baseY + 1.35 and turns 6 degrees per tick, a full turn every
        // 60 ticks.
        itemDisplay.m_7678_(anchorX, anchorY + 1.35 + 0.08 * Math.sin(tick / 6.0),
                anchorZ, (tick * 6) % 360, 0);
        // Every fourth tick, six dust puffs are stacked 0.6 apart from baseY + 1.0 to baseY + 4.0,
        // plus one extra particle at item height.
        if (tick % 4 == 0) {
            float[] rgb = target.getColor();
            DustParticleOptions smoke = new DustParticleOptions(
                    new Vector3f(rgb[0], rgb[1], rgb[2]), 1.6f);
            for (int i = 0; i < 6; i++) {
                level.m_8767_(smoke, anchorX, anchorY + 1.0 + i * 0.6, anchorZ, 1,
                        0.08, 0.10, 0.08, 0.0);
            }
            level.m_8767_(ParticleTypes.f_123810_, anchorX, anchorY + 1.35, anchorZ, 1,
                    0.3, 0.3, 0.3, 0.01);
        }
        // fill is clamped to 0..1 and then rounded: 0.5 gives 2.5 and becomes 3, 0.09 becomes 0,
        // and 1.3 is held at 5.
        int segment = (int) Math.round(Math.max(0.0, Math.min(1.0, fill)) * SEGMENTS);
        // The text entity is only rewritten when the number of segments changes.
        if (segment != lastSegment) {
            lastSegment = segment;
            CompoundTag tag = textDisplay.m_20240_(new CompoundTag());
            tag.m_128359_("text", barJson(segment));
            textDisplay.m_20258_(tag);
        }
    }

    /** Quita las entidades del indicador con una nube de partículas. */
    void despawn(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123759_, anchorX, anchorY + 1.0, anchorZ, 10,
                0.3, 0.4, 0.3, 0.02);
        // Entities already removed are skipped, so calling this twice does not discard anything a
        // second time.
        for (Entity entity : new Entity[] {blockDisplay, itemDisplay, textDisplay}) {
            if (entity != null && !entity.m_213877_()) {
                entity.m_146870_();
            }
        }
    }

    /** La barra como componente: cuadros rellenos dorados y vacíos grises. */
    static String barJson(int filled) {
        // filled must lie between 0 and SEGMENTS, or String.repeat gets a negative count and
        // throws; update's clamp keeps it in range.
        return "[{\"text\":\"" + "■".repeat(filled)
                + "\",\"color\":\"gold\"},{\"text\":\"" + "□".repeat(SEGMENTS - filled)
                + "\",\"color\":\"gray\"}]";
    }

    /** Etiqueta común de las entidades del indicador. */
    private static void tagDisplay(Display display) {
        display.m_20049_("panetonlive_arena_poder");
        display.m_20331_(true);
    }

    private static CompoundTag brightnessTag() {
        CompoundTag tag = new CompoundTag();
        // 15 is the maximum light level for both sky and block light, so the displays look the
        // same whatever the lighting around them.
        tag.m_128405_("sky", 15);
        tag.m_128405_("block", 15);
        return tag;
    }

    /** Transformación trasladar·escalar con rotación nula. */
    private static CompoundTag transformTag(float tx,
            float ty,
            float tz,
            float sx,
            float sy,
            float sz) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("translation", floatList(tx, ty, tz));
        tag.m_128365_("scale", floatList(sx, sy, sz));
        // (0, 0, 0, 1) is the identity quaternion, meaning no rotation on either side.
        tag.m_128365_("left_rotation", floatList(0, 0, 0, 1));
        tag.m_128365_("right_rotation", floatList(0, 0, 0, 1));
        return tag;
    }

    private static ListTag floatList(float... values) {
        ListTag list = new ListTag();
        for (float value : values) {
            list.add(FloatTag.m_128566_(value));
        }
        return list;
    }
}
