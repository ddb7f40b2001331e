/*
 * Casts two arena powers and advances them once per tick. One is a fan of orbiting item displays
 * that fly straight and detonate; the other is a horizontal ring of arrows that fly out and then
 * return to their caster. spawnTether and fireArrowRing only spawn the entities and record them in
 * the orbitas and flechasAnillo lists. The caller's tick then moves each one, tests it against the
 * pieces and deals damage through HitCallback, dropping entries once they end. clear discards
 * every live entity and empties both lists, for example when a round is reset.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ArenaPowerSpells {

    private final ServerLevel level;

    /**
     * The one-element posicion and ticks arrays let tick update position and age in place, since
     * record components cannot be reassigned.
     */
    record OrbitDisplay(String lanzador,
                        Display.ItemDisplay display, Vec3[] posicion, Vec3 velocidad,
                        int[] ticks, float dano, double knockback) {}

    @FunctionalInterface
    interface HitCallback { void pegar(String lanzador, PieceState objetivo, float dano, double knockback); }

    // ---------- Lunas menguantes: 3 órbitas que detonan al impacto ----------
    static final int orbitCount = 3;
    /**
     * With speedScale 0.85 per tick, an orb that hits nothing travels about 34 × 0.85 = 28.9
     * blocks before it detonates anyway.
     */
    static final int maxOrbitTicks = 34;
    static final double speedScale = 0.85;
    static final double spreadDegrees = 14.0;
    static final double hitRadius = 2.2;
    static final float hitPowerScale = 0.8f;
    static final int maxHits = 2;

    static final double beamRadius = 4.5;
    static final double beamRange = 22.0;
    static final double beamStep = 0.06;
    static final int beamTicks = 60;
    static final int beamInterval = 7;

    // ---------- Flechas lentas: se pegan a las piezas cercanas ----------
    static final int arrowCount = 16;
    /** A partir de este tick la flecha vuelve hacia su lanzador. */
    static final int arrowHomingTicks = 12;
    static final int arrowMaxTicks = 40;
    static final double arrowSpeed = 0.75;
    static final float arrowHitScale = 0.4f;

    static final double auraRadius = 7.0;
    static final double auraStep = 0.03;
    static final int auraTicks = 160;
    static final int auraInterval = 8;
    static final int auraMinLevel = 1;
    static final int auraMaxLevel = 2;

    /**
     * contraDirectos and contraGuiado hold the type names already hit on the outward leg and on
     * the homing leg respectively.
     */
    record RingArrow(String lanzador, Arrow flecha,
                     int[] ticks, Set<String> contraDirectos, Set<String> contraGuiado,
                     float dano, double knockback) {}

    private final List<OrbitDisplay> orbitas = new ArrayList<>();
    /** Flechas activas del anillo que buscan piezas cercanas. */
    private final List<RingArrow> flechasAnillo = new ArrayList<>();

    ArenaPowerSpells(ServerLevel level) {
        this.level = level;
    }

    /** Lunas menguantes: {@value #orbitCount} órbitas en abanico que detonan al impacto. */
    void spawnTether(PieceState lanzador, PieceState objetivo, float dano, double knockback) {
        LivingEntity pl = lanzador.getEntity();
        LivingEntity pt = objetivo.getEntity();
        // Orbs start at 70% of the caster's height and aim at the middle of the target's height.
        Vec3 posInicial = pl.m_20182_().m_82520_(0, pl.m_20206_() * 0.7, 0);
        Vec3 centro = pt.m_20182_().m_82520_(0, pt.m_20206_() * 0.5, 0)
                .m_82546_(posInicial).m_82541_();

        for (int i = 0; i < orbitCount; i++) {
            // For i = 0, 1, 2 this gives −14°, 0° and +14°, so the middle orb flies straight at
            // the target and the other two flank it.
            double ang = Math.toRadians((i - 1) * spreadDegrees);
            // Rotates the aim direction around the vertical axis by ang, keeping its y component,
            // then normalises it and scales it to speedScale.
            Vec3 dir = new Vec3(centro.f_82479_ * Math.cos(ang) - centro.f_82481_ * Math.sin(ang),
                    centro.f_82480_,
                    centro.f_82479_ * Math.sin(ang) + centro.f_82481_ * Math.cos(ang)).m_82541_()
                    .m_82490_(speedScale);

            Display.ItemDisplay orbe = new Display.ItemDisplay(EntityType.f_268643_, level);
            orbe.m_20049_("panetonlive_arena_poder");
            orbe.m_20331_(true);
            setupDisplay(orbe, new ItemStack(Items.f_42613_), 1.3f);
            orbe.m_6027_(posInicial.f_82479_, posInicial.f_82480_, posInicial.f_82481_);
            // Orbs that the level refuses to add are never tracked, so tick never has to handle
            // them.
            if (!level.m_7967_(orbe)) continue;
            orbitas.add(new OrbitDisplay(lanzador.getTypeName(), orbe, new Vec3[]{posInicial}, dir, new int[]{0},
                    dano, knockback));
        }
        level.m_6263_(null, pl.m_20185_(), pl.m_20186_(), pl.m_20189_(),
                SoundEvents.f_11923_, SoundSource.HOSTILE, 0.8f, 0.9f);
    }

    /** Flechas lentas: 16 flechas en anillo horizontal alrededor del lanzador, pegan por cercanía. */
    void fireArrowRing(PieceState lanzador, float dano, double knockback) {
        LivingEntity pl = lanzador.getEntity();
        // Arrows leave at 60% of the caster's height, 0.8 blocks out from its centre.
        double y = pl.m_20186_() + pl.m_20206_() * 0.6;
        int total = 16;
        for (int i = 0; i < total; i++) {
            // Sixteen steps of 2π/16 space the arrows every 22.5°, making a full horizontal
            // circle.
            double ang = 2 * Math.PI * i / total;
            Vec3 dir = new Vec3(Math.cos(ang), 0, Math.sin(ang));
            Arrow flecha = new Arrow(level, pl.m_20185_() + dir.f_82479_ * 0.8,
                    y, pl.m_20189_() + dir.f_82481_ * 0.8);
            flecha.m_20049_("panetonlive_arena_poder");
            flecha.m_20242_(true);
            flecha.m_36790_(true);
            flecha.m_36762_(true);
            flecha.m_36781_(0);
            flecha.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            // Initial speed is 0.75, the same value as arrowSpeed.
            flecha.m_20256_(dir.m_82490_(0.75));
            if (!level.m_7967_(flecha)) continue;
            flechasAnillo.add(new RingArrow(lanzador.getTypeName(), flecha, new int[]{0},
                    new HashSet<>(), new HashSet<>(), dano, knockback));
        }
        level.m_6263_(null, pl.m_20185_(), pl.m_20186_(), pl.m_20189_(),
                SoundEvents.f_11687_, SoundSource.HOSTILE, 1.2f, 0.6f);
        level.m_8767_(ParticleTypes.f_123810_, pl.m_20185_(), y, pl.m_20189_(),
                24, 0.6, 0.1, 0.6, 0.15);
    }

    void tick(Collection<PieceState> piezas, Function<String, PieceState> buscador,
              BiPredicate<String, PieceState> dentro, HitCallback hit) {

        // Lunas menguantes: avanzan los destellos y detonan al impacto
        Iterator<OrbitDisplay> it = orbitas.iterator();
        while (it.hasNext()) {
            OrbitDisplay b = it.next();
            // An orb whose display has already been removed is dropped without detonating.
            if (b.display().m_213877_()) { it.remove(); continue; }
            Vec3 np = b.posicion()[0].m_82549_(b.velocidad());
            b.posicion()[0] = np;
            b.ticks()[0]++;
            b.display().m_6027_(np.f_82479_, np.f_82480_, np.f_82481_);

            level.m_8767_(ParticleTypes.f_123744_, np.f_82479_, np.f_82480_, np.f_82481_, 3, 0.12, 0.12, 0.12, 0.01);
            level.m_8767_(ParticleTypes.f_123762_, np.f_82479_, np.f_82480_, np.f_82481_, 1, 0.1, 0.1, 0.1, 0.01);

            // An orb detonates when it runs out of ticks, enters a block cell with a collision
            // shape, or comes within the 0.4 margin of a living piece of another type that dentro
            // accepts.
            boolean impacto = b.ticks()[0] >= maxOrbitTicks || isObstructed(np);
            if (!impacto) {
                for (PieceState pz : piezas) {
                    if (pz.getTypeName().equals(b.lanzador()) || !pz.isAlive()) continue;
                    if (!dentro.test(b.lanzador(), pz)) continue;
                    // The first matching piece is enough; every piece caught by the blast is then
                    // handled in detonateOrbit.
                    if (pz.getEntity().m_20191_().m_82400_(0.4).m_82390_(np)) {
                        impacto = true;
                        break;
                    }
                }
            }
            if (impacto) {
                detonateOrbit(b, piezas, dentro, hit);
                it.remove();
            }
        }

        // Flechas lentas: pegan cuando una pieza entra en su cuadro
        Iterator<RingArrow> itA = flechasAnillo.iterator();
        while (itA.hasNext()) {
            RingArrow a = itA.next();
            Arrow f = a.flecha();
            a.ticks()[0]++;
            PieceState lanz = buscador.apply(a.lanzador());
            // An arrow lives up to 40 ticks; past tick 12 it also needs its caster to still be
            // found and alive, otherwise it is removed at the bottom of the loop.
            boolean vivo = a.ticks()[0] <= arrowMaxTicks && (a.ticks()[0] <= arrowHomingTicks
                    || (lanz != null && lanz.isAlive()));
            if (!f.m_213877_() && vivo) {
                // From tick 13 the velocity is reset every tick to point at 60% of the caster's
                // height, at 0.75 × 1.2 = 0.9 per tick.
                if (a.ticks()[0] > arrowHomingTicks) {
                    // lanz cannot be null here, because vivo already required it once ticks exceed
                    // arrowHomingTicks.
                    LivingEntity dueno = lanz.getEntity();
                    Vec3 hacia = dueno.m_20182_().m_82520_(0, dueno.m_20206_() * 0.6, 0)
                            .m_82546_(f.m_20182_());
                    // Llegó al dueño: se guarda sin dañarlo.
                    if (hacia.m_82553_() < 1.0) { f.m_146870_(); itA.remove(); continue; }
                    f.m_20256_(hacia.m_82541_().m_82490_(arrowSpeed * 1.2));
                    f.f_19864_ = true;
                }
                Vec3 fp = f.m_20182_();
                for (PieceState pz : piezas) {
                    if (pz.getTypeName().equals(a.lanzador()) || !pz.isAlive()) continue;
                    if (!dentro.test(a.lanzador(), pz)) continue;
                    // With separate sets, the same piece can be hit once on the way out and once
                    // more on the way back.
                    Set<String> golpes = a.ticks()[0] > arrowHomingTicks
                            ? a.contraGuiado() : a.contraDirectos();
                    if (golpes.contains(pz.getTypeName())) continue;
                    if (!pz.getEntity().m_20191_().m_82400_(0.3).m_82390_(fp)) continue;
                    // Cada flecha pega una sola vez por pieza, pero sigue viva
                    // para buscar su guiado contra otra.
                    golpes.add(pz.getTypeName());
                    // At arrowHitScale 0.4, an arrow cast with damage 10 and knockback 2 deals 4
                    // damage and 0.8 knockback per hit.
                    hit.pegar(a.lanzador(), pz, a.dano() * arrowHitScale, a.knockback() * arrowHitScale);
                    level.m_6263_(null, fp.f_82479_, fp.f_82480_, fp.f_82481_, SoundEvents.f_11685_,
                            SoundSource.HOSTILE, 0.8f, 1.2f);
                }
                // Skips the removal below; only expired arrows, removed arrows or arrows that lost
                // their caster reach it.
                continue;
            }
            f.m_146870_();
            itA.remove();
        }
    }

    private void detonateOrbit(OrbitDisplay b, Collection<PieceState> piezas,
                                BiPredicate<String, PieceState> dentro, HitCallback hit) {
        Vec3 pos = b.posicion()[0];
        b.display().m_146870_();
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.3, 0.3, 0.3, 0.0);
        level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 30, 0.6, 0.4, 0.6, 0.08);
        level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.5, 0.3, 0.5, 0.02);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_,
                SoundSource.HOSTILE, 0.7f, 1.3f);

        // The blast area is a cube reaching 2.2 blocks from the detonation point on each axis, not
        // a sphere.
        AABB explosion = new AABB(pos, pos).m_82400_(hitRadius);
        for (PieceState pz : piezas) {
            if (pz.getTypeName().equals(b.lanzador()) || !pz.isAlive()) continue;
            if (!dentro.test(b.lanzador(), pz)) continue;
            if (!pz.getEntity().m_20191_().m_82381_(explosion)) continue;
            // Every eligible piece overlapping the cube is hit at 80% of the cast damage and
            // knockback; the caster's own type is always excluded.
            hit.pegar(b.lanzador(), pz, b.dano() * hitPowerScale, b.knockback() * hitPowerScale);
            pz.getEntity().m_20254_(2);
        }
    }

    private boolean isObstructed(Vec3 p) {
        return ArenaPowerSpells.isSolidAt(level, p);
    }

    /** Definición de "obstáculo": la celda que contiene el punto tiene forma de colisión. */
    static boolean isSolidAt(ServerLevel level, Vec3 p) {
        // Uses the cell that contains the point, so an orb counts as blocked only once its centre
        // enters a block with a collision shape.
        BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
        BlockState bs = level.m_8055_(bp);
        return !bs.m_60812_(level, bp).m_83281_();
    }

    void clear() {
        // Entities are discarded before the lists are emptied, so nothing spawned here is left in
        // the world untracked.
        for (OrbitDisplay b : orbitas) b.display().m_146870_();
        for (RingArrow a : flechasAnillo) a.flecha().m_146870_();
        orbitas.clear();
        flechasAnillo.clear();
    }

    static void setupDisplay(Display.ItemDisplay display, ItemStack stack, float scale) {
        // Starts from the display's current saved data, so fields not overwritten below keep their
        // existing values.
        CompoundTag nbt = display.m_20240_(new CompoundTag());
        nbt.m_128365_("item", stack.m_41739_(new CompoundTag()));
        nbt.m_128359_("billboard", "center");
        CompoundTag br = new CompoundTag();
        // Full sky and block light, so the item looks equally bright wherever it flies.
        br.m_128405_("sky", 15);
        br.m_128405_("block", 15);
        nbt.m_128365_("brightness", br);

        CompoundTag tf = new CompoundTag();
        tf.m_128365_("translation", floatList(0, 0, 0));
        tf.m_128365_("scale", floatList(scale, scale, scale));
        // (0, 0, 0, 1) is the identity quaternion, so the item is only scaled and not rotated;
        // billboard "center" keeps it facing the viewer.
        tf.m_128365_("left_rotation", floatList(0, 0, 0, 1));
        tf.m_128365_("right_rotation", floatList(0, 0, 0, 1));
        nbt.m_128365_("transformation", tf);

        // The edited tag is written back onto the display; nothing is applied until this call.
        display.m_20258_(nbt);
    }

    /**
     * Builds a list tag of float tags in the order given, as the transformation fields expect.
     */
    private static ListTag floatList(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.m_128566_(v));
        return list;
    }
}
