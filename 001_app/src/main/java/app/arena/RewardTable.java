/*
 * Holds rewards for viewers who have no fighter yet, as an insertion-ordered map from viewer key
 * to one accumulated RewardBonus. update merges each new reward through an operator applied to the
 * current bonus, starting from EMPTY. It refuses new keys once the map holds 10,000. load replaces
 * everything with clamped copies, and the bonus helpers enforce the same caps as rewards
 * accumulate.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class RewardTable {
   /**
    * update, load and RewardBonus use literal copies of these values rather than the constants.
    */
   public static final int MAX_ENTRIES = 10_000;
   public static final int MAX_HEALING = 100;
   public static final int MAX_TOTEMS = 1_000_000;
   public static final double MAX_DAMAGE = 100_000.0;
   private final Map<String, RewardTable.RewardBonus> entries = new LinkedHashMap<>();

   public boolean update(String player, UnaryOperator<RewardTable.RewardBonus> changes) {
      RewardTable.RewardBonus current = this.entries.get(player);
      // A full table still accepts updates to keys it already holds; only new keys are refused.
      if (current == null && this.entries.size() >= 10000) {
         return false;
      } else {
         this.entries.put(player, changes.apply(current == null ? RewardTable.RewardBonus.EMPTY : current));
         return true;
      }
   }

   public RewardTable.RewardBonus remove(String player) {
      RewardTable.RewardBonus removed = this.entries.remove(player);
      // Absent keys return EMPTY, never null, so callers can check isEmpty directly.
      return removed == null ? RewardTable.RewardBonus.EMPTY : removed;
   }

   public RewardTable.RewardBonus get(String player) {
      return this.entries.getOrDefault(player, RewardTable.RewardBonus.EMPTY);
   }

   public int size() {
      return this.entries.size();
   }

   public List<Map.Entry<String, RewardTable.RewardBonus>> entries() {
      // Returns a new list in insertion order, so later puts or removes on the table don't disturb
      // iteration over it.
      return new ArrayList<>(this.entries.entrySet());
   }

   public void load(Map<String, RewardTable.RewardBonus> saved) {
      // Clears first and stops after 10,000 kept entries. It skips null or empty keys and null or
      // empty bonuses. Healing is clamped to 0..100, totems to 0..1,000,000, and damage to
      // 0..100,000, with non-finite damage set to 0.
      this.entries.clear();

      for (Map.Entry<String, RewardTable.RewardBonus> entry : saved.entrySet()) {
         if (this.entries.size() >= 10000) {
            return;
         }

         RewardTable.RewardBonus bonus = entry.getValue();
         if (entry.getKey() != null && !entry.getKey().isEmpty() && bonus != null && !bonus.isEmpty()) {
            this.entries
               .put(
                  entry.getKey(),
                  new RewardTable.RewardBonus(
                     bonus.weapon(),
                     bonus.armor(),
                     bonus.form(),
                     Math.max(0, Math.min(100, bonus.healing())),
                     Math.max(0, Math.min(1000000, bonus.totems())),
                     bonus.shield(),
                     Double.isFinite(bonus.damage()) ? Math.max(0.0, Math.min(100000.0, bonus.damage())) : 0.0
                  )
               );
         }
      }
   }

   public record RewardBonus(WeaponTier weapon, ArmorTier armor, String form, int healing, int totems, boolean shield, double damage) {
      public static final RewardTable.RewardBonus EMPTY = new RewardTable.RewardBonus(WeaponTier.NINGUNA, ArmorTier.NINGUNA, "", 0, 0, false, 0.0);

      /**
       * Zero or negative numbers count as nothing, so a bonus whose only value is healing -3 is
       * empty.
       */
      public boolean isEmpty() {
         return this.weapon == WeaponTier.NINGUNA
            && this.armor == ArmorTier.NINGUNA
            && this.form.isEmpty()
            && this.healing <= 0
            && this.totems <= 0
            && !this.shield
            && this.damage <= 0.0;
      }

      public RewardTable.RewardBonus addDamage(double extraDamage) {
         // Non-finite input counts as 1.0, each call adds at least 1.0, and the total caps at
         // 100,000: 99,999.5 plus 2 gives 100,000.
         double amount = Double.isFinite(extraDamage) ? extraDamage : 1.0;
         return new RewardTable.RewardBonus(
            this.weapon, this.armor, this.form, this.healing, this.totems, this.shield, Math.min(100000.0, this.damage + Math.max(1.0, amount))
         );
      }

      public RewardTable.RewardBonus withWeapon(WeaponTier next) {
         // The first weapon queued is taken as is; after that, WeaponTier.higherOf decides between
         // the queued and new tier.
         WeaponTier chosen = this.weapon == WeaponTier.NINGUNA ? next : WeaponTier.higherOf(this.weapon, next);
         return new RewardTable.RewardBonus(chosen, this.armor, this.form, this.healing, this.totems, this.shield, this.damage);
      }

      public RewardTable.RewardBonus withArmor(ArmorTier next) {
         ArmorTier chosen = this.armor == ArmorTier.NINGUNA ? next : ArmorTier.higherOf(this.armor, next);
         return new RewardTable.RewardBonus(this.weapon, chosen, this.form, this.healing, this.totems, this.shield, this.damage);
      }

      public RewardTable.RewardBonus withForm(String form) {
         // The latest form replaces any earlier one, including with an empty string.
         return new RewardTable.RewardBonus(this.weapon, this.armor, form, this.healing, this.totems, this.shield, this.damage);
      }

      public RewardTable.RewardBonus addHealing(int amount) {
         // Adds at least 1 and caps at 100: 95 plus 10 gives 100.
         return new RewardTable.RewardBonus(
            this.weapon, this.armor, this.form, Math.min(100, this.healing + Math.max(1, amount)), this.totems, this.shield, this.damage
         );
      }

      public RewardTable.RewardBonus addTotems(int amount) {
         return new RewardTable.RewardBonus(
            this.weapon, this.armor, this.form, this.healing, Math.min(1000000, this.totems + Math.max(1, amount)), this.shield, this.damage
         );
      }

      public RewardTable.RewardBonus withShield() {
         return new RewardTable.RewardBonus(this.weapon, this.armor, this.form, this.healing, this.totems, true, this.damage);
      }
   }
}
