package app.arena;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Cubo lanzado al aire con un nombre, un contador y un stack sincronizados.
 * Cae con su propia gravedad, rebota con amortiguacion al tocar el suelo y
 * frena por friccion mientras esta apoyado. En el cliente gira sobre dos
 * ejes; al quedar casi quieto en el suelo, cada angulo se acerca al multiplo
 * de 90 grados mas cercano. A los 60 ticks el servidor lo elimina con una
 * explosion de particulas.
 */
public final class FloatingPrize extends Entity {
    /**
     * No comment is needed for the accessors themselves. The getters below read back whatever
     * setPrize or m_8097_ stored in them.
     */
    private static final EntityDataAccessor<String> nameData = SynchedEntityData.m_135353_(FloatingPrize.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> countData = SynchedEntityData.m_135353_(FloatingPrize.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<ItemStack> stackData = SynchedEntityData.m_135353_(FloatingPrize.class, EntityDataSerializers.f_135033_);

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;

    /** Vida total del cubo (3 s). */
    public static final int LIFETIME_TICKS = 60;

    /** Gravedad aplicada en cada tick, en bloques/tick^2. */
    static final double GRAVITY = 0.06;
    /** Fraccion del impacto que se conserva en cada rebote. */
    static final double BOUNCE_DAMPING = 0.35;
    /** Friccion (fraccion conservada por tick) mientras el cubo esta apoyado en un bloque. */
    static final double GROUND_FRICTION = 0.75;

    /** Angulo actual de giro del cubo, en grados. */
    public float spinX;
    public float spinY;
    public float prevSpinX;
    public float prevSpinY;
    /** Velocidad de giro en grados por tick, calculada en el primer tick del cliente. */
    private float spinSpeedX;
    private float spinSpeedY;

    public FloatingPrize(EntityType<? extends FloatingPrize> type, Level level) {
        super(type, level);
    }

    /** Fija el nombre, el contador y el stack que muestra el cubo. */
    public void setPrize(String name, int count, ItemStack stack) {
        // A null name is stored as the empty string. A null stack is stored as ItemStack.f_41583_.
        // Any other stack goes through m_41777_ before it is stored.
        f_19804_.m_135381_(nameData, name == null ? "" : name);
        f_19804_.m_135381_(countData, count);
        f_19804_.m_135381_(stackData, stack == null ? ItemStack.f_41583_ : stack.m_41777_());
    }

    public String getPrizeName() { return f_19804_.m_135370_(nameData); }
    public int getPrizeCount() { return f_19804_.m_135370_(countData); }
    public ItemStack getPrizeStack() { return f_19804_.m_135370_(stackData); }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(nameData, "");
        // The count is 1 until setPrize runs.
        f_19804_.m_135372_(countData, 1);
        f_19804_.m_135372_(stackData, ItemStack.f_41583_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (!m_20068_()) {
            // Gravity is added before the move, so the fall speed grows by 0.06 per tick ahead of
            // the 0.98 drag below. This is skipped while m_20068_() is true.
            motion = motion.m_82520_(0.0, -GRAVITY, 0.0);
        }
        m_6478_(MoverType.SELF, motion);
        // The velocity is read again after m_6478_ because the move may change it. The variable
        // motion keeps the pre-move value that the bounce needs.
        final Vec3 current = m_20184_();
        if (m_20096_()) {
            // El rebote se calcula con la velocidad de caida previa al choque.
            double vertical = motion.f_82480_ < -0.12 ? -motion.f_82480_ * BOUNCE_DAMPING : 0.0;
            // A fall faster than 0.12 blocks/tick rebounds with 35% of its speed, so hitting at
            // -0.40 gives 0.14 upward. Slower falls end with zero vertical speed. Horizontal speed
            // keeps 75% per tick here.
            m_20256_(new Vec3(current.f_82479_ * GROUND_FRICTION, vertical, current.f_82481_ * GROUND_FRICTION));
        } else {
            // While in the air, every component keeps 98% per tick.
            m_20256_(new Vec3(current.f_82479_ * 0.98, current.f_82480_ * 0.98, current.f_82481_ * 0.98));
        }
        // When f_46443_ is set, only the spin is updated. The method returns before the lifetime
        // check, so removal only happens in the other branch.
        if (m_9236_().f_46443_) {
            spin();
            return;
        }
        // The cast to ServerLevel relies on the return above. The check uses >= so a counter
        // already past 60 still triggers removal.
        if (f_19797_ >= LIFETIME_TICKS) {
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123759_,
                    m_20185_(), m_20186_() + 0.2, m_20189_(), 6, 0.15, 0.15, 0.15, 0.02);
            m_146870_();
        }
    }

    private void spin() {
        prevSpinX = spinX;
        prevSpinY = spinY;
        // The speeds are seeded from m_19879_(), so each cube gets a repeatable pair. For a
        // non-negative value, X is 14..36 and the Y magnitude is 8..26, with the sign set by
        // parity. Id 5 gives X 15 and Y -26.
        if (spinSpeedX == 0.0F && spinSpeedY == 0.0F) {
            spinSpeedX = 14.0F + (m_19879_() * 37) % 23;
            spinSpeedY = ((m_19879_() % 2 == 0) ? 1 : -1) * (8.0F + (m_19879_() * 53) % 19);
        }
        // While this condition holds, each angle closes 35% of its gap to the nearest multiple of
        // 90 per tick. For example, 100 becomes 96.5, then about 94.2.
        if (m_20096_() && m_20184_().m_165925_() < 0.01) {
            spinX += (Math.round(spinX / 90.0F) * 90.0F - spinX) * 0.35F;
            spinY += (Math.round(spinY / 90.0F) * 90.0F - spinY) * 0.35F;
        } else {
            spinX += spinSpeedX;
            spinY += spinSpeedY;
        }
    }

    /**
     * Both CompoundTag hooks are empty, so no field of this entity is written to or read from a
     * tag.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6087_() { return false; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
