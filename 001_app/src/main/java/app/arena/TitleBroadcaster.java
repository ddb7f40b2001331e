package app.arena;

import com.google.gson.JsonObject;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Turns arena signals into on-screen titles and keeps the scoreboard sidebar current. onSignal
 * queues the notices the ranking config allows, and flags the sidebar when the ranking changes.
 * refresh, called repeatedly, redraws the sidebar when it is flagged or the language changes. It
 * then takes at most one notice from the queue and sends it as a title to each online player in
 * that player's own language.
 */
public final class TitleBroadcaster implements SignalDispatcher.SignalListener {

    private static final int fadeInTicks = 4;
    private static final int fadeOutTicks = 6;

    private final MinecraftServer server;
    private final Supplier<ArenaConfig2> rankingSupplier;
    private final Predicate<OverlayPiece> filter;
    private final Leaderboard2 sink;
    private final DelayedQueue<ArenaNotices.Notice> queue = new DelayedQueue<>();
    /**
     * Starts true so the first refresh draws the sidebar.
     */
    private boolean dirty = true;
    private Language locale;

    public TitleBroadcaster(MinecraftServer server, Supplier<ArenaConfig2> rankingSupplier,
                            Predicate<OverlayPiece> filter, Leaderboard2 sink) {
        this.server = server;
        this.rankingSupplier = rankingSupplier;
        this.filter = filter;
        this.sink = sink;
    }

    public boolean offerEntry(OverlayPiece kind) {
        // A kind is shown only when the current config agrees, given this filter's answer for that
        // kind. The supplier is read on each call, so config changes take effect at once.
        return this.rankingSupplier.get().showsInMinecraft(kind, this.filter.test(kind));
    }

    @Override
    public void onSignal(String name, JsonObject args) {
        if ("victorias.ranking".equals(name)) this.dirty = true;
        ArenaNotices.Notice notice = ArenaNotices.fromEvent(name, args);
        if (notice != null && offerEntry(notice.kind())) {
            this.queue.push(notice, notice.ticks());
        }
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void flushQueue() {
        this.queue.clear();
    }

    public void refresh() {
        Language current = Messages2.forServer(this.server);
        // Reference comparison. A new Language instance redraws the sidebar in that language.
        if (current != this.locale) {
            this.locale = current;
            this.dirty = true;
        }
        if (this.dirty) {
            this.dirty = false;
            ScoreboardSidebar.updateSidebar(this.server, this.sink,
                    offerEntry(OverlayPiece.VICTORIAS_LATERAL));
        }
        // Only one notice goes out per refresh. Its stay time is the queue's current delay, read
        // after the poll.
        ArenaNotices.Notice notice = this.queue.poll();
        if (notice != null) broadcastTitle(notice, this.queue.getCurrentDelay());
    }

    private void broadcastTitle(ArenaNotices.Notice notice, int stayTicks) {
        // Time on screen is 4 + stay + 6 ticks, so a stay of 40 gives 50 ticks.
        ClientboundSetTitlesAnimationPacket timing =
                new ClientboundSetTitlesAnimationPacket(fadeInTicks, stayTicks, fadeOutTicks);
        for (ServerPlayer player : this.server.m_6846_().m_11314_()) {
            Language playerLocale = Messages2.forPlayer(player);
            // The timing packet goes first, so the title and subtitle that follow use these fade
            // and stay values.
            player.f_8906_.m_9829_(timing);
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    buildTitle(notice.title(), playerLocale)));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    buildTitle(notice.subtitle(), playerLocale)));
        }
    }

    static MutableComponent buildTitle(ArenaNotices.NoticeText notice, Language locale) {
        return applyStyle(Component.m_237113_(
                Messages2.translate(locale, notice.key(), notice.args().toArray())),
                notice.color());
    }

    static MutableComponent applyStyle(MutableComponent text, ArenaNotices.NoticeColor color) {
        // ORO and ORO_NEGRITA share gold. Bold is decided separately by ArenaNotices.isBold, so
        // each color needs only one case.
        MutableComponent colored = switch (color) {
            case ORO, ORO_NEGRITA -> text.m_130940_(ChatFormatting.GOLD);
            case AMARILLO -> text.m_130940_(ChatFormatting.YELLOW);
            case ROJO -> text.m_130940_(ChatFormatting.RED);
            case GRIS -> text.m_130940_(ChatFormatting.GRAY);
        };
        return ArenaNotices.isBold(color) ? colored.m_130940_(ChatFormatting.BOLD) : colored;
    }
}
