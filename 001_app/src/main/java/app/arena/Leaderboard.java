/*
 * Prepares leaderboard rows for display. topRanking picks a fixed podium plus a rotating page of
 * later ranks, assigning each rank from the row's position in the list. renderHtml builds podium
 * and list HTML with sanitized names, reading the rank each row already carries. Row normalizes
 * blank names and negative scores when constructed.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

public final class Leaderboard {
    /**
     * Number of server ticks each rotating page stays visible before topRanking moves to the next
     * one.
     */
    public static final long ROTATION_PERIOD = 2200L;

    private Leaderboard() {
    }

    public record Row(int rank, String name, int score) {
        public Row {
            // A null or blank name becomes viewer, and a negative score becomes 0, so later score
            // > 0 filters drop that row.
            name = name == null || name.isBlank() ? "viewer" : name;
            score = Math.max(0, score);
        }

        Row withRank(int rank) {
            return new Row(Math.max(0, rank), this.name, this.score);
        }
    }

    public record Board(String html, String winsHtml, boolean hasChampion, boolean hasWins) {
    }

    /**
     * Los puestos 1 a 3 quedan fijos y el resto rota por paginas cada
     * {@link #ROTATION_PERIOD}. Solo entran filas con score > 0. Devuelve a lo
     * sumo {@code rowCap} filas ya rankeadas globalmente.
     */
    public static List<Row> topRanking(List<Row> full, int rowCap, long serverTick) {
        List<Row> eligible = full == null ? List.of() : full.stream()
                .filter(row -> row != null && row.score() > 0).toList();
        int cap = Math.max(0, rowCap);
        int podiumCount = Math.min(3, Math.min(cap, eligible.size()));
        int slots = Math.max(0, cap - podiumCount);
        // Los rangos 4+ rotan en paginas del tamano de los huecos libres; la
        // ultima pagina se recorta para no repetir rangos.
        int rotatingCount = Math.max(0, eligible.size() - podiumCount);
        int perPage = Math.min(slots, rotatingCount);
        // Pages round up: 7 rotating rows with 3 free slots give 3 pages.
        int pages = perPage > 0 ? (rotatingCount + perPage - 1) / perPage : 0;
        int stride = perPage;
        // Example: cap 6 and 10 eligible rows give a podium of 3, 3 slots, 7 rotating rows and 3
        // pages. At tick 4400 the page is 2 and the shift is 6, so only rank 10 shows, because one
        // row remains.
        int page = pages > 1 ? (int) (Math.floorDiv(Math.max(0L, serverTick), ROTATION_PERIOD) % pages) : 0;
        int shift = page * stride;
        int maxRotating = Math.max(0, rotatingCount - shift);
        int shown = Math.min(perPage, maxRotating);
        List<Row> ranked = new ArrayList<>(podiumCount + shown);
        for (int i = 0; i < podiumCount; i++) {
            ranked.add(eligible.get(i).withRank(i + 1));
        }
        for (int i = 0; i < shown; i++) {
            int rank = podiumCount + shift + i;
            ranked.add(eligible.get(rank).withRank(rank + 1));
        }
        // Returns an unmodifiable copy of the ranked rows.
        return List.copyOf(ranked);
    }

    public static Board renderHtml(List<Row> full) {
        List<Row> eligible = full == null ? List.of() : full.stream()
                .filter(row -> row != null && row.score() > 0)
                .toList();
        StringBuilder html = new StringBuilder();
        // The podium lookup uses each row's rank field rather than its list position.
        Row first = findByRank(eligible, 1);
        if (first != null) {
            html.append("<div class=\"champion\">")
                    .append("<div class=\"champion-medal\">1</div>")
                    .append("<div class=\"champion-name\">").append(TextSanitizer.sanitize(first.name())).append("</div>")
                    .append("<div class=\"champion-score\">").append(first.score()).append("</div>")
                    .append("</div>");
        }
        Row second = findByRank(eligible, 2);
        Row third = findByRank(eligible, 3);
        // The runners wrapper appears if either second or third exists, and a missing card is
        // simply left out.
        if (second != null || third != null) {
            html.append("<div class=\"podium-runners\">");
            appendRunnerCard(html, second, "silver");
            appendRunnerCard(html, third, "bronze");
            html.append("</div>");
        }
        StringBuilder wins = new StringBuilder();
        for (Row row : eligible) {
            // Every row ranked 3 or lower, including rank 0, is skipped here, so only ranks 4 and
            // up fill the wins list.
            if (row.rank() <= 3) {
                continue;
            }
            wins.append("<div class=\"wins-row\">")
                    .append("<div class=\"wins-rank\">").append(row.rank()).append("</div>")
                    .append("<div class=\"wins-name\">").append(TextSanitizer.sanitize(row.name())).append("</div>")
                    .append("<div class=\"wins-value\">").append(row.score()).append("</div>")
                    .append("</div>");
        }
        return new Board(html.toString(), wins.toString(), first != null, wins.length() > 0);
    }

    private static Row findByRank(List<Row> rows, int rank) {
        // When ranks repeat, the first match in list order wins.
        return rows.stream().filter(row -> row.rank() == rank).findFirst().orElse(null);
    }

    private static void appendRunnerCard(StringBuilder html, Row row, String className) {
        if (row == null) {
            return;
        }
        html.append("<div class=\"podium-card ").append(className).append("\">")
                .append("<div class=\"runner-rank\">").append(row.rank()).append("</div>")
                .append("<div class=\"runner-name\">").append(TextSanitizer.sanitize(row.name())).append("</div>")
                .append("<div class=\"runner-score\">").append(row.score()).append("</div>")
                .append("</div>");
    }
}
