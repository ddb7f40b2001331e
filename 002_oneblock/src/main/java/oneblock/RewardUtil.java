package oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Utilidades de las acciones: armar stacks de objetos desde IDs, entregárselos a un jugador,
 * soltarlos o guardarlos en un cofre cercano.
 */
public final class RewardUtil {

    private static final int SEARCH_RADIUS = 3;
    private static final int CHEST_SIZE = 27;

    private RewardUtil() {
    }

    /**
     * Arma los stacks a partir de un ID de objeto; valida que exista.
     */
    public static List<ItemStack> createItemStacks(String itemId, int totalAmount) {
        // Malformed ids already fail in the ResourceLocation constructor. Well-formed but
        // unregistered ids are caught by the check below.
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
        if (item == Items.f_41852_) {
            throw new IllegalStateException("Objeto que no existe en Minecraft: " + itemId);
        }
        List<ItemStack> stacks = new ArrayList<>();
        // A zero or negative amount yields an empty list. With a stack limit of 64, an amount of
        // 130 becomes 64, 64 and 2.
        int remaining = Math.max(0, totalAmount);
        while (remaining > 0) {
            int count = Math.min(remaining, item.m_41459_());
            stacks.add(new ItemStack(item, count));
            remaining -= count;
        }
        return stacks;
    }

    /**
     * Jugador de referencia, o null si no hay.
     */
    public static ServerPlayer getFirstPlayer(MinecraftServer server) {
        return PlayerContext.current(server).getPlayer();
    }

    /**
     * Jugador de referencia o excepción con un mensaje legible.
     */
    public static ServerPlayer requirePlayer(MinecraftServer server, String actionName) {
        ServerPlayer player = getFirstPlayer(server);
        if (player == null) {
            throw new IllegalStateException("No hay jugador listo para " + actionName);
        }
        return player;
    }

    /**
     * Lo intenta dar al jugador y, si no cabe, lo suelta a sus pies si pisa suelo o, si no, encima del punto dado.
     */
    public static void giveOrDrop(ServerPlayer player, PostSpot spot, List<ItemStack> stacks) {
        // The drop position is chosen once, before anything is given.
        Vec3 dropPos = player.m_20096_() ? player.m_20182_() : spot.topCenter();
        giveOrDropAt(player, dropPos, stacks);
    }

    /**
     * Lo intenta dar al jugador (su inventario) y, si no cabe, suelta el sobrante en el punto dado.
     */
    public static void giveOrDropAt(ServerPlayer player, Vec3 dropPos, List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            // Works on a copy so the caller's stacks never change. Whatever remains in the copy
            // after the insert attempt is dropped.
            ItemStack copy = stack.m_41777_();
            player.m_150109_().m_36054_(copy); // lo que cabe entra al inventario
            if (!copy.m_41619_()) {
                spawnItem(player.m_284548_(), dropPos, copy); // el sobrante va al suelo
            }
        }
    }

    /**
     * Se lo da al jugador de referencia si está en este mundo; si no, lo suelta encima del punto.
     */
    public static void dropItems(ServerLevel level, PostSpot spot, List<ItemStack> stacks) {
        ServerPlayer player = getFirstPlayer(level.m_7654_());
        // Only a reference player in this same level receives the items. Otherwise everything is
        // dropped above the spot.
        if (player != null && player.m_284548_() == level) {
            giveOrDrop(player, spot, stacks);
            return;
        }
        for (ItemStack stack : stacks) {
            spawnItem(level, spot.topCenter(), stack.m_41777_());
        }
    }

    public static void spawnItem(ServerLevel level, Vec3 pos, ItemStack stack) {
        ItemEntity entity = new ItemEntity(level, pos.f_82479_, pos.f_82480_,
                pos.f_82481_, stack, 0, 0, 0);
        entity.m_32060_();
        level.m_7967_(entity);
    }

    /**
     * Pone un cofre cerca del punto y lo rellena; si no hay sitio donde ponerlo, devuelve false.
     */
    public static boolean placeChestWithItems(ServerLevel level, PostSpot spot, List<ItemStack> stacks) {
        BlockPos chestPos = findChestSpot(level, spot);
        if (chestPos == null) {
            return false;
        }
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
        // If the block entity is not a chest, nothing is filled and the result is false.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            fillChest(chest, spot, stacks);
            return true;
        }
        return false;
    }

    public static void fillChest(ChestBlockEntity chest, PostSpot spot, List<ItemStack> stacks) {
        int slot = 0;
        for (ItemStack stack : stacks) {
            // The first 27 stacks go to slots 0–26 and the rest drop above the spot. 30 stacks
            // give 27 in the chest and 3 on the ground.
            if (slot < CHEST_SIZE) {
                chest.m_6836_(slot++, stack.m_41777_());
            } else if (chest.m_58904_() instanceof ServerLevel level) {
                spawnItem(level, spot.topCenter(), stack.m_41777_());
            }
        }
        chest.m_6596_();
    }

    /**
     * Primer hueco libre sobre suelo firme, en anillos de hasta 3 bloques alrededor del punto.
     */
    private static BlockPos findChestSpot(ServerLevel level, PostSpot spot) {
        // Rings are searched from the inside out, so nearer spots win. Rings 1–3 hold 8, 16 and 24
        // cells, 48 in total.
        for (int ring = 1; ring <= SEARCH_RADIUS; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Cells inside the current ring were already tried by smaller rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    BlockPos pos = spot.pos().m_7918_(dx, 0, dz);
                    BlockPos above = pos.m_7494_();
                    // The chest needs a sturdy upward face below it, a free block above it, and no
                    // player near that block.
                    if (!level.m_8055_(pos).m_60783_(level, pos, Direction.UP)) {
                        continue;
                    }
                    if (!level.m_8055_(above).m_60795_() || PostSpot.hasPlayerNear(level, above)) {
                        continue;
                    }
                    return above;
                }
            }
        }
        return null;
    }
}
