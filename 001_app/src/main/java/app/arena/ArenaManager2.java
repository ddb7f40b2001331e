package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.random.RandomGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Misiles de la arena: golems lanzados y proyectiles de las criaturas, con la
 * lentitud y la marchitacion que aplican al acertar.
 */
public final class ArenaManager2 {

    static final float spawnHeight = 1.2F;
    static final double maxChaseDistance = 3.5D;
    static final double minDistance = 12.0D;
    static final double sideStep = 0.035D;
    static final int lifetimeTicks = 120;
    static final int sightRange = 12;
    static final int maxMobs = 8;
    static final float baseWidth = 0.7F;
    static final float grabMargin = 0.25F;
    /** Ancho de la hitbox de los proyectiles; los golems usan baseWidth. */
    static final float halfWidth = 0.5F;
    static final int stunTicks = 20;
    /** Misiles activos (cuerpo o proyectil). */
    static final class TrackedMob {
        private final String name;
        private final net.minecraft.world.entity.Entity entity;
        private final Trajectory path;
        private final float damage;
        private final double distance;
        private final net.minecraft.world.level.block.state.BlockState block;
        /** Tipo de proyectil; null = golem lanzado. */
        private final MobKind ammo;
        private final boolean grabbed;
        /** Pieza de la que sale un rebote, que este no vuelve a alcanzar; null si no rebota. */
        private PieceState reboundedFrom;

        TrackedMob(String name, net.minecraft.world.entity.Entity entity, Trajectory path, float damage,
                double distance, net.minecraft.world.level.block.state.BlockState block, MobKind ammo, boolean grabbed) {
            this.name = name;
            this.entity = entity;
            this.path = path;
            this.damage = damage;
            this.distance = distance;
            this.block = block;
            this.ammo = ammo;
            this.grabbed = grabbed;
        }

        /**
         * Golem cubes are 0.7 wide and projectiles 0.5 wide. tick builds a cube of this width
         * centred on the missile.
         */
        float getWidth() { return this.ammo == null ? ArenaManager2.baseWidth : ArenaManager2.halfWidth; }

        public String getName() { return this.name; }
        public net.minecraft.world.entity.Entity getEntity() { return this.entity; }
        public Trajectory getPath() { return this.path; }
        public float getDamage() { return this.damage; }
        public double getDistance() { return this.distance; }
        public net.minecraft.world.level.block.state.BlockState getBlock() { return this.block; }
        public MobKind getAmmo() { return this.ammo; }
        public boolean isGrabbed() { return this.grabbed; }
    }

    /**
     * Trayectoria balistica precalculada: avanza un paso por tick con gravedad
     * constante y caduca tras {@value #MAX_STEPS} pasos.
     */
    static final class Trajectory {
        static final double PATH_GRAVITY = 0.06D;
        static final double PATH_SPACING = 0.8D;
        static final double ARROW_GRAVITY = 0.01D;
        static final double ARROW_SPACING = 1.4D;
        /**
         * This is larger than the 24-step maximum of segmentsForDistance, so every arc reaches its
         * aim point before it expires. It then keeps falling for the remaining steps.
         */
        static final int MAX_STEPS = 40;

        private final double[] position;
        private final double[] velocity;
        private final double gravity;
        private int steps;

        private Trajectory(double[] position, double[] velocity, double gravity) {
            this.position = position;
            this.velocity = velocity;
            this.gravity = gravity;
        }

        static int segmentsForDistance(double horizontal) {
            // A golem arc takes one step per 0.8 blocks, clamped to 12..24. For example, 4 blocks
            // gives 12 steps, 16 gives 20 and 30 gives 24.
            return (int) Math.max(12L, Math.min(24L, Math.round(horizontal / PATH_SPACING)));
        }

        static int arrowSegments(double horizontal) {
            // A projectile takes one step per 1.4 blocks, clamped to 3..12. For example, 7 blocks
            // gives 5 steps and 1 block gives 3.
            return (int) Math.max(3L, Math.min(12L, Math.round(horizontal / ARROW_SPACING)));
        }

        static Trajectory forPath(double[] from, double[] to) {
            double dist = Math.hypot(to[0] - from[0], to[2] - from[2]);
            return make(from, to, segmentsForDistance(dist), PATH_GRAVITY);
        }

        /** Recorrido de proyectil: menos pasos y menos gravedad que el arco del golem. */
        static Trajectory forArrow(double[] from, double[] to) {
            double dist = Math.hypot(to[0] - from[0], to[2] - from[2]);
            return make(from, to, arrowSegments(dist), ARROW_GRAVITY);
        }

        /** Apunta al centro del cuerpo, anticipando el movimiento del rival segun los pasos del recorrido. */
        static Trajectory aimAt(MobKind kind, double[] from, LivingEntity e) {
            // The lead multiplies last tick's horizontal displacement by the number of flight
            // steps, aiming where the target will be if it keeps moving. Height is mid-body with
            // no lead.
            double horizontal = Math.hypot(e.m_20185_() - from[0], e.m_20189_() - from[2]);
            int seg = kind.straight() ? arrowSegments(horizontal) : segmentsForDistance(horizontal);
            double[] to = {
                e.m_20185_() + (e.m_20185_() - e.f_19854_) * seg,
                e.m_20186_() + e.m_20206_() * 0.5D,
                e.m_20189_() + (e.m_20189_() - e.f_19856_) * seg
            };
            return kind.straight() ? forArrow(from, to) : forPath(from, to);
        }

        private static Trajectory make(double[] from, double[] to, int seg, double gravity) {
            double dx = to[0] - from[0];
            double dy = to[1] - from[1];
            double dz = to[2] - from[2];
            double[] pos = {from[0], from[1], from[2]};
            // The lift makes the position after seg steps land exactly on to. Velocity falls by
            // gravity each step, so the total drop is gravity·seg·(seg−1)/2, and
            // 0.5·gravity·(seg−1) per step cancels it. For example, seg 12 with gravity 0.06 adds
            // 0.33 upward per step. seg is never below 3, so there is no division by zero.
            double[] vel = {dx / seg, dy / seg + 0.5D * gravity * (seg - 1), dz / seg};
            return new Trajectory(pos, vel, gravity);
        }

        /** Un paso; false cuando ya se sale de los {@value #MAX_STEPS} pasos. */
        boolean step() {
            // Because of the pre-increment, 40 moves are made and the 41st call returns false.
            if (++this.steps > MAX_STEPS) {
                return false;
            }
            this.position[0] += this.velocity[0];
            this.position[1] += this.velocity[1];
            this.position[2] += this.velocity[2];
            // Gravity is applied after the move, which matches the lift computed in make.
            this.velocity[1] -= gravity;
            return true;
        }

        double[] getPosition() {
            return this.position;
        }

        float getYaw() {
            // atan2(x, z) in degrees gives 0 when heading +z and 90 when heading +x.
            return (float) Math.toDegrees(Math.atan2(this.velocity[0], this.velocity[2]));
        }

        /** Inclinacion de la velocidad medida desde la vertical. */
        float getPitch() {
            double horizontal = Math.hypot(this.velocity[0], this.velocity[2]);
            // The pitch is 0 going straight up, 90 when level and 180 going straight down.
            return (float) Math.toDegrees(Math.atan2(horizontal, this.velocity[1]));
        }
    }

    private final ServerLevel level;
    private final EntitySoundPlayer effects;
    private final List<TrackedMob> golems = new ArrayList<>();
    private final Map<String, Long> cooldowns = new HashMap<>();
    /** Lentitudes activas: id del cuerpo → factor y tick de fin (la ultima aplicada sustituye a la anterior). */
    private final Map<Integer, TimedBoost> slowed = new HashMap<>();
    /** Marchitaciones pendientes: un golpe por segundo hasta agotar sus niveles. */
    private final List<Withering> withered = new ArrayList<>();
    static final double forwardOffset = 0.35D;
    static final double lateralOffset = 0.3D;
    static final double heightOffset = 0.9D;
    static final double laneHalfWidth = 0.9D;
    static final double headingThreshold = 0.03D;

    ArenaManager2(ServerLevel level, EntitySoundPlayer effects) {
        this.level = level;
        this.effects = effects;
    }

    void spawnIronGolem(PieceState source, PieceState target, float damage, double distance) {
        // Golems and projectiles have separate caps: 8 golems here, 24 projectiles in selectAmmo
        // and spawnArrow.
        if (countArrows(false) >= maxMobs) {
            return;
        }
        LivingEntity s = source.getEntity();
        LivingEntity t = target.getEntity();
        // The golem starts 0.4 above the launcher's head.
        double[] spawn = {s.m_20185_(), s.m_20186_() + s.m_20206_() + 0.4D, s.m_20189_()};
        double horizontal = Math.hypot(t.m_20185_() - spawn[0], t.m_20189_() - spawn[2]);
        int dest = Trajectory.segmentsForDistance(horizontal);
        // This uses the same lead as Trajectory.aimAt.
        double[] to = {
            t.m_20185_() + (t.m_20185_() - t.f_19854_) * dest,
            t.m_20186_() + t.m_20206_() * 0.5D,
            t.m_20189_() + (t.m_20189_() - t.f_19856_) * dest
        };
        Trajectory path = Trajectory.forPath(spawn, to);

        // An empty chest slot selects the unarmored texture and block whatever the tier.
        boolean unarmored = s.m_6844_(EquipmentSlot.CHEST).m_41619_();
        ArmorTier tier = ArenaEquipment.armorTierOf(s);
        String path2 = GolemTextures.getArmorTexture(unarmored, tier);

        CameraAnchorEntity golem = new CameraAnchorEntity(ArenaEntities.golemChunk.get(), this.level);
        golem.m_20049_(TextDisplayHelper.POWER_KEY);
        golem.m_20331_(true);
        golem.setTexturePath(path2 == null ? "minecraft:textures/entity/iron_golem/iron_golem.png" : "sampleuser_arena:" + path2);
        golem.m_6027_(spawn[0], spawn[1], spawn[2]);
        // If the level refuses the entity, nothing is tracked and no cue plays.
        if (!this.level.m_7967_(golem)) {
            return;
        }
        // Golem damage is 1.2 times the given damage. A null ammo marks the entry as a golem.
        this.golems.add(new TrackedMob(source.getTypeName(), golem, path, damage * 1.2F, distance,
                armorBlock(unarmored, tier), null, false));
        this.effects.playSoftCue(s);
    }

    // ------------------------------------------------------------------------
    // Misiles a distancia: las criaturas del tablero lanzan proyectiles
    // segun el MobKind de cada una.
    // ------------------------------------------------------------------------

    MobKind selectAmmo(PieceState source, PieceState target, double distance, long now,
            RandomGenerator random, Collection<PieceState> allPieces,
            BiPredicate<String, PieceState> shouldAttack) {
        // Only creatures with a MobKind shoot. NO disables every shot.
        MobKind kind = MobKind.fromMinecraftId(source.getLabel());
        if (kind == null || rainMode == RainMode.NO) {
            return null;
        }
        Long next = this.cooldowns.get(source.getTypeName());
        // The first time a launcher is seen, only a jittered cooldown starts, so it never fires on
        // the call that registers it.
        if (next == null) {
            this.cooldowns.put(source.getTypeName(), MobKind.jitterDelay(now, random));
            return null;
        }
        boolean raining = rainMode == RainMode.LLUVIA;
        // distance is checked against squared limits, so callers must pass a squared distance:
        // 3.5² = 12.25 and 12² = 144. LLUVIA skips the cooldown and the minimum distance but still
        // applies the sight range.
        if (!(raining || now >= next) || (!raining && distance < maxChaseDistance * maxChaseDistance)
                || distance > sightRange * sightRange) {
            return null;
        }
        // A refusal here leaves the cooldown untouched, so the launcher tries again on the next
        // call.
        if (this.countArrows(true) >= 24) {
            return null;
        }
        // Fuera del modo lluvia hace falta un tiro que merezca la pena.
        if (!raining && !hasClearShot(source, target, allPieces, shouldAttack)) {
            return null;
        }
        // The cooldown restarts only when a shot is granted.
        this.cooldowns.put(source.getTypeName(), MobKind.nextRechargeAt(now, random));
        return kind;
    }

    private static boolean hasClearShot(PieceState source, PieceState target,
            Collection<PieceState> allPieces, BiPredicate<String, PieceState> shouldAttack) {
        LivingEntity s = source.getEntity();
        LivingEntity t = target.getEntity();
        List<double[]> allies = new ArrayList<>();
        List<double[]> obstacles = new ArrayList<>();
        for (PieceState piece : allPieces) {
            // The source, the target and dead pieces neither block the shot nor count towards it.
            if (piece == source || piece == target || !piece.isEntityAlive()) {
                continue;
            }
            LivingEntity e = piece.getEntity();
            (shouldAttack.test(source.getTypeName(), piece) ? allies : obstacles)
                .add(new double[]{e.m_20185_(), e.m_20189_()});
        }
        // Target velocity is its x/z displacement since the previous tick.
        return isLineClear(new double[]{s.m_20185_(), s.m_20189_()},
                new double[]{t.m_20185_(), t.m_20189_()},
                new double[]{t.m_20185_() - t.f_19854_, t.m_20189_() - t.f_19856_}, allies, obstacles);
    }

    /**
     * Decide si merece la pena disparar: nunca si una pieza no atacable queda en la
     * linea de tiro; si el objetivo se aleja del tirador o si otra pieza atacable
     * tambien queda en la linea.
     */
    static boolean isLineClear(double[] origin, double[] destination, double[] targetVelocity,
            List<double[]> allies, List<double[]> obstacles) {
        double tx = destination[0] - origin[0];
        double ty = destination[1] - origin[1];
        double distance = Math.hypot(tx, ty);
        // When launcher and target stand on the same spot, the method never shoots.
        if (distance < 1.0E-6D) {
            return false;
        }
        double ux = tx / distance;
        double uy = ty / distance;
        // Una pieza no atacable en la linea bloquea el tiro siempre.
        for (double[] blocker : obstacles) {
            if (isBlockingPoint(origin, ux, uy, distance, blocker)) {
                return false;
            }
        }
        // El objetivo se aleja del tirador: se dispara.
        if (targetVelocity[0] * ux + targetVelocity[1] * uy > 0.03D) {
            return true;
        }
        // Si no, solo se dispara cuando otra pieza atacable queda en la linea.
        for (double[] ally : allies) {
            if (isBlockingPoint(origin, ux, uy, distance, ally)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlockingPoint(double[] origin, double ux, double uy, double distance, double[] point) {
        double ox = point[0] - origin[0];
        double oz = point[1] - origin[1];
        double along = ox * ux + oz * uy;
        // A point blocks when it lies more than 0.8 from both ends along the line and less than
        // 0.9 to its side, measured with the cross product. On a line shorter than 1.6, nothing
        // can block.
        return along > 0.8D && along < distance - 0.8D && Math.abs(ox * uy - oz * ux) < 0.9D;
    }

    /** Punto de lanzamiento junto al cuerpo, segun su giro y a 0,9 de su altura. */
    static double[] computeLaunchPos(double x, double y, double z, float bodyYaw, float bodyHeight) {
        // For Minecraft yaw, (-sin, cos) is the facing and (cos, sin) its perpendicular. The point
        // moves 0.35 along the perpendicular and 0.3 along the facing. For example, yaw 0 gives
        // x+0.35, z+0.3, at 0.9 of body height.
        double yaw = Math.toRadians(bodyYaw);
        double nx = -Math.sin(yaw);
        double nz = Math.cos(yaw);
        double px = Math.cos(yaw);
        double pz = Math.sin(yaw);
        return new double[]{
            x + px * forwardOffset + nx * lateralOffset,
            y + bodyHeight * heightOffset,
            z + pz * forwardOffset + nz * lateralOffset
        };
    }

    /**
     * Returns false when the launcher has no MobKind, when 24 projectiles are live, or when the
     * level refuses the entity.
     */
    boolean spawnArrow(PieceState source, PieceState target, float damage, double distance) {
        MobKind kind = MobKind.fromMinecraftId(source.getLabel());
        if (kind == null || this.countArrows(true) >= 24) {
            return false;
        }
        LivingEntity s = source.getEntity();
        double[] spawn = computeLaunchPos(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_20206_());

        LabelEntity arrow = new LabelEntity(ArenaEntities.projectile.get(), this.level);
        arrow.m_20049_(TextDisplayHelper.POWER_KEY);
        arrow.m_20331_(true);
        arrow.setLabelAndScale(kind.boneName(), kind.launchAngle());
        arrow.m_6027_(spawn[0], spawn[1], spawn[2]);
        if (!this.level.m_7967_(arrow)) {
            return false;
        }
        // Aimed from the launch point. grabbed false leaves one rebound available.
        this.golems.add(new TrackedMob(source.getTypeName(), arrow, Trajectory.aimAt(kind, spawn, target.getEntity()),
                damage * kind.damage(), distance, ammoBlock(kind), kind, false));
        this.effects.playQuietCue(s);
        return true;
    }

    // ------------------------------------------------------------------------
    // Modo de disparo a distancia: NO lo anula; LLUVIA ignora la espera de
    // recarga, la distancia minima y la comprobacion de la linea de tiro.
    // ------------------------------------------------------------------------

    private static volatile RainMode rainMode = RainMode.SI;

    /** Velocidad multiplicada (slowness) por entidad, con el tick en que caduca. */
    record TimedBoost(double factor, long until) {}

    /** Marchitacion pendiente: lanzador, objetivo, daño por golpe, distancia, golpes restantes y tick del siguiente. */
    record Withering(String name, PieceState piece, float lift, double distance, int levels, long until) {}

    public enum RainMode {
        SI,
        NO,
        LLUVIA
    }

    @FunctionalInterface
    interface HitCallback {
        void pegar(String attackerName, PieceState target, float lift, double distance, String cause);
    }



    /**
     * Static, so it changes every manager at once.
     */
    public static void setRainMode(RainMode mode) {
        rainMode = mode;
    }

    /** Multiplicador de velocidad activo para la entidad (1 si no hay lentitud). */
    double getSlowMultiplier(int entityId) {
        // Expired entries are removed lazily when read at or after their end tick.
        TimedBoost boost = this.slowed.get(entityId);
        if (boost == null) {
            return 1.0D;
        }
        if (this.level.m_46467_() >= boost.until()) {
            this.slowed.remove(entityId);
            return 1.0D;
        }
        return boost.factor();
    }

    /**
     * true counts projectiles and false counts golems.
     */
    private int countArrows(boolean projectiles) {
        int count = 0;
        for (TrackedMob mob : this.golems) {
            if ((mob.getAmmo() != null) == projectiles) {
                count++;
            }
        }
        return count;
    }

    void tick(Collection<PieceState> allPieces, BiPredicate<String, PieceState> shouldAttack,
            HitCallback onHit) {
        // Wither hits land before missiles move in the same tick.
        tickWithered(onHit);
        // Rebounds are added after the loop because adding to golems while iterating would throw
        // ConcurrentModificationException.
        List<TrackedMob> rebounds = new ArrayList<>();
        Iterator<TrackedMob> iterator = this.golems.iterator();
        while (iterator.hasNext()) {
            TrackedMob mob = iterator.next();
            // If the entity was removed elsewhere or the path is exhausted, the missile goes
            // without impact effects.
            if (mob.getEntity().m_213877_() || !mob.getPath().step()) {
                despawn(mob, false);
                iterator.remove();
                continue;
            }
            double[] position = mob.getPath().getPosition();
            if (mob.getAmmo() != null && mob.getAmmo().straight()) {
                // Estos proyectiles se orientan segun su velocidad.
                mob.getEntity().m_7678_(position[0], position[1], position[2],
                    mob.getPath().getYaw(), mob.getPath().getPitch());
            } else {
                // El resto se coloca sin giro.
                mob.getEntity().m_7678_(position[0], position[1], position[2], 0.0F, 0.0F);
            }
            float width = mob.getWidth();
            // Hitbox cubica centrada en la posicion del misil.
            AABB hitbox = new AABB(
                position[0] - width * 0.5F, position[1] - width * 0.5F, position[2] - width * 0.5F,
                position[0] + width * 0.5F, position[1] + width * 0.5F, position[2] + width * 0.5F);
            PieceState hit = null;
            for (PieceState piece : allPieces) {
                // Pieces sharing the launcher's type name are never hit, and neither are pieces
                // that shouldAttack rejects. Piece boxes grow by 0.25. The first match in
                // iteration order wins, so there is at most one hit per missile per tick.
                if (!piece.getTypeName().equals(mob.getName()) && piece.isEntityAlive()
                        && shouldAttack.test(mob.getName(), piece)
                        && piece != mob.reboundedFrom
                        && piece.getEntity().m_20191_().m_82400_(grabMargin).m_82381_(hitbox)) {
                    hit = piece;
                    break;
                }
            }
            if (hit != null) {
                // Golems report the cause "bloque" and projectiles report their boneName.
                onHit.pegar(mob.getName(), hit, mob.getDamage(), mob.getDistance(),
                    mob.getAmmo() == null ? "bloque" : mob.getAmmo().boneName());
                if (mob.getAmmo() != null) {
                    applyHitEffects(mob, hit);
                }
                TrackedMob spent = null;
                // Los proyectiles que rebotan lo hacen una sola vez (grabbed) hacia el rival mas cercano.
                if (mob.getAmmo() != null && mob.getAmmo().bounces() && !mob.isGrabbed()) {
                    spent = retarget(mob, hit, allPieces, shouldAttack);
                }
                // A rebound keeps its entity alive; only the old entry leaves the list.
                if (spent != null) {
                    rebounds.add(spent);
                    spent.reboundedFrom = hit;
                } else {
                    despawn(mob, true);
                }
                iterator.remove();
                continue;
            }
            // Choca con un bloque de colision bajo su centro.
            BlockPos blockPos = BlockPos.m_274561_(position[0], position[1] - width * 0.5F, position[2]);
            if (!this.level.m_8055_(blockPos).m_60812_(this.level, blockPos).m_83281_()) {
                despawn(mob, true);
                iterator.remove();
            }
        }
        this.golems.addAll(rebounds);
    }

    /** Aplica la lentitud y la marchitacion del proyectil al objetivo alcanzado. */
    private void applyHitEffects(TrackedMob mob, PieceState hit) {
        long now = this.level.m_46467_();
        MobKind ammo = mob.getAmmo();
        // put replaces any earlier slowdown on the same entity, even a longer one.
        if (ammo.slowdownTicks() > 0) {
            this.slowed.put(hit.getEntity().m_19879_(),
                new TimedBoost(ammo.slowdown(), now + ammo.slowdownTicks()));
        }
        if (ammo.witherLevel() > 0) {
            // Una marchitacion sustituye a la anterior del mismo objetivo (sin acumular).
            this.withered.removeIf(w -> w.piece() == hit);
            // Each wither hit deals a quarter of the missile damage. The first lands 20 ticks
            // after impact.
            this.withered.add(new Withering(mob.getName(), hit, mob.getDamage() / 4.0F,
                mob.getDistance(), ammo.witherLevel(), now + 20L));
        }
    }

    /** Copia del proyectil hacia el rival mas cercano al impacto (o null si ya no hay otro). */
    private TrackedMob retarget(TrackedMob mob, PieceState hit,
            Collection<PieceState> allPieces, BiPredicate<String, PieceState> shouldAttack) {
        LivingEntity from = hit.getEntity();
        PieceState next = null;
        // Tope de salto a 6 bloques, al cuadrado porque se compara con m_20280_.
        double best = 6.0D * 6.0D;
        for (PieceState piece : allPieces) {
            // Excludes the piece just hit, pieces with the launcher's type name and pieces that
            // are not attackable.
            if (piece != hit && !piece.getTypeName().equals(mob.getName()) && piece.isEntityAlive()
                    && shouldAttack.test(mob.getName(), piece)) {
                double d = piece.getEntity().m_20280_(from);
                // With <=, ties go to the later piece, and exactly 6 blocks still counts.
                if (d <= best) {
                    best = d;
                    next = piece;
                }
            }
        }
        if (next == null) {
            return null;
        }
        // El rebote sale desde el cuerpo alcanzado, no desde su base.
        double[] bounceFrom = {from.m_20185_(), from.m_20186_() + from.m_20206_() * 0.8D, from.m_20189_()};
        // The entity and damage are unchanged. grabbed is true, so this copy never bounces again.
        return new TrackedMob(mob.getName(), mob.getEntity(), Trajectory.aimAt(mob.getAmmo(), bounceFrom, next.getEntity()),
            mob.getDamage(), mob.getDistance(), mob.getBlock(), mob.getAmmo(), true);
    }

    /** Pega los golpes de marchitacion vencidos (cada segundo) y descuenta un nivel. */
    private void tickWithered(HitCallback onHit) {
        long now = this.level.m_46467_();
        // Recorrido inverso para poder borrar por indice.
        for (int i = this.withered.size() - 1; i >= 0; i--) {
            Withering w = this.withered.get(i);
            // A dead target loses its remaining hits.
            if (!w.piece().isEntityAlive()) {
                this.withered.remove(i);
                continue;
            }
            // There is one hit per level, 20 ticks apart. For example, 3 levels hit at 20, 40 and
            // 60 ticks after impact.
            if (now >= w.until()) {
                LivingEntity e = w.piece().getEntity();
                this.level.m_8767_(ParticleTypes.f_123762_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6D,
                    e.m_20189_(), 6, 0.25D, 0.3D, 0.25D, 0.01D);
                onHit.pegar(w.name(), w.piece(), w.lift(), w.distance(), "marchita");
                if (w.levels() <= 1) {
                    this.withered.remove(i);
                } else {
                    this.withered.set(i, new Withering(w.name(), w.piece(), w.lift(), w.distance(),
                        w.levels() - 1, now + 20L));
                }
            }
        }
    }

    /**
     * Removes every missile entity and resets cooldowns, slowdowns and withers. Each launcher then
     * restarts with a jittered delay.
     */
    void clear() {
        for (TrackedMob mob : this.golems) {
            mob.getEntity().m_146870_();
        }
        this.golems.clear();
        this.cooldowns.clear();
        this.slowed.clear();
        this.withered.clear();
    }

    /**
     * The entity is always removed; particles and sound appear only when hit is true.
     */
    private void despawn(TrackedMob mob, boolean hit) {
        double[] position = mob.getPath().getPosition();
        if (hit && mob.getAmmo() != null) {
            // Impacto de proyectil: pocas particulas del bloque y su sonido.
            this.level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, mob.getBlock()),
                position[0], position[1], position[2], 8, 0.15D, 0.15D, 0.15D, 0.1D);
            this.effects.playBlockSoundAt(this.level, position[0], position[1], position[2], mob.getBlock());
        } else if (hit) {
            // Impacto de golem: estallido mayor con el bloque de su armadura.
            this.level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, mob.getBlock()),
                position[0], position[1], position[2], 24, 0.3D, 0.3D, 0.3D, 0.15D);
            this.effects.playHostileAt(this.level, position[0], position[1], position[2]);
        }
        mob.getEntity().m_146870_();
    }

    /**
     * A switch without default must cover every ArmorTier, so a new tier fails to compile until it
     * is mapped. NINGUNA shares the HIERRO block.
     */
    static BlockState armorBlock(boolean unarmored, ArmorTier tier) {
        if (unarmored) {
            return Blocks.f_50062_.m_49966_();
        }
        return switch (tier) {
            case NETHERITA -> Blocks.f_50721_.m_49966_();
            case DIAMANTE -> Blocks.f_50090_.m_49966_();
            case MALLA -> Blocks.f_50498_.m_49966_();
            case CUERO -> Blocks.f_50299_.m_49966_();
            case HIERRO, NINGUNA -> Blocks.f_50075_.m_49966_();
        };
    }

    /**
     * Every MobKind must be mapped here, as with armorBlock. PEPITA and HACHA share one block.
     */
    static BlockState ammoBlock(MobKind kind) {
        return switch (kind) {
            case ARENA -> Blocks.f_49992_.m_49966_();
            case CALAVERA -> Blocks.f_50353_.m_49966_();
            case BOLA_DE_NIEVE -> Blocks.f_50127_.m_49966_();
            case CARNE -> Blocks.f_50301_.m_49966_();
            case PEPITA, HACHA -> Blocks.f_50074_.m_49966_();
            case HUESO -> Blocks.f_50453_.m_49966_();
            case TRIDENTE -> Blocks.f_50377_.m_49966_();
        };
    }

}
