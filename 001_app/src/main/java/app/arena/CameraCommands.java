/*
 * Client-side camera and effect commands for scripted screenshots. register binds "camara" and
 * "romper" and a client tick listener. moveCamera picks a mode from its first token, and each mode
 * except "jugador" and "fuego" ends in placeCamera, which moves one reused armor stand and hands
 * it to the client. The static fireHeight is shared state: "fuego" sets it, and any later mode
 * except "jugador" clears it. While it is positive, onClientTick re-aims at the nearest matching
 * entity every tick. spawnMatch captures the player's place on the client, then searches and runs
 * the effects on the integrated server thread.
 */
package app.arena;

import java.util.SplittableRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

final class CameraCommands {
    /**
     * Created lazily and replaced when the client's level changes; only placeCamera writes it.
     */
    private static ArmorStand cameraStand;
    /**
     * A value of zero or less turns off per-tick fire tracking.
     */
    private static double fireHeight;

    private CameraCommands() {
    }

    static void register() {
        ScreenshotScript.registerCommand("camara", CameraCommands::moveCamera);
        ScreenshotScript.registerCommand("romper", CameraCommands::spawnMatch);
        MinecraftForge.EVENT_BUS.addListener(CameraCommands::onClientTick);
    }

    static void spawnMatch(String arg) {
        Minecraft client = Minecraft.m_91087_();
        IntegratedServer server = client.m_91092_();
        if (server == null || client.f_91074_ == null) {
            return;
        }
        // An empty argument yields one empty token, so parts[0] always exists. The first token is
        // compared to the string form of each entity's type value.
        String[] parts = arg.trim().split("\\s+");
        DeathEffects.DeathEffect effect = parts.length > 1 && parts[1].equals("desarma")
                ? DeathEffects.DeathEffect.DESARMA
                : DeathEffects.DeathEffect.PARTIDO;
        // Dimension and position are captured on the client thread, because the server task runs
        // later on another thread.
        ResourceKey<Level> dimension = client.f_91074_.m_9236_().m_46472_();
        Vec3 at = client.f_91074_.m_20182_();
        server.execute(() -> {
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) {
                return;
            }
            LivingEntity target = null;
            double nearest = Double.MAX_VALUE;
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof LivingEntity victim)) {
                    continue;
                }
                // Entities that fail either check on the victim, or whose type string differs from
                // the first token, are skipped.
                if (!victim.m_6084_() || victim.m_20145_() || !parts[0].equals(String.valueOf(EntityType.m_20613_(entity.m_6095_())))) {
                    continue;
                }
                if (victim.m_20238_(at) < nearest) {
                    nearest = victim.m_20238_(at);
                    target = victim;
                }
            }
            if (target == null) {
                return;
            }
            DeathEffects.spawnDeathEffects(level, target, parts[0], effect, new SplittableRandom());
            target.m_6842_(true);
        });
    }

    static void moveCamera(String arg) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        String[] parts = arg.trim().split("\\s+");
        // "jugador" returns before fireHeight is cleared, so fire tracking stays on if it was set.
        if (parts[0].equals("jugador")) {
            client.m_91118_(client.f_91074_);
            return;
        }
        if (parts[0].equals("fuego")) {
            // A non-numeric height throws NumberFormatException out of the command, while "fuego"
            // with no height uses 6.
            fireHeight = parts.length > 1 ? Double.parseDouble(parts[1]) : 6.0;
            return;
        }
        fireHeight = 0.0;
        if (parts[0].equals("premio")) {
            pointAtDisplay(client, parts.length > 1 ? Double.parseDouble(parts[1]) : 6.0);
            return;
        }
        // With fewer than six tokens, "punto" falls through to the entity search below, and since
        // it has no colon it matches MutantEntity.
        if (parts[0].equals("punto") && parts.length >= 6) {
            placeCamera(client, new Vec3(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3])),
                Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
            return;
        }
        LivingEntity target = null;
        double nearest = Double.MAX_VALUE;
        // A first token without a colon selects the nearest MutantEntity instead of a type. For
        // example, "x 8 90" aims at it from 8 blocks away with a 90 degree offset.
        String wanted = parts[0].contains(":") ? parts[0] : null;
        for (Entity entity : client.f_91073_.m_104735_()) {
            if (wanted == null ? !(entity instanceof MutantEntity) : !wanted.equals(String.valueOf(EntityType.m_20613_(entity.m_6095_())))) {
                continue;
            }
            if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
                continue;
            }
            if (living.m_20280_(client.f_91074_) < nearest) {
                nearest = living.m_20280_(client.f_91074_);
                target = living;
            }
        }
        if (target == null) {
            return;
        }
        double distance = parts.length > 1 ? Double.parseDouble(parts[1]) : 5.0;
        float angle = parts.length > 2 ? Float.parseFloat(parts[2]) : 0.0F;
        // Heading adds the offset angle to a value read from the target. At heading 0 and distance
        // 5, the camera sits 5 blocks along +z from the focus and looks back along -z.
        double heading = Math.toRadians(target.f_20883_ + angle);
        // focus and position are lifted by 0.55 and 0.25 of the same target value, so the camera
        // stays slightly below the point it looks at.
        Vec3 focus = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        Vec3 position = focus.m_82520_(-Math.sin(heading) * distance, target.m_20206_() * 0.25, Math.cos(heading) * distance);
        Vec3 look = focus.m_82546_(position);
        // Yaw is atan2(-x, z) and pitch is minus the elevation angle of the look vector, both in
        // degrees. A look of (1, 0, 0) gives yaw -90 and pitch 0.
        placeCamera(client, position, (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)),
            (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_))));
    }

    static void onClientTick(TickEvent.ClientTickEvent event) {
        if (fireHeight <= 0.0 || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        LivingEntity fire = null;
        double nearest = Double.MAX_VALUE;
        for (Entity entity : client.f_91073_.m_104735_()) {
            // The client's own player is excluded, and among the rest only entities passing
            // m_6060_() are candidates.
            if (!(entity instanceof LivingEntity living) || living == client.f_91074_ || !living.m_6060_()) {
                continue;
            }
            if (living.m_20280_(client.f_91074_) < nearest) {
                nearest = living.m_20280_(client.f_91074_);
                fire = living;
            }
        }
        if (fire == null) {
            return;
        }
        Vec3 focus = fire.m_20182_().m_82520_(0.0, 0.8, 0.0);
        // The camera sits 0.6 times fireHeight up and fireHeight along +z from a focus 0.8 above
        // the entity. With height 6 that is 3.6 up and 6 back, which gives a pitch of about 31.
        Vec3 position = focus.m_82520_(0.0, fireHeight * 0.6, fireHeight);
        Vec3 look = focus.m_82546_(position);
        placeCamera(client, position, (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)),
            (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_))));
    }

    private static void pointAtDisplay(Minecraft client, double distance) {
        Vec3 spot = null;
        double nearest = Double.MAX_VALUE;
        for (Entity entity : client.f_91073_.m_104735_()) {
            // Picks the item display nearest the player and uses its position directly as the aim
            // point, with no height offset.
            if (entity instanceof Display.ItemDisplay && entity.m_20280_(client.f_91074_) < nearest) {
                nearest = entity.m_20280_(client.f_91074_);
                spot = entity.m_20182_();
            }
        }
        if (spot == null) {
            return;
        }
        // The camera goes 3 blocks up and the given distance along +z; the default of 6 gives a
        // pitch of about 26.6.
        Vec3 position = spot.m_82520_(0.0, 3.0, distance);
        Vec3 look = spot.m_82546_(position);
        placeCamera(client, position, (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)),
            (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_))));
    }

    private static void placeCamera(Minecraft client, Vec3 position, float yaw, float pitch) {
        // A stand whose level differs from the client's current one is replaced by a new stand.
        if (cameraStand == null || cameraStand.m_9236_() != client.f_91073_) {
            cameraStand = new ArmorStand(EntityType.f_20529_, client.f_91073_);
            cameraStand.m_6842_(true);
        }
        // The y passed in is lowered by a value read from the stand, so that that value added back
        // lands on the requested position.
        cameraStand.m_7678_(position.f_82479_, position.f_82480_ - cameraStand.m_20192_(), position.f_82481_, yaw, pitch);
        cameraStand.f_19854_ = cameraStand.m_20185_();
        cameraStand.f_19855_ = cameraStand.m_20186_();
        cameraStand.f_19856_ = cameraStand.m_20189_();
        cameraStand.f_19859_ = yaw;
        cameraStand.f_19860_ = pitch;
        cameraStand.m_5616_(yaw);
        cameraStand.f_20886_ = yaw;
        // This is the same client call that "jugador" makes with the player, here given the stand.
        client.m_91118_(cameraStand);
    }
}
