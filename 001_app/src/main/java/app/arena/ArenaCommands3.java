/*
 * Registers the `arena_prueba` command tree, with one subcommand per literal. Each handler first
 * reads an `ArenaTools` from the supplier and returns 0 when it is null, when its player list is
 * too short, or when a lookup fails; otherwise it returns 1. Subcommands either report a status,
 * forward arguments to an `ArenaTools` method and map its boolean to 1/0, send an animation order,
 * or arrange the pieces' entities. The private helpers share `faceToward` for turning an entity
 * toward a point, so the layout commands leave every placed entity oriented.
 */
package app.arena;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Comandos de prueba de la arena ({@code /arena_prueba}), solo para operadores (nivel 2).
 */
final class ArenaCommands3 {

    private ArenaCommands3() {}

    /**
     * The supplier is read again inside every handler rather than once here, so each execution
     * sees whatever `ArenaTools` it currently supplies, including null.
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Supplier<ArenaTools> tools) {
        dispatcher.register(Commands.m_82127_("arena_prueba")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("abrir").executes(c -> {
                    ArenaTools t = tools.get();
                    if (t == null) {
                        return 0;
                    }
                    // A null rejection means the entry is open; any other value is shown through
                    // its string form after the `[prueba]` prefix. The command returns 1 in both
                    // cases.
                    ArenaFight.Rejection why = t.getStatus();
                    c.getSource().m_288197_(() -> Component.m_237113_(why == null
                            ? "[prueba] entrada abierta"
                            : "[prueba] " + why), false);
                    return 1;
                }))
                .then(Commands.m_82127_("uno")
                        .then(Commands.m_82129_("numero", IntegerArgumentType.integer(0, 64))
                                .then(Commands.m_82129_("movimiento", StringArgumentType.word())
                                        .executes(c -> runMove(c, tools, 1.0f))
                                        .then(Commands.m_82129_("velocidad", FloatArgumentType.floatArg(0.25f, 4.0f))
                                                .executes(c -> runMove(c, tools,
                                                        FloatArgumentType.getFloat(c, "velocidad")))))))
                .then(Commands.m_82127_("enfrentar")
                        .then(Commands.m_82129_("distancia", FloatArgumentType.floatArg(1.0f, 6.0f))
                                .executes(c -> {
                                    ArenaTools t = tools.get();
                                    // Substituting an empty list for a null tools object lets the
                                    // size check below cover both cases. Any code after the check
                                    // can therefore use `t` without another null test.
                                    List<PieceState> holders = t == null ? List.of() : t.getPlayers();
                                    if (holders.size() < 2) {
                                        return 0;
                                    }
                                    // Only indices 0 and 1 of this array are read here, and they
                                    // are passed as the first and third coordinates. The first
                                    // holder keeps its own second coordinate.
                                    double[] center = t.getHolders();
                                    var a = holders.get(0).getEntity();
                                    a.m_6021_(center[0], a.m_20186_(), center[1]);
                                    var b = holders.get(1).getEntity();
                                    // The first holder is placed before `placeFacing` runs because
                                    // that helper reads the first holder's position and angle to
                                    // place the second.
                                    placeFacing(a, b, FloatArgumentType.getFloat(c, "distancia"));
                                    return 1;
                                })))
                .then(Commands.m_82127_("rodear")
                        .then(Commands.m_82129_("radio", FloatArgumentType.floatArg(0.8f, 6.0f))
                                .executes(c -> {
                                    ArenaTools t = tools.get();
                                    List<PieceState> holders = t == null ? List.of() : t.getPlayers();
                                    if (holders.size() < 2) {
                                        return 0;
                                    }
                                    // Holder 0 is the centre of the circle and all the others form
                                    // the ring, which is why at least two are needed.
                                    formCircle(holders, FloatArgumentType.getFloat(c, "radio"));
                                    return 1;
                                })))
                .then(Commands.m_82127_("fila")
                        .then(Commands.m_82129_("columnas", IntegerArgumentType.integer(1, 32))
                                .then(Commands.m_82129_("separacion", FloatArgumentType.floatArg(1.0f, 6.0f))
                                        .executes(c -> {
                                            ArenaTools t = tools.get();
                                            List<PieceState> holders = t == null ? List.of() : t.getPlayers();
                                            if (holders.isEmpty()) {
                                                return 0;
                                            }
                                            // Only an empty list is rejected, so a single holder
                                            // still gets a one-cell grid. The source's player may
                                            // be null, and `formGrid` then skips moving it.
                                            formGrid(holders, t.getHolders(),
                                                    IntegerArgumentType.getInteger(c, "columnas"),
                                                    FloatArgumentType.getFloat(c, "separacion"),
                                                    c.getSource().m_230896_());
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("forma")
                        .then(Commands.m_82129_("numero", IntegerArgumentType.integer(0, 64))
                                .then(Commands.m_82129_("forma", StringArgumentType.word())
                                        .executes(c -> {
                                            ArenaTools t = tools.get();
                                            // The `&&` keeps `assignForm` from being called on a
                                            // null tools object. A false result from the call also
                                            // yields 0.
                                            return t != null && t.assignForm(
                                                    IntegerArgumentType.getInteger(c, "numero"),
                                                    StringArgumentType.getString(c, "forma")) ? 1 : 0;
                                        }))))
                .then(Commands.m_82127_("piel")
                        .then(Commands.m_82129_("numero", IntegerArgumentType.integer(0, 64))
                                .then(Commands.m_82129_("piel", StringArgumentType.greedyString())
                                        .executes(c -> {
                                            ArenaTools t = tools.get();
                                            // Because `piel` is a greedy string, it takes the rest
                                            // of the input line, spaces included, unlike the
                                            // single-word arguments elsewhere.
                                            return t != null && t.assignZombie(
                                                    IntegerArgumentType.getInteger(c, "numero"),
                                                    StringArgumentType.getString(c, "piel")) ? 1 : 0;
                                        }))))
                .then(Commands.m_82127_("accion")
                        .then(Commands.m_82129_("numero", IntegerArgumentType.integer(0, 64))
                                .then(Commands.m_82129_("accion", StringArgumentType.word())
                                        .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer(0, 100000))
                                                .executes(c -> {
                                                    ArenaTools t = tools.get();
                                                    return t != null && t.giveForm(
                                                            IntegerArgumentType.getInteger(c, "numero"),
                                                            StringArgumentType.getString(c, "accion"),
                                                            IntegerArgumentType.getInteger(c, "cantidad")) ? 1 : 0;
                                                })))))
                .then(Commands.m_82127_("rey")
                        .then(Commands.m_82129_("numero", IntegerArgumentType.integer(0, 64))
                                .executes(c -> {
                                    ArenaTools t = tools.get();
                                    return t != null && t.makeSerRey(
                                            IntegerArgumentType.getInteger(c, "numero")) ? 1 : 0;
                                })))
                .then(Commands.m_82127_("empezar").executes(c -> {
                    ArenaTools t = tools.get();
                    if (t == null) {
                        return 0;
                    }
                    // This reports the phase status the same way `abrir` reports the entry status,
                    // and it also returns 1 even when a rejection is shown.
                    ArenaFight.Rejection why = t.getPhaseStatus();
                    c.getSource().m_288197_(() -> Component.m_237113_(why == null
                            ? "[prueba] empieza la cuenta"
                            : "[prueba] " + why), false);
                    return 1;
                }))
                .then(Commands.m_82127_("animar")
                        .then(Commands.m_82129_("movimiento", StringArgumentType.word()).executes(c -> {
                            ArenaTools t = tools.get();
                            AnimationBuilder move = MoveRegistry.find(StringArgumentType.getString(c, "movimiento"));
                            if (t == null || move == null) {
                                return 0;
                            }
                            // The `duration` slot of the order receives a phase ordinal, `BASE` or
                            // `ACCION`, chosen by the move. It is not a tick count computed here.
                            int duration = move.isBase()
                                    ? PoseController.Phase.BASE.ordinal()
                                    : PoseController.Phase.ACCION.ordinal();
                            // Every listed player gets the same move at speed 1.0, and an empty
                            // list still returns 1.
                            for (PieceState p : t.getPlayers()) {
                                var entity = p.getEntity();
                                AnimationPacket.send(entity, new AnimationPacket.MoveOrder(
                                        entity.m_19879_(), move.getId(), duration, 1.0f, 0));
                            }
                            return 1;
                        })))
                .then(Commands.m_82127_("mirar")
                        .then(Commands.m_82129_("grados", FloatArgumentType.floatArg(-360.0f, 360.0f))
                                .then(Commands.m_82129_("distancia", FloatArgumentType.floatArg(0.5f, 32.0f))
                                        .then(Commands.m_82129_("altura", FloatArgumentType.floatArg(-4.0f, 16.0f))
                                                .executes(c -> {
                                                    ArenaTools t = tools.get();
                                                    ServerPlayer player = c.getSource().m_230896_();
                                                    List<PieceState> holders = t == null ? List.of() : t.getPlayers();
                                                    // A null player means the source is not a player, so
                                                    // there is nobody to move as the camera. Only the
                                                    // first holder is used as the target.
                                                    if (player == null || holders.isEmpty()) {
                                                        return 0;
                                                    }
                                                    spectate(player, holders.get(0).getEntity(),
                                                            FloatArgumentType.getFloat(c, "grados"),
                                                            FloatArgumentType.getFloat(c, "distancia"),
                                                            FloatArgumentType.getFloat(c, "altura"));
                                                    return 1;
                                                }))))));
    }

    /**
     * This is shared by both `uno` forms: without `velocidad` the speed is 1.0, otherwise it is a
     * value from 0.25 to 4. `numero` is at least 0 by its argument range, so checking it against
     * the list size alone keeps `holders.get` in bounds. For example, `numero` 3 with three
     * holders returns 0.
     */
    private static int runMove(CommandContext<CommandSourceStack> c, Supplier<ArenaTools> tools, float speed) {
        ArenaTools t = tools.get();
        AnimationBuilder move = MoveRegistry.find(StringArgumentType.getString(c, "movimiento"));
        int piece = IntegerArgumentType.getInteger(c, "numero");
        List<PieceState> holders = t == null ? List.of() : t.getPlayers();
        if (move == null || piece >= holders.size()) {
            return 0;
        }
        var entity = holders.get(piece).getEntity();
        int duration = move.isBase()
                ? PoseController.Phase.BASE.ordinal()
                : PoseController.Phase.ACCION.ordinal();
        AnimationPacket.send(entity, new AnimationPacket.MoveOrder(
                entity.m_19879_(), move.getId(), duration, speed, 0));
        return 1;
    }

    /**
     * Converts the first entity's angle from degrees to radians and offsets its position by
     * `distance` along that direction to get the second entity's spot, at the first's height. Both
     * entities are then turned toward each other; the second turn uses `b`'s coordinates after it
     * was placed.
     */
    private static void placeFacing(LivingEntity a, LivingEntity b, float distance) {
        float yaw = a.m_146908_();
        double bx = a.m_20185_() - Mth.m_14031_(yaw * ((float) Math.PI / 180.0f)) * distance;
        double bz = a.m_20189_() + Mth.m_14089_(yaw * ((float) Math.PI / 180.0f)) * distance;
        b.m_6021_(bx, a.m_20186_(), bz);
        faceToward(a, b.m_20185_(), b.m_20189_());
        faceToward(b, a.m_20185_(), a.m_20189_());
    }

    /**
     * Spreads holders 1 to n-1 evenly on a circle around holder 0, starting at angle 0. For
     * example, five holders give `ring` = 4 and angles 0, π/2, π and 3π/2 at the given radius,
     * each facing the centre.
     */
    private static void formCircle(List<PieceState> holders, float radius) {
        var center = holders.get(0).getEntity();
        int ring = holders.size() - 1;
        for (int i = 1; i < holders.size(); i++) {
            double angle = Math.PI * 2.0 * (i - 1) / ring;
            var entity = holders.get(i).getEntity();
            entity.m_6021_(
                    center.m_20185_() + Math.cos(angle) * radius,
                    center.m_20186_(),
                    center.m_20189_() + Math.sin(angle) * radius);
            faceToward(entity, center.m_20185_(), center.m_20189_());
        }
    }

    /**
     * Lays holders out row by row, starting 3 units past `center[1]` and growing in +z, with rows
     * spaced twice the column gap. Columns are centred on `center[0]`; for example, `columns` 3
     * and `gap` 2 give x offsets -2, 0 and 2, and index 4 lands in row 1 at column offset 0, z =
     * start + 4. All entities take the first holder's height and face a point 10 units toward -z.
     */
    private static void formGrid(List<PieceState> holders, double[] center, int columns, float gap, ServerPlayer player) {
        double y = holders.get(0).getEntity().m_20186_();
        double start = center[1] + 3.0;
        for (int i = 0; i < holders.size(); i++) {
            var entity = holders.get(i).getEntity();
            double x = center[0] + ((i % columns) - (columns - 1) / 2.0) * gap;
            double z = start + (i / columns) * gap * 2.0f;
            entity.m_6021_(x, y, z);
            faceToward(entity, x, z - 10.0);
        }
        if (player != null) {
            // The player is placed 4 above the row height and 2 units before the centre on the -z
            // side, with fixed angles 0 and 30, so it looks back at the grid.
            player.m_8999_(player.m_284548_(), center[0], y + 4.0, center[1] - 2.0, 0.0f, 30.0f);
        }
    }

    /**
     * The angle comes from the angle helper applied to the z and x differences, scaled by the
     * constant and shifted by -90. Only x and z are used, so height differences never change the
     * result.
     */
    private static void faceToward(LivingEntity entity, double x, double z) {
        float yaw = (float) (Mth.m_14136_(z - entity.m_20189_(), x - entity.m_20185_()) * 57.2957763671875) - 90.0f;
        // The same value goes through three setters and into three fields so that none of the
        // stored angles keeps an older value that could undo the turn.
        entity.m_146922_(yaw);
        entity.m_5616_(yaw);
        entity.m_5618_(yaw);
        entity.f_19859_ = yaw;
        entity.f_20884_ = yaw;
        entity.f_20886_ = yaw;
    }

    /**
     * The camera spot is `distance` from the target along the target's angle plus `yawOffset`,
     * raised by `heightOffset`. The aim point is the target's base height plus 0.6 of
     * `m_20206_()`.
     */
    private static void spectate(ServerPlayer player, LivingEntity target, float yawOffset, float distance, float heightOffset) {
        float yaw = (target.m_146908_() + yawOffset) * ((float) Math.PI / 180.0f);
        double cx = target.m_20185_() - Mth.m_14031_(yaw) * distance;
        double cz = target.m_20189_() + Mth.m_14089_(yaw) * distance;
        double cy = target.m_20186_() + heightOffset;
        double ty = target.m_20186_() + target.m_20206_() * 0.6;
        double dx = target.m_20185_() - cx;
        double dz = target.m_20189_() - cz;
        // The horizontal angle is derived the same way as in `faceToward`, but from the camera
        // spot toward the target.
        float cameraYaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0f;
        // The pitch compares the aim point with the camera height plus the player's `m_20192_()`
        // over the horizontal distance. The sign is flipped, so an aim point above the eye gives a
        // negative value.
        float pitch = (float) -(Mth.m_14136_(ty - (cy + player.m_20192_()), Math.hypot(dx, dz)) * 57.2957763671875);
        player.m_8999_(player.m_284548_(), cx, cy, cz, cameraYaw, pitch);
    }
}
