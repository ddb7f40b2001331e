package tlj.plantilla.pilas;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Pilas grandes de items (hasta 999): cantidad en paquetes y cuenta en NBT
 * cuando no caben en un byte.
 */
public final class PilasGrandes {

    public static final int TOPE = 999;

    /** Centinela del byte "cuenta" si el valor no cabe (cuenta = (int)byte). */
    static final byte MARCA = -128;
    /** Clave NBT de la cuenta grande. */
    public static final String CUENTA_GRANDE = "TljCuenta";
    /** Tamaño de la pila de prueba usada en activas(). */
    static final int PRUEBA = 200;
    private static final String TOPE_DEL_CONTENEDOR = "m_6893_";

    private PilasGrandes() {
    }

    /** Escribe la cantidad en un byte, o la marca seguida de un varint si no cabe. */
    public static ByteBuf escribirCantidad(FriendlyByteBuf buf, int cantidad) {
        // Only 0 to 127 go in a single byte. Negatives and larger values take the marker path, so
        // a raw byte is never read back as -128.
        if (cantidad >= 0 && cantidad <= 127) {
            return buf.writeByte(cantidad);
        }
        buf.writeByte(MARCA);
        return buf.m_130130_(cantidad);
    }

    /** Lee la cantidad escrita por escribirCantidad. */
    public static int leerCantidad(FriendlyByteBuf buf) {
        byte cantidad = buf.readByte();
        // Any byte other than the marker is the count itself.
        return cantidad == MARCA ? buf.m_130242_() : cantidad;
    }

    /** Guarda la cuenta acotada al byte y, si no cabe, también la cuenta completa. */
    public static void guardarCuenta(CompoundTag tag, String clave, int cuenta) {
        // The byte is clamped to -128..127. For example, 200 stores 127 here and 200 under the
        // large key.
        tag.m_128344_(clave, (byte) Math.max(Byte.MIN_VALUE, Math.min(cuenta, Byte.MAX_VALUE)));

        if (cuenta > Byte.MAX_VALUE) {
            tag.m_128405_(CUENTA_GRANDE, cuenta);
        } else {
            // Removing the key matters because leerCuenta prefers it over the byte.
            tag.m_128473_(CUENTA_GRANDE);
        }
    }

    public static int leerCuenta(CompoundTag tag, String clave) {
        return tag.m_128425_(CUENTA_GRANDE, Tag.TAG_INT)
                ? tag.m_128451_(CUENTA_GRANDE)
                : (int) tag.m_128445_(clave);
    }

    public static int topeDelInventario() {
        return TOPE;
    }

    /**
     * Comprueba que una pila grande sobrevive al paquete y al NBT, y que existe
     * el método del tope del contenedor.
     */
    public static boolean activas() {
        try {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.m_130055_(new ItemStack(Items.f_42747_, PRUEBA));

            // 200 exceeds a byte, so this exercises the marker and large-count paths.
            return buf.m_130267_().m_41613_() == PRUEBA
                    && ItemStack.m_41712_(new ItemStack(Items.f_42747_, PRUEBA).m_41739_(new CompoundTag()))
                            .m_41613_() == PRUEBA
                    && ObfuscationReflectionHelper.findMethod(Inventory.class, TOPE_DEL_CONTENEDOR) != null;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }
}
