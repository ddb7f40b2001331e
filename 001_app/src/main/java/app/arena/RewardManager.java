/*
 * Delivers viewer rewards to arena fighters. Each grant method looks up the fighter by the
 * viewer's key in AvatarManager and applies the reward at once; when no fighter exists, it merges
 * the reward into the pending RewardTable instead. claimRewards later drains that entry onto a
 * fighter. saveRewards and loadRewards persist the pending table as one CompoundTag per viewer.
 * Several immediate grants announce themselves through particle and sound effects, and most calls
 * report an Outcome.
 */
package app.arena;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RewardManager {
   private static final Logger LOG = LoggerFactory.getLogger("hostchannel_arena/recompensas");
   private final AvatarManager arena;
   private final ParticleEffects history;
   private final EntitySoundPlayer ledger;
   private final FloatingTextSpawner effects;
   private final Supplier<ArenaConfig2> settings;
   private final MatchScore stats;
   private final RewardTable pending = new RewardTable();

   public RewardManager(
         AvatarManager arena,
         ParticleEffects history,
         EntitySoundPlayer ledger,
         FloatingTextSpawner effects,
         Supplier<ArenaConfig2> settings,
         MatchScore stats
   ) {
      this.arena = arena;
      this.history = history;
      this.ledger = ledger;
      this.effects = effects;
      this.settings = settings;
      this.stats = stats;
   }

   /**
    * Passed to spawnSkillEffect as true once 15 or more avatars are in the arena.
    */
   private boolean isVeteran() {
      return this.arena.getAvatarCount() >= 15;
   }

   private void announce(PieceState fighter, String petType) {
      this.history.spawnSkillEffect(fighter.getEntity(), petType, this.isVeteran());
      this.ledger.playEquipmentSound(fighter.getEntity(), petType);
   }

   /**
    * Returns EN_ESPERA when the change was stored. Returns ESPERA_LLENA when the table is already
    * at its maximum and this viewer has no entry yet; existing entries are always merged.
    */
   private RewardManager.Outcome queueUpdate(ViewerId viewer, UnaryOperator<RewardTable.RewardBonus> changes) {
      return this.pending.update(viewer.key(), changes) ? RewardManager.Outcome.EN_ESPERA : RewardManager.Outcome.ESPERA_LLENA;
   }

   public RewardManager.Outcome grantWeapon(ViewerId viewer, WeaponTier tier) {
      PieceState fighter = this.arena.getAvatar(viewer.key());
      return fighter == null ? this.queueUpdate(viewer, bonus -> bonus.withWeapon(tier)) : this.applyWeapon(fighter, tier);
   }

   private RewardManager.Outcome applyWeapon(PieceState fighter, WeaponTier tier) {
      LivingEntity entity = fighter.getEntity();
      // The weapon is given only when WeaponTier.isUpgradeOf accepts the requested tier against
      // the current one, but the announcement plays either way.
      boolean equipped = WeaponTier.isUpgradeOf(ArenaEquipment.weaponTierOf(entity), tier);
      if (equipped) {
         ArenaEquipment.giveWeapon(entity, tier, fighter.getLabel());
      }

      this.announce(fighter, "espada");
      return equipped ? RewardManager.Outcome.DADO : RewardManager.Outcome.SIN_CAMBIO;
   }

   public RewardManager.Outcome grantArmor(ViewerId viewer, ArmorTier tier) {
      PieceState fighter = this.arena.getAvatar(viewer.key());
      return fighter == null ? this.queueUpdate(viewer, bonus -> bonus.withArmor(tier)) : this.applyArmor(fighter, tier);
   }

   private RewardManager.Outcome applyArmor(PieceState fighter, ArmorTier tier) {
      LivingEntity entity = fighter.getEntity();
      // Unlike applyWeapon, the announcement plays only when the set is actually given.
      if (!ArmorTier.isAtLeast(ArenaEquipment.armorTierOf(entity), tier)) {
         return RewardManager.Outcome.SIN_CAMBIO;
      } else {
         ArenaEquipment.giveArmorSet(entity, tier);
         this.announce(fighter, "armadura");
         return RewardManager.Outcome.DADO;
      }
   }

   public RewardManager.Outcome grantShield(ViewerId viewer) {
      PieceState fighter = this.arena.getAvatar(viewer.key());
      if (fighter == null) {
         // Queued as a shield flag that claimRewards later acts on.
         return this.queueUpdate(viewer, RewardTable.RewardBonus::withShield);
      } else {
         ArenaEquipment.clearArmor(fighter.getEntity());
         this.announce(fighter, "escudo");
         return RewardManager.Outcome.DADO;
      }
   }

   /**
    * Never queues. With no fighter, or no shield found, it reports SIN_CAMBIO and leaves any
    * pending shield flag untouched.
    */
   public RewardManager.Outcome removeShield(ViewerId viewer) {
      PieceState fighter = this.arena.getAvatar(viewer.key());
      if (fighter != null && ArenaEquipment.hasShield(fighter.getEntity())) {
         ArenaEquipment.clearOffhandIfShield(fighter.getEntity());
         return RewardManager.Outcome.DADO;
      } else {
         return RewardManager.Outcome.SIN_CAMBIO;
      }
   }

   public RewardManager.Outcome grantTotems(ViewerId viewer, int addedTotems) {
      // Zero or negative counts still add one, so grantTotems(v, -5) adds 1 totem, both now and
      // when queued.
      int amount = Math.max(1, addedTotems);
      PieceState fighter = this.arena.getAvatar(viewer.key());
      if (fighter == null) {
         return this.queueUpdate(viewer, bonus -> bonus.addTotems(amount));
      } else {
         fighter.setCharges(fighter.getCharges() + amount);
         this.announce(fighter, "totem");
         return RewardManager.Outcome.DADO;
      }
   }

   public RewardManager.Outcome healFighter(ViewerId viewer, int amount) {
      int healedBy = Math.max(1, amount);
      PieceState fighter = this.arena.getAvatar(viewer.key());
      if (fighter == null) {
         return this.queueUpdate(viewer, bonus -> bonus.addHealing(healedBy));
      } else {
         LivingEntity entity = fighter.getEntity();
         float oldHealth = entity.m_21223_();
         entity.m_21153_(Math.min(entity.m_21233_(), oldHealth + healedBy));
         // The floating text shows the gain actually applied: at 18 health with a cap of 20,
         // healing by 5 sets 20 and shows 2.
         this.effects.spawnDamage(entity, entity.m_21223_() - oldHealth, this.arena.getAvatarCount());
         if (this.settings.get().isEnabled()) {
            this.announce(fighter, "curar");
         }

         return RewardManager.Outcome.DADO;
      }
   }

   public RewardManager.Outcome grantDamage(ViewerId viewer, double extraDamage) {
      // Non-finite input becomes 1.0, and anything below 1.0 is raised to it, so 0.3 adds 1.0.
      double damage = Math.max(1.0, Double.isFinite(extraDamage) ? extraDamage : 1.0);
      PieceState fighter = this.arena.getAvatar(viewer.key());
      if (fighter == null) {
         return this.queueUpdate(viewer, bonus -> bonus.addDamage(damage));
      } else {
         fighter.setReach(fighter.getReach() + damage);
         this.announce(fighter, "dano");
         return RewardManager.Outcome.DADO;
      }
   }

   /**
    * Never queues. It changes form only when a fighter exists and its current profile outranks the
    * requested form; otherwise it reports SIN_CAMBIO.
    */
   public RewardManager.Outcome grantFormByName(ViewerId viewer, String formName, boolean scale) {
      PieceState fighter = this.arena.getAvatar(viewer.key());
      MobForm next = MobForm.fromId(formName);
      return fighter != null && fighter.getProfile().outranks(next) ? this.applyForm(fighter, next, scale) : RewardManager.Outcome.SIN_CAMBIO;
   }

   public RewardManager.Outcome grantForm(ViewerId viewer, MobForm form, boolean scale) {
      PieceState fighter = this.arena.getAvatar(viewer.key());
      // The queue stores the form's id string, which claimRewards parses back with MobForm.fromId.
      return fighter == null ? this.queueUpdate(viewer, bonus -> bonus.withForm(form.getId())) : this.applyForm(fighter, form, scale);
   }

   private RewardManager.Outcome applyForm(PieceState fighter, MobForm form, boolean scale) {
      // The comparison and transform use the form returned by resolveForm rather than the
      // requested one. Re-requesting the current form re-runs the transform only for interruptible
      // forms and still reports SIN_CAMBIO.
      MobForm resolved = this.arena.resolveForm(form);
      if (fighter.getProfile() == resolved) {
         if (resolved.isInterruptible()) {
            this.arena.transformAvatar(fighter, resolved, scale);
         }

         return RewardManager.Outcome.SIN_CAMBIO;
      } else {
         this.arena.transformAvatar(fighter, resolved, scale);
         LOG.info("[arena] {} ahora es {}", fighter.getType().label(), resolved.getId());
         return RewardManager.Outcome.DADO;
      }
   }

   public void claimRewards(PieceState fighter, boolean scale) {
      // Any shield in the offhand is cleared before rewards apply, whether or not an entry is
      // pending.
      ArenaEquipment.clearOffhandIfShield(fighter.getEntity());
      // The entry is looked up by the fighter's type name, so it matches only entries queued under
      // an identical viewer key. Removing it up front means a second call finds EMPTY and does
      // nothing.
      RewardTable.RewardBonus bonus = this.pending.remove(fighter.getTypeName());
      if (!bonus.isEmpty()) {
         // Rewards apply in a fixed order: weapon, armor, totems, shield, healing, form, then
         // damage. Only the weapon and armor paths can play announcements, and healing here shows
         // no floating text.
         if (bonus.weapon() != WeaponTier.NINGUNA) {
            this.applyWeapon(fighter, bonus.weapon());
         }

         if (bonus.armor() != ArmorTier.NINGUNA) {
            this.applyArmor(fighter, bonus.armor());
         }

         if (bonus.totems() > 0) {
            fighter.setCharges(fighter.getCharges() + bonus.totems());
         }

         if (bonus.shield()) {
            ArenaEquipment.clearArmor(fighter.getEntity());
         }

         if (bonus.healing() > 0) {
            LivingEntity entity = fighter.getEntity();
            entity.m_21153_(Math.min(entity.m_21233_(), entity.m_21223_() + bonus.healing()));
         }

         if (!bonus.form().isEmpty()) {
            this.applyForm(fighter, MobForm.fromId(bonus.form()), scale);
         }

         if (bonus.damage() > 0.0) {
            fighter.setReach(fighter.getReach() + bonus.damage());
         }

         LOG.info("[arena] {} recibio los premios que esperaban", fighter.getType().label());
      }
   }

   public int claimPending() {
      // Returns the former queue size plus whatever stats.clearStandings reports, so 3 queued
      // rewards and a result of 2 give 5.
      int cleared = this.pending.size();
      this.pending.load(Map.of());
      return cleared + this.stats.clearStandings();
   }

   public int pendingCount() {
      return this.pending.size();
   }

   public RewardTable.RewardBonus rewardOf(String viewerKey) {
      // Unknown viewers get RewardBonus.EMPTY rather than null.
      return this.pending.get(viewerKey);
   }

   public CompoundTag saveRewards() {
      CompoundTag root = new CompoundTag();

      // Each viewer key becomes a child compound with one field per bonus value, written in the
      // table's insertion order.
      for (Map.Entry<String, RewardTable.RewardBonus> entry : this.pending.entries()) {
         RewardTable.RewardBonus bonus = entry.getValue();
         CompoundTag one = new CompoundTag();
         one.m_128359_("espada", bonus.weapon().getId());
         one.m_128359_("armadura", bonus.armor().getId());
         one.m_128359_("forma", bonus.form());
         one.m_128405_("curacion", bonus.healing());
         one.m_128405_("totems", bonus.totems());
         one.m_128379_("escudo", bonus.shield());
         one.m_128347_("dano", bonus.damage());
         root.m_128365_(entry.getKey(), one);
      }

      return root;
   }

   public void loadRewards(CompoundTag tag) {
      Map<String, RewardTable.RewardBonus> loaded = new LinkedHashMap<>();

      for (String key : tag.m_128431_()) {
         CompoundTag one = tag.m_128469_(key);

         // An entry whose fields fail to parse is logged and skipped without stopping the rest.
         try {
            String formId = one.m_128461_("forma");
            // Parsing the form id rejects unknown forms before the entry is kept.
            if (!formId.isEmpty()) {
               MobForm.fromId(formId);
            }

            loaded.put(
               key,
               new RewardTable.RewardBonus(
                  WeaponTier.fromId(one.m_128461_("espada")),
                  ArmorTier.fromId(one.m_128461_("armadura")),
                  formId,
                  one.m_128451_("curacion"),
                  one.m_128451_("totems"),
                  one.m_128471_("escudo"),
                  one.m_128459_("dano")
               )
            );
         } catch (RuntimeException e) {
            LOG.warn("[recompensas] un premio guardado de {} no se pudo leer: {}", key, e.getMessage());
         }
      }

      // load replaces the whole table, clamping values and dropping empty bonuses, so anything
      // queued before this call is discarded.
      this.pending.load(loaded);
   }

   /**
    * DADO means the reward was applied now, SIN_CAMBIO that nothing changed, EN_ESPERA that it was
    * queued, and ESPERA_LLENA that queuing was refused because the table is full.
    */
   public static enum Outcome {
      DADO,
      SIN_CAMBIO,
      EN_ESPERA,
      ESPERA_LLENA;
   }
}
