package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Evento en vivo: le da totems al espectador.
 * Suma la cantidad pedida («cantidad», 1 por defecto): primero llena
 * la mano izquierda, y lo que sobra va al inventario. Apunta al
 * espectador (ACTOR).
 *
 * <p>El tope de la pila del totem lo fija {@link TotemStackSize}.</p>
 */
public final class TotemStackEvent implements ServerLifecycleListener {

    public static final String ID = "totems";

    /** La cantidad máxima que se puede pedir. */
    public static final int MAX_STACK = TotemStackSize.MAX_STACK_ON;

    @Override public String getText() { return ID; }
    @Override public SettingScope getStyle() { return SettingScope.ACTOR; }

    @Override
    public TestPlan getOptions(
        final BridgeMessage.ActionMessage entry
    ) {
        // Called only to validate. A bad payload throws here, before any item is handed out, and
        // the payload is parsed again when the event runs.
        parseAmount(entry.payload());
        return new TestPlan(
            Math.max(1, entry.depth()), 0, false
        );
    }

    @Override
    public void onServerPhase(
        final MinecraftServer server,
        final BridgeMessage.ActionMessage entry
    ) {
        final ServerPlayer player = ActionUtils.requirePlayer(
            server, ID
        );

        final int amount = parseAmount(entry.payload());
        // Amounts go up to MAX_STACK (999) even when this limit is lower, so the rest may be split
        // into several inventory stacks.
        final int stackMax = new ItemStack(Items.f_42747_).m_41741_();

        // Primero la mano izquierda; lo que no cabe va al inventario
        // en pilas del tope actual.
        final ItemStack offhand =
            player.m_21206_();
        // Example with a limit of 64: 60 totems already held and an amount of 10 give 64 in the
        // hand and 6 to the inventory.
        final TotemSplit fill =
            split(
                offhand.m_41619_() ? 0 : offhand.m_41613_(),
                offhand.m_41619_()
                    || offhand.m_150930_(Items.f_42747_),
                amount, stackMax
            );
        // A count of zero means the hand is left as it is.
        if (fill.offhandCount() > 0) {
            player.m_8061_(
                EquipmentSlot.OFFHAND,
                new ItemStack(
                    Items.f_42747_,
                    fill.offhandCount()
                )
            );
        }

        int remaining = fill.inventoryCount();
        while (remaining > 0) {
            final ItemStack stack = new ItemStack(
                Items.f_42747_,
                Math.min(stackMax, remaining)
            );
            // The count is taken before the inventory call because that call may leave part of the
            // stack behind, and that part is then dropped.
            remaining -= stack.m_41613_();
            player.m_150109_().m_36054_(stack);
            // Lo que no entró en el inventario se suelta al suelo.
            if (!stack.m_41619_()) {
                player.m_36176_(stack, false);
            }
        }
        // Sincroniza el inventario con el cliente.
        player.f_36095_.m_38946_();
        ActionMessages.sendAction(
            player,
            ActionMessages.actionTranslationKey(ID),
            ActionMessages.actionTextOf(entry.entry()), amount
        );
    }

    /**
     * Reparto de los totems: lo que queda en la mano izquierda y lo
     * que va al inventario.
     */
    record TotemSplit(
        int offhandCount, int inventoryCount
    ) {
    }

    /**
     * Parte {@code amount} totems entre la mano izquierda y el
     * inventario. Si la mano tiene otra cosa, todo va al inventario.
     */
    static TotemSplit split(
        final int offhand, final boolean hasSpace,
        final int amount, final int maxSize
    ) {
        if (!hasSpace) {
            return new TotemSplit(0, amount);
        }
        // Math.max keeps this at 0 when the hand already holds more than maxSize.
        final int toOffhand = Math.min(
            Math.max(0, maxSize - offhand),
            amount
        );
        // 0 rather than the current count when nothing is added, so the caller leaves the hand
        // untouched.
        return new TotemSplit(
            toOffhand > 0 ? offhand + toOffhand : 0,
            amount - toOffhand
        );
    }

    /**
     * Lee "cantidad": entero de 1 a {@link #MAX_STACK}, 1 si falta.
     */
    static int parseAmount(final JsonElement params) {
        // A missing or JSON null payload, or an object without «cantidad», means 1.
        if (params == null || params.isJsonNull()) {
            return 1;
        }
        if (!params.isJsonObject()) {
            throw error(
                "los parametros no son un objeto"
            );
        }
        final JsonObject object = params.getAsJsonObject();
        if (!object.has("cantidad")) {
            return 1;
        }
        final JsonElement raw = object.get("cantidad");
        if (!raw.isJsonPrimitive()
            || !((JsonPrimitive) raw).isNumber()) {
            throw error(
                "la cantidad no es un numero"
            );
        }
        final double value = raw.getAsDouble();
        // Whole numbers only: 3.0 passes and 2.5 fails. NaN also fails because it never equals
        // itself.
        if (value != Math.rint(value)
            || value < 1 || value > MAX_STACK) {
            throw error(
                "la cantidad tiene que ser un entero de "
                    + "1 a " + MAX_STACK
            );
        }
        return (int) value;
    }

    private static PlacardException error(
        final String detail
    ) {
        return new PlacardException(
            "fallo-al-aplicar", "Totems: " + detail
        );
    }

}
