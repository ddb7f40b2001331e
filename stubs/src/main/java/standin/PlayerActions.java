// Stand-in for what a person does in the game with the mouse and hands: the launcher's lines for those actions.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Each line does what the game does for the action: the client's key event first (canceled, nothing else
 * happens), then the player's side of it on the server, where the game's own events fire in the game's order.
 * The lines that name a block turn the player to look at it, as a person aims with the mouse.
 */
final class PlayerActions {
    private PlayerActions() {
    }

    /** Does the line's action; false when the line is none of them. */
    static boolean handle(ServerPlayer player, String line) {
        String[] words = line.split("\\s+");
        int[] numbers = new int[words.length - 1];
        try {
            for (int i = 1; i < words.length; i++) numbers[i - 1] = Integer.parseInt(words[i]);
        } catch (NumberFormatException e) {
            return false;
        }
        int count = numbers.length;
        boolean known = switch (words[0]) {
            case "break", "fill", "open" -> count == 3;
            case "place" -> count > 0 && count % 3 == 0;
            case "attack" -> count <= 1;
            case "drop", "use", "respawn" -> count == 0;
            default -> false;
        };
        if (!known) return false;
        Minecraft client = Minecraft.m_91087_();
        if (words[0].equals("respawn")) {
            if (player.m_21224_()) client.f_91074_.respawn();
            else say("el jugador no ha muerto");
            return true;
        }
        if (player.m_21224_()) {
            say("el jugador esta muerto: respawn lo trae de vuelta");
            return true;
        }
        BlockPos pos = count >= 3 ? new BlockPos(numbers[0], numbers[1], numbers[2]) : null;
        switch (words[0]) {
            case "break" -> breakBlock(client, player, pos);
            case "place" -> place(client, player, numbers);
            case "drop" -> {
                if (!player.dropHeld()) say("no se suelta nada");
            }
            case "fill" -> {
                if (player.m_21205_().m_41720_() instanceof BucketItem) use(client, player, aimAt(player, pos));
                else say("no hay un balde en la mano");
            }
            case "open" -> use(client, player, aimAt(player, pos));
            case "attack" -> attack(client, player, count == 1 ? numbers[0] : null);
            default -> use(client, player, player.pick());
        }
        return true;
    }

    /** The left click on the block, then the break on the server. */
    private static void breakBlock(Minecraft client, ServerPlayer player, BlockPos pos) {
        InputEvent.InteractionKeyMappingTriggered click = click(client, 0);
        if (!click.isCanceled()) {
            Direction face = aimAt(player, pos).m_82434_();
            String block = player.m_9236_().m_8055_(pos).toString();
            boolean broken = !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(client.f_91074_, pos, face))
                    && player.gameMode.destroyBlock(pos, face);
            say((broken ? "se rompe " : "no se rompe ") + block + " en " + text(pos));
        }
        swing(client, click, true);
    }

    /** The held block placed at the positions: one placement, several blocks when several are named. */
    private static void place(Minecraft client, ServerPlayer player, int[] numbers) {
        InputEvent.InteractionKeyMappingTriggered click = click(client, 1);
        InteractionResult result = InteractionResult.PASS;
        if (!click.isCanceled()) {
            List<BlockPos> positions = new ArrayList<>();
            for (int i = 0; i < numbers.length; i += 3) positions.add(new BlockPos(numbers[i], numbers[i + 1], numbers[i + 2]));
            if (player.m_21205_().m_41720_() instanceof BlockItem item) {
                result = item.place(player, InteractionHand.MAIN_HAND, positions,
                        player.m_9236_().m_8055_(positions.get(0).m_7495_()));
                say((result.consumesAction() ? "se pone " : "no se pone ") + item.getBlock() + " en "
                        + text(positions.get(0)) + (positions.size() > 1 ? " y " + (positions.size() - 1) + " sitios mas" : ""));
            } else {
                say("no hay un bloque en la mano");
            }
        }
        swing(client, click, result.consumesAction());
    }

    /** A right click: on the block hit, the block's use and the held item's use on it; else the item's own use. */
    private static void use(Minecraft client, ServerPlayer player, BlockHitResult hit) {
        InputEvent.InteractionKeyMappingTriggered click = click(client, 1);
        InteractionResult result = InteractionResult.PASS;
        if (!click.isCanceled()) {
            if (hit.m_6662_() == HitResult.Type.BLOCK) result = player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit);
            if (!result.consumesAction()) result = player.gameMode.useItem(InteractionHand.MAIN_HAND);
            if (!result.consumesAction()) say("no pasa nada");
        }
        swing(client, click, result.consumesAction());
    }

    /** The attack key: the entity with the id, or the nearest in front of the player, is hit through the game's attack. */
    private static void attack(Minecraft client, ServerPlayer player, Integer id) {
        InputEvent.InteractionKeyMappingTriggered click = click(client, 0);
        if (!click.isCanceled()) {
            Entity target = id != null ? client.f_91073_.m_6815_(id) : inFront(player);
            if (target == null || target == player) {
                say(id != null ? "no hay entidad " + id : "no hay nada delante");
                client.f_91074_.m_36334_();
            } else {
                look(player, target.m_20182_().m_82520_(0.0, target.m_20206_() / 2.0, 0.0));
                client.f_91072_.m_105223_(client.f_91074_, target);
                say("golpe a " + target.getName().getString() + " (" + target.m_19879_() + ")");
            }
        }
        swing(client, click, true);
    }

    /** The nearest entity that can be hit within the player's reach, in front of the player. */
    private static Entity inFront(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double reach = player.getEntityReach();
        return player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(reach), e -> {
            Vec3 to = e.m_20182_().m_82546_(eye);
            return e.m_6087_() && to.f_82479_ * look.f_82479_ + to.f_82480_ * look.f_82480_ + to.f_82481_ * look.f_82481_ > 0.0
                    && e.m_20238_(eye) <= reach * reach;
        }).stream().min((a, b) -> Double.compare(a.m_20238_(eye), b.m_20238_(eye))).orElse(null);
    }

    /** The player looks at the middle of the block; the hit is on the face that look enters by. */
    private static BlockHitResult aimAt(ServerPlayer player, BlockPos pos) {
        Vec3 center = Vec3.m_82539_(pos).m_82520_(0.0, 0.5, 0.0);
        look(player, center);
        Vec3 way = center.m_82546_(player.m_146892_());
        double[] along = {way.f_82479_, way.f_82480_, way.f_82481_};
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction face = Direction.UP;
        double latest = -1.0;
        for (int axis = 0; axis < 3; axis++) {
            double distance = Math.abs(along[axis]);
            // The look crosses this axis' face plane at 1 - 0.5 / distance of its way; the last plane crossed is the face.
            if (distance > 0.5 && 1.0 - 0.5 / distance > latest) {
                latest = 1.0 - 0.5 / distance;
                face = faces[axis][along[axis] > 0 ? 1 : 0];
            }
        }
        return new BlockHitResult(center, face, pos, false);
    }

    /** Turns the player to look at the point. */
    private static void look(ServerPlayer player, Vec3 at) {
        Vec3 way = at.m_82546_(player.m_146892_());
        double flat = Math.sqrt(way.f_82479_ * way.f_82479_ + way.f_82481_ * way.f_82481_);
        float yaw = (float) -Math.toDegrees(Math.atan2(way.f_82479_, way.f_82481_));
        player.m_146922_(yaw);
        player.m_5616_(yaw);
        player.m_146926_((float) -Math.toDegrees(Math.atan2(way.f_82480_, flat)));
    }

    /** The attack (0) or use (1) key's event on the client. */
    private static InputEvent.InteractionKeyMappingTriggered click(Minecraft client, int button) {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button,
                button == 0 ? client.f_91066_.keyAttack : client.f_91066_.keyUse, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** The arm swings for what was done (or for a canceled click, unless its handler said not to). */
    private static void swing(Minecraft client, InputEvent.InteractionKeyMappingTriggered click, boolean done) {
        if (click.shouldSwingHand() && (done || click.isCanceled())) client.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
    }

    private static String text(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    private static void say(String text) {
        System.out.println("[cliente] " + text);
    }
}
