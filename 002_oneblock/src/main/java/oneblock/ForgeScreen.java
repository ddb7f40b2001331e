/*
 * Lets the player pick one of the recipes from getPlayerData(), shows its ingredients, cost and
 * balance, and forges it with a chained animation. onPress charges the cost in one of two ways.
 * When ShopScreen.hasPlayer() is true it uses context.requestPurchaseThen plus a chat command;
 * otherwise it spends coins and moves item counts locally. It then starts animateIngredients,
 * which leads to animateFurnace and then finishCraft through ticker callbacks. Every callback
 * keeps the craftCount token it started with and returns once the count has moved on, so
 * resetCraft or a new craft silences the old chain. apply advances the per-frame animation values,
 * repaints the furnace canvas and draws both panels.
 */
package oneblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/* Pantalla de la forja: se elige una receta y se forja con animación. */
final class ForgeScreen extends ClientBase {

    /**
     * Furnace canvas position and size on screen; drawFurnace draws in canvas coordinates, which
     * is why its spark height subtracts PANEL_Y.
     */
    private static final int PANEL_X = 384;
    private static final int PANEL_Y = 140;
    private static final int PANEL_WIDTH = 172;
    private static final int PANEL_HEIGHT = 222;
    private static final int RECIPE_LIST_Y = 410;
    private static final int OUTPUT_WIDTH = 164;
    /**
     * FURNACE_WIDTH and BAR_HEIGHT are passed as the x and width of each recipe row's click area
     * (570 and 306, matching the row fill), and BAR_WIDTH is the top y that row positions are
     * measured from.
     */
    private static final int FURNACE_WIDTH = 570;
    private static final int BAR_WIDTH = 150;
    private static final int BAR_HEIGHT = 306;
    private static final int SLOT_WIDTH = 214;
    /**
     * Each recipe row takes 48 pixels including 2 of spacing, so the scroll content height is
     * recipes.size() * 48 - 2; three recipes give 142.
     */
    private static final int ROW_HEIGHT = 48;

    /**
     * Keyed by recipe id, so the first stack built for an id, with its output item and amount, is
     * reused for the row icon, the name and the forged item.
     */
    private final Map<String, ItemStack> stackCache = new HashMap<>();
    /**
     * Null until onOpen finds a recipe; apply skips the confirmation panel while it is null.
     */
    private ShopCatalog.Recipe2 selectedRecipe;
    /**
     * Bumped by onPress and resetCraft; each animation chain keeps the value it started with as
     * its token.
     */
    private int craftCount;
    /**
     * True from onPress until deliverResult or resetCraft; while set, onPress does nothing, the
     * button is disabled and row clicks leave the selection alone.
     */
    private boolean crafting;
    /**
     * Set only when the fly-out in finishCraft has ended; deliverResult also needs craftReady.
     */
    private boolean crafted;
    /**
     * Null until the charge is confirmed. It is set true at once on the local path, or in the
     * purchase success callback on the server path.
     */
    private Boolean craftReady;
    private final List<ItemStack> outputStacks = new ArrayList<>();
    /**
     * Holds ItemStack.f_41583_ while no forged item is on show. While its m_41619_() is false,
     * apply raises outputFade and draws the item, and drawFurnace adds sparks around it.
     */
    private ItemStack pendingStack = ItemStack.f_41583_;
    /* furnaceProgress: -1 en reposo; si no, avance del giro de la herramienta.
     * outputFade: subida del objeto forjado. flameDecay: destello que se apaga. */
    private double furnaceProgress = -1;
    /**
     * Grows by 0.03 per frame up to 1, so the rise takes about 34 frames and lifts the item 22
     * pixels, from y 240 to 218.
     */
    private double outputFade;
    /**
     * Set to 1.0 on each furnace strike and multiplied by 0.93 per frame; the flash is drawn while
     * above 0.05, which lasts about 42 frames.
     */
    private double flameDecay;

    ForgeScreen(ShopScreen screen) {
        super(screen);
    }

    private static ItemStack stackOf(String item) {
        return new ItemStack(InventoryUtil.getItem(item));
    }

    /** El icono de una receta, cacheado por id. */
    private ItemStack stackFor(ShopCatalog.Recipe2 recipe) {
        return this.stackCache.computeIfAbsent(recipe.id(),
                id -> new ItemStack(InventoryUtil.getItem(recipe.output()), recipe.amount()));
    }

    private String nameOf(ShopCatalog.Recipe2 recipe) {
        return stackFor(recipe).m_41786_().getString();
    }

    /**
     * True only when EnchantCatalog.countOf reaches every ingredient's amount; a recipe with no
     * ingredients passes, as allMatch on an empty stream is true.
     */
    private static boolean hasIngredients(ShopCatalog.Recipe2 recipe) {
        return recipe.ingredients().stream()
                .allMatch(is -> EnchantCatalog.countOf(is.item()) >= is.amount());
    }

    /**
     * Also needs getSlotCount() to cover the cost; apply repeats the same two tests for the button
     * label and state.
     */
    private boolean canForge(ShopCatalog.Recipe2 recipe) {
        return hasIngredients(recipe) && getSlotCount() >= recipe.cost();
    }

    @Override
    void onOpen() {
        // Runs on every open but only fills the selection when none is set, so an earlier choice
        // survives reopening; if no recipe can be made it falls back to the first one.
        List<ShopCatalog.Recipe2> recipes = getPlayerData().recipes();
        /* Por defecto, la primera receta cuyos ingredientes se tienen. */
        if (this.selectedRecipe == null && !recipes.isEmpty()) {
            this.selectedRecipe = recipes.stream().filter(ForgeScreen::hasIngredients).findFirst()
                    .orElse(recipes.get(0));
        }
    }

    @Override
    void onPress() {
        ShopCatalog.Recipe2 recipe = this.selectedRecipe;
        if (recipe == null || this.crafting || !canForge(recipe) || context.hasPending()) {
            return;
        }
        // The new token makes every callback from an earlier chain return early.
        int token = ++this.craftCount;
        this.crafting = true;
        this.crafted = false;
        this.craftReady = null;
        if (ShopScreen.hasPlayer()) {
            // The animation starts before the server answers. On failure the craft is reset only
            // if this token is still current; on success deliverResult finishes only once the
            // animation has ended too.
            context.requestPurchaseThen(recipe.cost(),
                    () -> {
                        this.craftReady = true;
                        deliverResult(recipe);
                        return null;
                    },
                    () -> resetCraft(token));
            sendChatMessage(ShopCommands.forgeCommand(recipe.id()));
        } else {
            /* Sin servidor se cobra y se forja localmente. */
            if (!context.spendCoins(recipe.cost())) {
                this.crafting = false;
                return;
            }
            // Each ingredient count drops by its amount and the output rises by recipe.amount(); a
            // recipe taking 3 of an item and yielding 2 lowers one count by 3 and raises the other
            // by 2.
            recipe.ingredients().forEach(is -> EnchantCatalog.addItems(is.item(), -is.amount()));
            EnchantCatalog.addItems(recipe.output(), recipe.amount());
            this.craftReady = true;
        }
        animateIngredients(recipe, 0, token);
    }

    /**
     * Walks the ingredients one at a time: each fly-in's completion callback adds its stack to
     * outputStacks and starts the next index. Past the last index it hands over to animateFurnace
     * at step 0, so with no ingredients the furnace starts at once.
     */
    private void animateIngredients(ShopCatalog.Recipe2 recipe, int index, int token) {
        if (token != this.craftCount) {
            return;
        }
        if (index >= recipe.ingredients().size()) {
            animateFurnace(recipe, 0, token);
            return;
        }
        // A stack of one item per ingredient, whatever the recipe amount.
        ItemStack stack = stackOf(recipe.ingredients().get(index).item());
        context.getTicker().addItem(stack, 430.0, 404.0, 470.0, 246.0, 340.0, 40.0, 0.0, () -> {
            if (token == this.craftCount) {
                this.outputStacks.add(stack);
            }
            animateIngredients(recipe, index + 1, token);
        });
    }

    /**
     * Each step resets furnaceProgress to 0 so the tool swing replays. After a 330 delay it
     * strikes with a shake, a full flash and 16 sparks, and 260 later it moves to the next step.
     */
    private void animateFurnace(ShopCatalog.Recipe2 recipe, int step, int token) {
        if (token != this.craftCount) {
            return;
        }
        ItemAnimator ticker = context.getTicker();
        this.furnaceProgress = 0;
        ticker.schedule(330.0, () -> {
            if (token != this.craftCount) {
                return;
            }
            // Steps run 0, 1 and 2. The last one shakes at 4 and the others at 2.
            ticker.addShake(step == 2 ? 4.0 : 2.0);
            this.flameDecay = 1.0;
            ticker.spawnSparks(466.0, 258.0, 16);
            ticker.schedule(260.0, () -> {
                if (step < 2) {
                    animateFurnace(recipe, step + 1, token);
                } else {
                    finishCraft(recipe, token);
                }
            });
        });
    }

    /**
     * Clears the deposited ingredients and shows the forged stack rising. After a further 800
     * delay it flies out, pendingStack goes back to ItemStack.f_41583_, and crafted is set before
     * deliverResult is tried.
     */
    private void finishCraft(ShopCatalog.Recipe2 recipe, int token) {
        if (token != this.craftCount) {
            return;
        }
        this.outputStacks.clear();
        this.pendingStack = stackFor(recipe);
        this.outputFade = 0;
        ItemAnimator ticker = context.getTicker();
        ticker.schedule(800.0, () -> {
            if (token != this.craftCount) {
                return;
            }
            ticker.addItem(this.pendingStack, 460.0, 226.0, 720.0, 410.0, 460.0, 50.0, 0.0, () -> {
                if (token != this.craftCount) {
                    return;
                }
                this.pendingStack = ItemStack.f_41583_;
                this.crafted = true;
                deliverResult(recipe);
            });
        });
    }

    /** Se llama al confirmarse la compra y al acabar la animación; solo entrega cuando han ocurrido ambas. */
    private void deliverResult(ShopCatalog.Recipe2 recipe) {
        if (!this.crafted || this.craftReady == null) {
            return;
        }
        // Clearing crafting here re-enables the button and row selection; the message names the
        // output and the cost.
        this.crafting = false;
        context.setMessage(translate("forja.lista", nameOf(recipe), recipe.cost()));
        context.setHint(translate("isla.dicho.forja"));
    }

    /**
     * Acts only for the current token. Bumping craftCount again stops the chain's remaining steps,
     * and furnaceProgress -1 returns the tool to its idle sway.
     */
    private void resetCraft(int token) {
        if (token != this.craftCount) {
            return;
        }
        this.craftCount++;
        this.outputStacks.clear();
        this.pendingStack = ItemStack.f_41583_;
        this.furnaceProgress = -1;
        this.crafting = false;
    }

    private void drawFurnace(PixelCanvas g, double time) {
        g.clear();
        g.fillRect(50, 26, 72, 26, 0xFF3A1208);
        /* Llamas en tres capas. */
        for (int fx = 0; fx < 72; fx += 2) {
            // Two summed waves give heights from 8 to 22, and the three fills stack up from y 52;
            // at h 15 the layers are 15, 10 and 5 tall.
            int h = 15 + (int) Math.round(
                    Math.sin(fx * 0.28 + time / 260.0) * 4.0 + Math.sin(fx * 0.13 - time / 410.0) * 3.0);
            g.fillRect(50 + fx, 52 - h, 2, h, 0xFFC8481A);
            g.fillRect(50 + fx, 52 - h * 2 / 3, 2, h * 2 / 3, 0xFFE8842A);
            g.fillRect(50 + fx, 52 - h / 3, 2, h / 3, 0xFFF4C04A);
        }
        /* Brasas del fondo. */
        for (int fx = 0; fx < 172; fx += 2) {
            // The ember top sways between 189 and 195 under a 2-pixel bright cap, and the darker
            // band below starts at base, between 201 and 207.
            int top = 192 - (int) Math.round(Math.sin(fx / 9.0 + time / 500.0) * 2.0 + Math.sin(fx / 4.0 - time / 320.0));
            int base = 204 + (int) Math.round(Math.sin(fx / 13.0 + time / 700.0) * 3.0);
            g.fillRect(fx, top, 2, 222 - top, 0xFFC8481A);
            g.fillRect(fx, top, 2, 2, 0xFFF4C04A);
            g.fillRect(fx, base, 2, Math.max(0, 222 - base), 0xFF9A3010);
        }
        /* Destello que se apaga con flameDecay. */
        double fade = this.flameDecay;
        if (fade > 0.05) {
            g.fillScaled(0, 70, 172, 150, 0xFFFFB04A, (fx, fy) -> fade * 0.5 * fy);
        }
        /* Chispas alrededor del objeto forjado mientras sube. */
        if (!this.pendingStack.m_41619_()) {
            // Follows the rising item in canvas coordinates: 248 minus the rise minus PANEL_Y
            // gives 108 at the start and 86 at full rise. The 8 sparks sit 0.785 radians apart on
            // a circle that widens from 20 to 25 and turns with time.
            double sy = 248 - this.outputFade * 22 - PANEL_Y;
            for (int i = 0; i < 8; i++) {
                double a = time / 300.0 + i * 0.785;
                double r = 20 + this.outputFade * 5;
                g.fillRect((int) (80 + Math.cos(a) * r), (int) (sy + 8 + Math.sin(a) * r), 2, 2, 0xFFFFE98A);
            }
        }
        drawFlame(g, time);
    }

    /** Dibuja la herramienta que gira sobre su pivote según furnaceProgress. */
    private void drawFlame(PixelCanvas g, double time) {
        // At rest the tool sways around 4.0 radians. While furnaceProgress runs, the tool lifts to
        // 4.3 by 0.6, swings down to 2.55 by 1.0 and climbs back at 2.4 per unit. At 1.6 it
        // reaches 3.99, just as apply resets progress, so there is no jump; at 0.8 the angle is
        // 4.3 - 0.5 * 1.75 = 3.425.
        double angle = 4.0 + Math.sin(time / 700.0) * 0.03;
        if (this.furnaceProgress >= 0) {
            angle = this.furnaceProgress < 0.6 ? 4.0 + this.furnaceProgress * 0.5
                    : this.furnaceProgress < 1.0 ? 4.3 - (this.furnaceProgress - 0.6) / 0.4 * 1.75
                    : 2.55 + (this.furnaceProgress - 1.0) * 2.4;
        }
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        int muzzleX = 146;
        int muzzleY = 112;
        /* Mango a franjas. */
        for (double d = 0; d < 50; d += 0.5) {
            int mx = (int) (muzzleX + cos * d);
            int my = (int) (muzzleY + sin * d);
            g.fillRect(mx, my, 3, 2, d % 6.0 < 3 ? 0xFF845C36 : 0xFF6A4426);
        }
        /* Cabeza al final del mango. */
        for (double d = 42; d < 55; d += 0.5) {
            // The head spans 42 to 55 along the handle and 10 to either side, rotated by the same
            // angle through x = cos*d - sin*off and y = sin*d + cos*off. Past 52 it takes the
            // light edge colour, and beyond 6 on one side the darker one.
            for (double off = -10; off <= 10; off += 0.5) {
                g.fillRect((int) (muzzleX + cos * d - sin * off), (int) (muzzleY + sin * d + cos * off), 2, 2,
                        d > 52 ? 0xFFD6DBE6 : off > 6 ? 0xFF50535E : 0xFF7A7E8A);
            }
        }
        /* Pivote. */
        g.fillRect(muzzleX - 4, muzzleY - 4, 10, 10, PixelArt.BLUE_RAMP[1]);
        g.fillRect(muzzleX - 2, muzzleY - 2, 6, 6, PixelArt.BLUE_RAMP[4]);
    }

    private void drawRecipeRow(PanelRenderer g, ShopCatalog.Recipe2 recipe, int y, String tag) {
        boolean selected = recipe == this.selectedRecipe;
        // The click area is registered on every draw, and a click changes the selection only while
        // no craft runs.
        g.addClickArea(tag, FURNACE_WIDTH, y, BAR_HEIGHT, ROW_HEIGHT - 2, () -> {
            if (!this.crafting) {
                this.selectedRecipe = recipe;
            }
        });
        g.fillRect(570, y, 306, ROW_HEIGHT - 2, 0xFF140C06);
        // The fill checks selection first, then hover, then falls back to the plain row colour.
        g.fillRect(571, y + 1, 304, ROW_HEIGHT - 4, selected ? 0xFF845C36 : g.isHovered(tag) ? 0xFF573C24 : 0xFF46301C);
        g.fillRect(571, y + 1, 304, 1, selected ? 0xFFC49A5E : 0xFF6B4B2E);
        if (selected) {
            g.fillRect(571, y + 1, 3, ROW_HEIGHT - 4, 0xFFFF9A2E);
        }
        g.drawWell(578, y + 9, 28, 28);
        g.queueItem(stackFor(recipe), 584, y + 15, 16.0f);
        g.drawLeftText(nameOf(recipe), 614.0f, y + 10, 0xFFFFF3D6, 208.0f);
        /* Ingredientes bajo el nombre; los que faltan, en rojo. */
        int col = 0;
        for (ShopCatalog.Ingredient2 ingredient : recipe.ingredients()) {
            // Ingredients are placed 52 pixels apart from x 614.
            int rx = 614 + col++ * 52;
            g.queueItem(stackOf(ingredient.item()), rx, y + 24, 16.0f);
            g.drawLeftTextDefault("×" + ingredient.amount(), rx + 18, y + 30,
                    EnchantCatalog.countOf(ingredient.item()) >= ingredient.amount() ? 0xFFA6F27E : 0xFFFF9A8A);
        }
        /* Precio de la receta. */
        g.setTint(830, y + 14, 16.0f);
        g.drawLeftTextDefault(String.valueOf(recipe.cost()), 850, y + 20, 0xFFFFDF6E);
    }

    /** Ingredientes y producto de la receta elegida, lado a lado. */
    private void drawIngredients(PanelRenderer g) {
        // Lays out each ingredient in a 64-wide slot from x 390 with a + between slots, then a >
        // and the product 14 further on. With two ingredients the slots are at 390 and 454, the >
        // at 510 and the product at 532, leaving 876 - 532 - 36 = 308 for its name.
        int cursor = 390;
        List<ShopCatalog.Ingredient2> ingredients = this.selectedRecipe.ingredients();
        for (int i = 0; i < ingredients.size(); i++) {
            ShopCatalog.Ingredient2 ingredient = ingredients.get(i);
            int have = EnchantCatalog.countOf(ingredient.item());
            boolean ok = have >= ingredient.amount();
            g.drawWell(cursor, 380, 28, 28);
            g.queueItem(stackOf(ingredient.item()), cursor + 6, 386.0f, 16.0f);
            // A single required item shows no number.
            if (ingredient.amount() > 1) {
                g.drawRightTextDefault(String.valueOf(ingredient.amount()), cursor + 25, 399.0f, 0xFFFFFFFF);
            }
            // Under each slot the text shows the held count when it is enough, else the shortfall;
            // holding 1 of 3 shows 2 missing.
            g.drawLeftTextPlain(ok ? translate("trato.tienes", (Object) have)
                            : translate("trato.te_faltan", ingredient.amount() - have),
                    cursor, 412.0f, ok ? 0xFF1C6428 : 0xFFA82A22, 60);
            cursor += 64;
            if (i < ingredients.size() - 1) {
                g.addLabel("+", cursor - 14, 386.0f, 0xFF3A2414, 2, 0, 0);
            }
        }
        g.addLabel(">", cursor - 8, 386.0f, 0xFF3A2414, 2, 0, 0);
        cursor += 14;
        g.drawWell(cursor, 380, 28, 28);
        g.queueItem(stackFor(this.selectedRecipe), cursor + 6, 386.0f, 16.0f);
        g.drawWrappedText(nameOf(this.selectedRecipe), cursor + 36, 390, 876 - cursor - 36, 0xFF3A2414, 0, 2);
    }

    @Override
    void apply(PanelRenderer g, double time) {
        // Values advance by g.frameCount() per draw, so the swing lasts about 32 frames at 0.05
        // each before progress passes 1.6 and returns to -1.
        if (this.furnaceProgress >= 0) {
            this.furnaceProgress += 0.05 * g.frameCount();
            if (this.furnaceProgress > 1.6) {
                this.furnaceProgress = -1;
            }
        }
        if (!this.pendingStack.m_41619_()) {
            this.outputFade = Math.min(1.0, this.outputFade + 0.03 * g.frameCount());
        }
        this.flameDecay *= Math.pow(0.93, g.frameCount());
        // The furnace is painted into a cached 172 by 222 canvas named forja through repaintIfDue,
        // then blitted at PANEL_X, PANEL_Y.
        PaintingCache.Canvas canvas = PaintingCache.getCanvas("forja", PANEL_WIDTH, PANEL_HEIGHT);
        canvas.repaintIfDue(time, g2 -> drawFurnace(g2, time));
        g.blitTexture(canvas.location, PANEL_X, PANEL_Y, PANEL_WIDTH, PANEL_HEIGHT);
        /* Ingredientes depositados y objeto forjado. */
        for (int i = 0; i < this.outputStacks.size(); i++) {
            // Deposited ingredients line up 18 apart from x 444, with every second one a pixel
            // lower.
            g.queueItem(this.outputStacks.get(i), 444.0f + i * 18.0f, 250.0f + (i % 2), 16.0f);
        }
        if (!this.pendingStack.m_41619_()) {
            g.queueItem(this.pendingStack, 448.0f, (float) (248 - this.outputFade * 22 - 8), 32.0f);
        }

        /* ── Panel derecho: recetas ──────────────────────────── */
        List<ShopCatalog.Recipe2> recipes = getPlayerData().recipes();
        g.drawLeftText(translate("isla.forja.elige"), FURNACE_WIDTH + 4, 139.0f, 0xFFFFF3D6, 196.0f);
        g.drawRightText(translate("isla.forja.recetas", recipes.size()),
                872.0f, 139.0f, 0xFFD9C9A4, 96);
        // Row i sits at 150 + 48i minus the scroll, and only rows overlapping the band from 150 to
        // 366 are drawn.
        g.drawScrollBox("rec", FURNACE_WIDTH, BAR_WIDTH, BAR_HEIGHT, SLOT_WIDTH,
                recipes.size() * ROW_HEIGHT - 2, ROW_HEIGHT - 2, scroll -> {
                    for (int i = 0; i < recipes.size(); i++) {
                        int rowY = BAR_WIDTH + i * ROW_HEIGHT - scroll;
                        if (rowY <= 366 && rowY + ROW_HEIGHT - 2 >= BAR_WIDTH) {
                            drawRecipeRow(g, recipes.get(i), rowY, "r" + i);
                        }
                    }
                });

        // Without a selection the confirmation panel is skipped, since drawIngredients and the
        // cost read selectedRecipe.
        if (this.selectedRecipe == null) {
            return;
        }

        /* ── Panel inferior: confirmación ────────────────────── */
        drawIngredients(g);

        /* Coste de la receta y saldo del jugador. */
        g.drawLeftText(translate("isla.forja.cobra"), 394, 446, 0xFFD9C9A4, 118.0f);
        g.setTint(394, 458, 16.0f);
        g.drawLeftTextSized(String.valueOf(this.selectedRecipe.cost()), 414.0f, 458, 0xFFFFDF6E, 2);
        g.drawCenterText(translate("isla.tu_saldo"), 572, 446, 0xFFD9C9A4, 100);
        // The balance colour compares getSlotCount() with the cost, the same test canForge uses.
        g.drawCenterTextSized(String.valueOf(context.getDisplayedCoins()), 572, 458,
                getSlotCount() >= this.selectedRecipe.cost() ? 0xFFA6F27E : 0xFFFF9A8A, 2);
        boolean haveIngredients = hasIngredients(this.selectedRecipe);
        boolean canAfford = haveIngredients && getSlotCount() >= this.selectedRecipe.cost();
        // Missing ingredients take priority over cost in the label.
        String label = !haveIngredients ? translate("isla.forja.falta")
                : canAfford ? translate("forja.forjar") : translate("no_alcanza");
        // The button runs onPress, which repeats its own checks. The cost is passed as -1 when the
        // recipe cannot be afforded.
        g.drawTabButton("forjar", PixelArt.PEACH_TRIO, label, this::onPress,
                canAfford ? this.selectedRecipe.cost() : -1, !canAfford || this.crafting || context.hasPending());
    }

    @Override
    void onMessage(String message) {
        /* Selecciona la receta cuyo id coincide con el mensaje. */
        getPlayerData().recipes().stream()
                .filter(recipe -> recipe.id().equals(message)).findFirst()
                .ifPresent(recipe -> this.selectedRecipe = recipe);
    }
}
