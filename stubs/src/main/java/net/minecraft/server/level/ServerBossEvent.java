// Stand-in for the host's net.minecraft.server.level.ServerBossEvent: only what the mods call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar the server shows to chosen players. Each change players see prints one line. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            System.out.println("[bossbar] " + player.m_6302_() + " sees " + describe());
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            System.out.println("[bossbar] " + player.m_6302_() + " no longer sees \"" + name.getString() + "\"");
        }
    }

    public void m_7706_() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            m_6539_(player);
        }
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    @Override
    public void m_6456_(Component name) {
        // This stub compares names by their displayed text, so a change of style alone is not
        // shown. The game compares the components themselves.
        boolean changed = !name.getString().equals(this.name.getString());
        super.m_6456_(name);
        if (changed) {
            shown();
        }
    }

    @Override
    public void m_142711_(float progress) {
        boolean changed = progress != this.progress;
        super.m_142711_(progress);
        if (changed) {
            shown();
        }
    }

    @Override
    public void m_6451_(BossBarColor color) {
        boolean changed = color != this.color;
        super.m_6451_(color);
        if (changed) {
            shown();
        }
    }

    private void shown() {
        if (!players.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ServerPlayer player : players) {
                names.add(player.m_6302_());
            }
            System.out.println("[bossbar] " + String.join(", ", names) + " see " + describe());
        }
    }

    private String describe() {
        return String.format("\"%s\" %d%% %s", name.getString(), Math.round(progress * 100), color.name().toLowerCase());
    }
}
