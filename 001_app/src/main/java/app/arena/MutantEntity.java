/*
 * Defines a pathfinding mob whose base attributes come from MobForm.MUTANTE and whose roaring
 * state is carried by its pose. setRoaring switches the pose and plays a sound only when a roar
 * begins; each tick, when the level flag f_46443_ is set, roarAmount eases toward 1 or 0 so
 * getRoarProgress can blend it between ticks.
 */
package app.arena;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class MutantEntity extends PathfinderMob {

    public MutantEntity(EntityType<? extends MutantEntity> type, Level level) {
        super(type, level);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, MobForm.MUTANTE.getVida())
                .m_22268_(Attributes.f_22279_, MobForm.MUTANTE.getVelocidad())
                .m_22268_(Attributes.f_22281_, MobForm.MUTANTE.getDanoVanilla())
                .m_22268_(Attributes.f_22283_, 4.0)
                .m_22268_(Attributes.f_22284_, MobForm.MUTANTE.getArmaduraBase())
                .m_22268_(Attributes.f_22285_, MobForm.MUTANTE.getDurezaBase())
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    public void setRoaring(boolean roaring) {
        // Reading the pose before changing it lets the sound fire only on the switch into roaring,
        // so repeated calls while already roaring stay silent.
        boolean wasRoaring = this.m_20089_() == Pose.ROARING;
        this.m_20124_(roaring ? Pose.ROARING : Pose.STANDING);
        if (roaring && !wasRoaring) {
            this.m_5496_(SoundEvents.f_12363_, 2.0F, 0.7F);
        }
    }

    /**
     * Both stay between 0 and 1 and are written only in m_8119_.
     */
    private float roarAmount;
    private float prevRoarAmount;

    @Override
    public boolean m_6785_(double distanceSqr) {
        return false;
    }

    public float getRoarProgress(float partialTick) {
        return prevRoarAmount + (roarAmount - prevRoarAmount) * partialTick;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns early unless the flag is set, so the smoothing below runs on one side only.
        if (!this.m_9236_().f_46443_) {
            return;
        }
        // Saving the old value lets getRoarProgress interpolate, e.g. prev 0.5, current 0.667,
        // partialTick 0.5 gives about 0.583.
        prevRoarAmount = roarAmount;
        float target = this.m_20089_() == Pose.ROARING ? 1f : 0f;
        // One sixth per tick, so a full swing takes six ticks; min and max clamp at the target.
        float delta = 0.16666667F;
        roarAmount = target > roarAmount
                ? Math.min(target, roarAmount + delta)
                : Math.max(target, roarAmount - delta);
    }

    @Override
    public void m_8107_() {
        this.m_21203_();
        super.m_8107_();
    }

    @Override
    public float m_6100_() {
        return 0.55f;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12598_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource ignoredDamageSource) {
        return SoundEvents.f_12608_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }

    public static final int SIZE = 6;
}
