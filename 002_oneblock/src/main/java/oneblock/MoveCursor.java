/*
 * Holds the state of a paged move picker over a ShopCatalog: the category filter, the page of
 * moves, the row of category entries, the marked product, whether it is locked, the queued repeats
 * and the remaining budget. setFilter and the scroll calls change what is visible, and selectMove
 * locks a visible product. changeRepeats grows the order within budget, and spend deducts cost
 * times repeats. A locked product that leaves the visible page loses its lock.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Estado del selector de moves: categoría, página, move marcado, locked,
 * repeticiones y presupuesto.
 */
public final class MoveCursor {

    private final ShopCatalog animation;
    private String filter = "todo";
    private int page;
    private int row;
    private ShopCatalog.Product current;
    private boolean locked;
    private int repeats = 1;
    private int budget;

    private int itemsPerPage = 8;
    private int rowsPerPage = 4;

    /**
     * The catalog needs at least one product, since the first one becomes the initial marked
     * product; the budget starts at the catalog's sampleBalance.
     */
    public MoveCursor(ShopCatalog animation) {

        this.animation = animation;
        budget = animation.sampleBalance();
        current = animation.products().get(0);
    }

    public ShopCatalog getAnimation() {
        return animation;
    }

    public ShopCatalog.Product getCurrent() {
        return current;
    }

    public String getFilter() {
        return filter;
    }

    public int getRepeats() {
        return repeats;
    }

    public int getBudget() {
        return budget;
    }

    public int getCost() {

        // multiplyExact throws ArithmeticException rather than wrapping if cost times repeats
        // overflows an int.
        return Math.multiplyExact(current.cost(), repeats);
    }

    public int getPage() {
        return page;
    }

    public int getRow() {
        return row;
    }

    public int pageCount() {

        // Ceiling division: 17 moves at 8 per page give 3 pages, and an empty filter gives 0.
        return (filteredMoves().size() + itemsPerPage - 1) / itemsPerPage;
    }

    /** Filas de categorías, contando la entrada "todo". */
    public int rowCount() {

        return (animation.categories().size() + rowsPerPage) / rowsPerPage;
    }

    /** Tamaño dinámico del panel; si hay move bloqueado, va a su página. */
    public void setPageSize(int moves, int categories) {

        // Offsets use the old sizes so the first item of the old page stays on screen; page 2 at 8
        // per page is offset 16, which at 5 per page becomes page 3.
        var previousMoveOffset = page * itemsPerPage;
        var previousCategoryOffset = row * rowsPerPage;

        // Clamped to 1..8 moves and 1..4 categories, so zero or negative space still shows one
        // entry.
        itemsPerPage = Math.max(1, Math.min(8, moves));
        rowsPerPage = Math.max(1, Math.min(4, categories));

        var index = filteredMoves().indexOf(current);

        // A locked move that is still in the filter wins over the old offset; the result is capped
        // at the last page, or 0 when nothing matches.
        page = Math.min(Math.max(0, pageCount() - 1),
                (locked && index >= 0 ? index : previousMoveOffset) / itemsPerPage);

        row = Math.min(rowCount() - 1, previousCategoryOffset / rowsPerPage);
    }

    public boolean hasMoves() {

        return !filteredMoves().isEmpty();
    }

    /** Selectable: el move está bloqueado y visible en la página actual. */
    public boolean isSelectable() {

        // A locked move scrolled off the current page is not selectable.
        return locked && visibleMoves().contains(current);
    }

    /** Selectable and enough points to pay the visible cost. */
    public boolean canAfford() {

        return isSelectable() && getCost() <= budget;
    }

    public boolean canRepeat() {

        // Uses long arithmetic so the next step's cost cannot overflow, and repeats stop at 64.
        return isSelectable() && repeats < 64
                && (long) current.cost() * (repeats + 1) <= budget;
    }

    private List<ShopCatalog.Product> filteredMoves() {

        return animation.products().stream()
                .filter(move -> filter.equals("todo")
                        || filter.equals(move.category()))
                .toList();
    }

    public List<ShopCatalog.Product> visibleMoves() {

        var moves = filteredMoves();
        // Start is clamped so a page beyond the list yields an empty view rather than an
        // exception.
        var start = Math.min(page * itemsPerPage, moves.size());
        var end = Math.min(start + itemsPerPage, moves.size());
        return moves.subList(start, end);
    }

    public List<String> visibleFilters() {

        var out = new ArrayList<String>();
        out.add("todo");
        animation.categories().forEach(category -> out.add(category.id()));

        // Relies on row staying below rowCount, which scrollRow and setPageSize keep.
        var start = row * rowsPerPage;
        var end = Math.min(start + rowsPerPage, out.size());
        return List.copyOf(out.subList(start, end));
    }

    public void setFilter(String newFilter) {

        if (!newFilter.equals("todo")
                && animation.categories().stream()
                .noneMatch(category -> category.id().equals(newFilter))) {

            return;
        }

        filter = newFilter;
        page = 0;
        repeats = 1;
        var moves = filteredMoves();

        // If the marked product is not in the new filter it is unlocked and replaced by the first
        // match; with no matches the old product stays marked but unlocked.
        if (!moves.contains(current)) {

            locked = false;

            if (!moves.isEmpty()) {

                current = moves.get(0);
            }
        }
    }

    /** Marca el move de {@code id} y bloquea; sin visible con ese id, nada. */
    public void selectMove(String id) {

        // Only the current page is searched, so an id on another page does nothing.
        visibleMoves().stream()
                .filter(candidate -> candidate.id().equals(id))
                .findFirst()
                .ifPresent(move -> {
                    current = move;
                    repeats = 1;
                    locked = true;
                });
    }

    public void scrollPage(int direction) {

        page = Math.max(0, Math.min(Math.max(0, pageCount() - 1), page + direction));

        // Scrolling the locked product off screen drops the lock.
        if (!visibleMoves().contains(current)) {

            locked = false;
        }
    }

    public void scrollRow(int direction) {

        row = Math.max(0, Math.min(rowCount() - 1, row + direction));
    }

    /** Negativo baja; positivo sube acotado por el presupuesto. */
    public void changeRepeats(int direction) {

        if (direction < 0) {

            repeats = Math.max(1, repeats - 1);
        } else if (canRepeat()) {

            repeats++;
        }
    }

    public void resetPaging() {
        // Shows up to 128 moves on one page; a later setPageSize clamps this back to at most 8.
        itemsPerPage = 128;
        page = 0;
    }

    public void incrementRepeats() {
        // Unlike changeRepeats this ignores the budget, so the cost may exceed it, and canAfford
        // then turns false.
        if (isSelectable() && repeats < 64) repeats++;
    }

    /** Cobra el costo; false (y nada) si no {@link #canAfford}. */
    public boolean spend() {

        if (!canAfford()) {

            return false;
        }

        // The lock and the marked product stay, so the same move can be bought again.
        budget -= getCost();
        repeats = 1;
        return true;
    }

    public void setBudget(int budget) {

        this.budget = Math.max(0, budget);

        // Repeats fall back to 1 whenever the order is not affordable, which also happens when the
        // marked product is not selectable.
        if (repeats > 1 && !canAfford()) {

            repeats = 1;
        }
    }
}
