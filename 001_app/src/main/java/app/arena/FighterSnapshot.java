/*
 * Captures a fighter's identity, form, skin, six equipment slots and combat numbers in an
 * immutable record, and converts that record to and from a CompoundTag. fromFighter reads a live
 * PieceState. toTag and fromTag round-trip the same fields under fixed keys. Equipment is stored
 * as a positional list whose order follows SLOTS.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record FighterSnapshot(String key, String name, MobForm form, String skin, List<ItemStack> equipment, int king, int totems, double damage, int maxHealth) {
   /**
    * The index order here fixes which list position maps to which slot in captureEquipment,
    * encodeEquipment and decodeEquipment, so reordering it remaps stored equipment.
    */
   static final EquipmentSlot[] SLOTS = new EquipmentSlot[]{
      EquipmentSlot.MAINHAND,
      EquipmentSlot.OFFHAND,
      EquipmentSlot.HEAD,
      EquipmentSlot.CHEST,
      EquipmentSlot.LEGS,
      EquipmentSlot.FEET
   };

   /**
    * maxHealth becomes 0 when there is no entity; otherwise the entity's m_21233_ value is rounded
    * up, so 19.5 is stored as 20.
    */
   public static FighterSnapshot fromFighter(PieceState fighter) {
      return new FighterSnapshot(
         fighter.getTypeName(),
         fighter.getType().label(),
         fighter.getProfile(),
         fighter.getLabel(),
         captureEquipment(fighter.getEntity()),
         fighter.getLevel(),
         fighter.getCharges(),
         fighter.getReach(),
         fighter.getEntity() == null ? 0 : (int)Math.ceil(fighter.getEntity().m_21233_())
      );
   }

   public String toLabel() {
      return new ViewerId(this.key, this.name).shortLabel();
   }

   static List<ItemStack> captureEquipment(LivingEntity entity) {
      List<ItemStack> stacks = new ArrayList<>(SLOTS.length);

      for (EquipmentSlot slot : SLOTS) {
         // Every slot gets an entry whether or not the entity is null, so the result always holds
         // SLOTS.length items.
         stacks.add(entity == null ? ItemStack.f_41583_ : entity.m_6844_(slot).m_41777_());
      }

      return List.copyOf(stacks);
   }

   static ListTag encodeEquipment(List<ItemStack> stacks) {
      ListTag list = new ListTag();

      for (ItemStack stack : stacks) {
         list.add(stack.m_41739_(new CompoundTag()));
      }

      return list;
   }

   static List<ItemStack> decodeEquipment(ListTag list) {
      List<ItemStack> stacks = new ArrayList<>(SLOTS.length);

      // Always yields six stacks. A saved list of four fills the first four slots and pads the
      // last two with ItemStack.f_41583_, while entries past the sixth are ignored.
      for (int i = 0; i < SLOTS.length; i++) {
         stacks.add(i < list.size() ? ItemStack.m_41712_(list.m_128728_(i)) : ItemStack.f_41583_);
      }

      return List.copyOf(stacks);
   }

   public CompoundTag toTag() {
      CompoundTag tag = new CompoundTag();
      tag.m_128359_("clave", this.key);
      tag.m_128359_("nombre", this.name);
      tag.m_128359_("forma", this.form.getId());
      tag.m_128359_("piel", this.skin);
      tag.m_128405_("rey", this.king);
      tag.m_128365_("equipo", encodeEquipment(this.equipment));
      tag.m_128405_("totems", this.totems);
      tag.m_128347_("dano", this.damage);
      tag.m_128405_("vidaMaxima", this.maxHealth);
      return tag;
   }

   /**
    * Negative totems, damage and maxHealth read back as zero, while king is taken as stored.
    */
   public static FighterSnapshot fromTag(CompoundTag tag) {
      return new FighterSnapshot(
         tag.m_128461_("clave"),
         tag.m_128461_("nombre"),
         MobForm.fromId(tag.m_128461_("forma")),
         tag.m_128461_("piel"),
         decodeEquipment(tag.m_128437_("equipo", 10)),
         tag.m_128451_("rey"),
         Math.max(0, tag.m_128451_("totems")),
         Math.max(0.0, tag.m_128459_("dano")),
         Math.max(0, tag.m_128451_("vidaMaxima"))
      );
   }
}
