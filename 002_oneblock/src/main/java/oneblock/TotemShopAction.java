package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Gives the buyer totems of undying: the off hand is topped up first, the rest
 * goes to the inventory or is dropped.
 */
public final class TotemShopAction implements GlobalAction {
    public static final String ID = "totems";

    public static final int MAX_AMOUNT = 999;

    @Override
    public String getKey() {
        return ID;
    }

    @Override
    public Target getTarget() {
        return Target.ACTOR;
    }

    @Override
    public PartProgress resolve(Action.Request request) {
        // The value is unused here. The call makes a bad payload throw already at this step.
        parseAmount(request.payload());
        // A level below 1 counts as 1.
        return new PartProgress(Math.max(1, request.level()), 0, false);
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);
        int amount = parseAmount(request.payload());
        int stack = new ItemStack(Items.f_42747_).m_41741_();

        ItemStack offhand = player.m_21206_();
        // An empty off hand counts as 0 worn and able to take totems.
        TotemSplit split = split(offhand.m_41619_() ? 0 : offhand.m_41613_(),
                offhand.m_41619_() || offhand.m_150930_(Items.f_42747_), amount, stack);

        if (split.granted() > 0) {
            // granted already includes the worn count, so the slot is replaced with the full new
            // stack.
            player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42747_, split.granted()));
        }

        int remaining = split.remaining();
        // Loose totems go out in chunks of at most one stack. remaining is reduced before the
        // insert, which may empty the chunk.
        while (remaining > 0) {
            ItemStack chunk = new ItemStack(Items.f_42747_, Math.min(stack, remaining));
            remaining -= chunk.m_41613_();
            // Whatever does not fit in the inventory is dropped.
            player.m_150109_().m_36054_(chunk);
            // Whatever is still in the chunk after the insert is dropped.
            if (!chunk.m_41619_()) {
                player.m_36176_(chunk, false);
            }
        }
        player.f_36095_.m_38946_();
        ActionMessages.sendAction(player, ActionMessages.actionKey(ID),
                ActionMessages.actionKeyFor(request.kind()), amount);
    }

    /** The new off hand count (0 to leave it alone) and the totems left to hand out. */
    record TotemSplit(int granted, int remaining) {}

    /**
     * Splits the amount between the off hand and the rest. An off hand holding
     * any other item is left alone and everything is handed over loose.
     */
    static TotemSplit split(int wornInOffhand, boolean offhandTakesTotems, int amount, int stack) {
        // With a stack of 64, 60 worn and an amount of 10, the grant is 4, the hand becomes 64 and
        // 6 remain. If the hand is already full or over, it is left alone and everything is handed
        // out loose.
        if (!offhandTakesTotems) {
            return new TotemSplit(0, amount);
        }
        int grant = Math.min(Math.max(0, stack - wornInOffhand), amount);
        return new TotemSplit(grant > 0 ? wornInOffhand + grant : 0, amount - grant);
    }

    static int parseAmount(JsonElement payload) {
        // A null payload or a missing cantidad means one totem.
        if (payload == null || payload.isJsonNull()) {
            return 1;
        }
        if (!payload.isJsonObject()) {
            throw error("los parametros no son un objeto");
        }
        JsonObject params = payload.getAsJsonObject();
        if (!params.has("cantidad")) {
            return 1;
        }
        JsonElement value = params.get("cantidad");
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw error("la cantidad no es un numero");
        }
        double number = value.getAsDouble();
        // rint rejects fractions such as 2.5. The 1 to 999 range makes the int cast exact.
        if (number != Math.rint(number) || number < 1 || number > MAX_AMOUNT) {
            throw error("la cantidad tiene que ser un entero de 1 a " + MAX_AMOUNT);
        }
        return (int) number;
    }

    private static SettingKeyException error(String detail) {
        return new SettingKeyException("fallo-al-aplicar", "Totems: " + detail);
    }
}
