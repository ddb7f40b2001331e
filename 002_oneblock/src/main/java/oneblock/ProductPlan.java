/*
 * Checks a purchase request against a catalog and coin balance, yielding a status plus totals.
 * Failures stop at the first failed check: unknown id, quantity outside 1..64, overflowing totals,
 * or too few coins.
 */
package oneblock;

public record ProductPlan(Status status, ShopCatalog.Product product, int quantity, int cost, int weight) {
    public enum Status { LISTO, PRODUCTO_DESCONOCIDO, LOTES_INVALIDOS, NO_ALCANZA }

    public static ProductPlan plan(ShopCatalog catalog, String productId, int quantity, int coinsOnHand) {
        // The first product with a matching id wins; later duplicates are ignored.
        ShopCatalog.Product product = catalog.products().stream()
                .filter(candidate -> candidate.id().equals(productId))
                .findFirst().orElse(null);
        if (product == null) return new ProductPlan(Status.PRODUCTO_DESCONOCIDO, null, quantity, 0, 0);
        if (quantity < 1 || quantity > 64) {
            return new ProductPlan(Status.LOTES_INVALIDOS, product, quantity, 0, 0);
        }
        // Multiplied in long so overflow is caught: 40,000,000 × 64 = 2,560,000,000 exceeds
        // Integer.MAX_VALUE and is rejected.
        long cost = (long) product.cost() * quantity;
        long weight = (long) product.amount() * quantity;
        if (cost > Integer.MAX_VALUE || weight > Integer.MAX_VALUE) {
            return new ProductPlan(Status.LOTES_INVALIDOS, product, quantity, 0, 0);
        }
        if (cost > coinsOnHand) {
            // The totals are kept even when coins fall short, so callers can still show them.
            return new ProductPlan(Status.NO_ALCANZA, product, quantity, (int) cost, (int) weight);
        }
        return new ProductPlan(Status.LISTO, product, quantity, (int) cost, (int) weight);
    }

    public boolean isReady() { return status == Status.LISTO; }
}
