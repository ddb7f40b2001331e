/*
 * Runs one client-side roulette round: the player puts part of an enchant-catalog stack on the
 * wheel and asks for a count of a chosen item, and the odds come from RouletteMath comparing the
 * two values. onPress either sends a spin command, when ShopScreen reports a player, or settles
 * the spin at once with Math.random and updates the catalog directly. In the command case, tick
 * waits for PocketSettings' pool to grow past the size recorded at spin start and then reads the
 * outcome. Both paths end in planStop, after which each apply call moves the wheel through advance
 * until finishSpin stores the result. The last outcomes live in a static deque that all instances
 * share.
 */
package oneblock;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class RouletteGame extends ClientBase {
	private static final int WHEEL_LEFT = 385;
	private static final int WHEEL_TOP = 139;
	private static final int CENTER_X = 483;
	private static final int CENTER_Y = 237;

	/**
	 * Number of tick calls tick() waits for a server outcome before it drops the spin and shows a
	 * failure message.
	 */
	private static final int STALL_LIMIT = 80;
	private static final int SPIN_MILLIS = 3800;
	/**
	 * Also multiplies the per-item figure in maxStakeFor and caps the number of stack bars drawn
	 * in drawSuccess.
	 */
	private static final int HISTORY_SIZE = 10;
	private static final int STACK_SIZE = 64;

	private static final int LEFT_SLOT_X = 618;
	private static final int RIGHT_SLOT_X = 814;
	private static final int SLOT_Y = 152;
	/**
	 * While waiting for an outcome, advance adds DRIFT_RATE * 1000 / 60 radians (about 0.67) per
	 * frame-count unit.
	 */
	private static final double DRIFT_RATE = 0.04D;
	private static final double TAU = Math.PI * 2D;

	/**
	 * Both mode strings act as click-area ids, as hoverKey values and as messages that onMessage
	 * accepts.
	 */
	private static final String PUT_MODE = "pones";
	private static final String TAKE_MODE = "quieres";

	/**
	 * Newest outcome first; finishSpin trims it to HISTORY_SIZE entries.
	 */
	private static final Deque<Boolean> HISTORY = new ArrayDeque<>();
	private final Random rng = new Random();
	private final RouletteScreen inventory = new RouletteScreen(this);

	/**
	 * -1 means no stake slot is chosen; together with selectedKey it lets selectedSlot reject a
	 * slot whose item has since changed.
	 */
	private int selectedIndex = -1;
	private int stake;
	private int bet = 1;
	private int stallTicks;
	/**
	 * Pool size recorded just before the spin command, so tick only acts on entries added after
	 * it.
	 */
	private int rewardStart;
	private int rollAmount;
	private int lastSegment;
	private String selectedKey = "";
	private Item selectedItem;
	private String hoverKey;
	private boolean spinning;
	private boolean stopping;
	private boolean win;
	/**
	 * Null while no outcome is shown; TRUE or FALSE holds the last spin's outcome until the next
	 * press clears it.
	 */
	private Boolean result;
	private ItemStack resultStack = ItemStack.f_41583_;
	private double wheelAngle;
	private double startAngle;
	private double targetAngle;
	private double spinStartTime;
	/**
	 * Pointer kick strength in [0, 1], raised on each segment crossing and decayed per frame in
	 * drawWheel.
	 */
	private double pointerBounce;
	/**
	 * Chance captured at spin start, so the wheel and label stay fixed while live values change.
	 */
	private double winChance;

	RouletteGame(ShopScreen shop) {
		super(shop);
	}

	/**
	 * Builds the table again on every call, with both level arguments null when no level is
	 * loaded, so callers that need it several times per frame hold on to one copy.
	 */
	Map<String, Double> priceTable() {
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		return ItemValues.computeValues(level == null ? null : level.m_7465_(), level == null ? null : level.m_9598_(),
				getPlayerData());
	}

	double priceOf(Item item) {
		return ItemValues.valueOf(priceTable(), item);
	}

	/**
	 * Smallest bet whose total value reaches 1: price 0.3 gives ceil(3.33) = 4, and price 2 gives
	 * ceil(0.5) = 1. The 1e-9 keeps a quotient like 4.0000000001 from rounding up to 5.
	 */
	int minBet(Item item) {
		return Math.max(1, (int) Math.ceil(1D / priceOf(item) - 1e-9D));
	}

	static int maxStakeFor(Item item) {
		return HISTORY_SIZE * item.m_41459_();
	}

	/**
	 * Offers only non-gift entries with positive value, highest value first and ties broken by
	 * lower slot number; onMessage picks the head of this list.
	 */
	List<EnchantCatalog.EnchantEntry> eligibleSlots() {
		Map<String, Double> priceTable = priceTable();
		return EnchantCatalog.entries().stream()
				.filter(entry -> ItemValues.stackValue(priceTable, entry.stack()) > 0D)
				.filter(entry -> !GiftItems.isGift(entry.stack()))
				.sorted(Comparator
						.comparingDouble((EnchantCatalog.EnchantEntry entry) -> -ItemValues
								.stackValue(priceTable, entry.stack()))
						.thenComparingInt(EnchantCatalog.EnchantEntry::slot))
				.toList();
	}

	/**
	 * Matches on slot number and item id together, so a slot that now holds another item yields
	 * null, which tick treats as a changed selection.
	 */
	private EnchantCatalog.EnchantEntry selectedSlot() {
		if (selectedIndex < 0) {
			return null;
		}
		return EnchantCatalog.entries().stream()
				.filter(entry -> entry.slot() == selectedIndex
						&& ItemValues.itemId(entry.stack().m_41720_()).equals(selectedKey))
				.findFirst().orElse(null);
	}

	private double selectedValue() {
		EnchantCatalog.EnchantEntry slot = selectedSlot();
		// Returns -1 without a slot; otherwise it is the value of only the staked portion of the
		// stack.
		return slot == null ? -1D : ItemValues.stackValue(priceTable(), slot.stack().m_255036_(stake));
	}

	/**
	 * Clamps bet between minBet and maxStakeFor; if minBet exceeds the cap, minBet wins. For
	 * example, min 4, cap 640 and bet 1000 give 640.
	 */
	private int currentBet() {
		return selectedItem == null ? 1
				: Math.max(minBet(selectedItem), Math.min(maxStakeFor(selectedItem), bet));
	}

	private void setBet(int value) {
		if (selectedItem != null) {
			bet = Math.max(minBet(selectedItem), Math.min(maxStakeFor(selectedItem), value));
			// Any bet change hides the previous outcome.
			result = null;
		}
	}

	/**
	 * The minus button passes amount - 1, so steps match in both directions: 64 up goes to 68 and
	 * 68 down returns to 64; 8 up goes to 9 and 9 down returns to 8.
	 */
	private static int betStep(int value) {
		return value > STACK_SIZE ? 16 : value > 8 ? 4 : 1;
	}

	private double stakeValue() {
		// Total value of the requested items (price times clamped bet), or -1 with no item chosen.
		return selectedItem == null ? -1D : priceOf(selectedItem) * currentBet();
	}

	// Live chance while idle; the chance locked in at spin start otherwise.
	private double displayedChance() {
		return !spinning && result == null ? RouletteMath.winChance(selectedValue(), stakeValue()) : winChance;
	}

	private boolean canSpin() {
		return selectedSlot() != null && selectedItem != null
				&& RouletteMath.winChance(selectedValue(), stakeValue()) > 0D;
	}

	/**
	 * 150 gives two stacks plus 22 through the translated strings; counts under 64 print as a
	 * plain number.
	 */
	private static String formatCount(int count) {
		int stacks = count / STACK_SIZE;
		int rest = count % STACK_SIZE;
		return stacks == 0 ? String.valueOf(count)
				: translateCount("isla.ruleta.pilas", stacks)
						+ (rest > 0 ? translate("isla.ruleta.y", rest) : "");
	}

	void select(EnchantCatalog.EnchantEntry entry) {
		selectedIndex = entry.slot();
		selectedKey = ItemValues.itemId(entry.stack().m_41720_());
		// Staking starts at the whole stack, capped at STACK_SIZE.
		stake = Math.min(entry.stack().m_41613_(), STACK_SIZE);
		result = null;
	}

	int getStake() {
		return stake;
	}

	void setStake(int value) {
		EnchantCatalog.EnchantEntry slot = selectedSlot();
		if (slot != null) {
			// Keeps the stake within 1 and the smaller of the slot's stack count and STACK_SIZE;
			// this does nothing without a valid slot.
			stake = Math.max(1, Math.min(value, Math.min(slot.stack().m_41613_(), STACK_SIZE)));
		}
	}

	int getSelectedIndex() {
		return selectedIndex;
	}

	int maxStake() {
		EnchantCatalog.EnchantEntry slot = selectedSlot();
		return slot == null ? 0 : Math.min(slot.stack().m_41613_(), STACK_SIZE);
	}

	Item getSelectedItem() {
		return selectedItem;
	}

	void setSelectedItem(Item item) {
		selectedItem = item;
		// Changing the wanted item resets the bet to its minimum and closes the picker.
		bet = minBet(item);
		hoverKey = null;
		result = null;
	}

	void clearHover() {
		hoverKey = null;
	}

	@Override
	void onOpen() {
		if (selectedItem == null) {
			List<Item> items = inventory.getItems();
			// Uses one fixed item when the inventory lists it, otherwise the first listed item,
			// and leaves the choice empty on an empty list.
			selectedItem = items.contains(Items.f_42415_) ? Items.f_42415_
					: items.isEmpty() ? null : items.get(0);
			if (selectedItem != null) {
				bet = minBet(selectedItem);
			}
		}
	}

	@Override
	void tick() {
		if (spinning && !stopping) {
			// Waiting for the server's spin result
			if (!ShopScreen.hasPlayer() || PocketSettings.poolSize() <= rewardStart) {
				if (++stallTicks > STALL_LIMIT) {
					spinning = false;
					result = null;
					resultStack = ItemStack.f_41583_;
					context.setMessage(translate("compra.no_hecha"));
				}
				return;
			}
			planStop(PocketSettings.drawEntry());
		} else if (!spinning && selectedIndex >= 0) {
			// While idle, checks the chosen slot again each tick and drops or shrinks the stake
			// when the catalog changes underneath it.
			EnchantCatalog.EnchantEntry slot = selectedSlot();
			if (slot == null) {
				selectedIndex = -1;
				stake = 0;
				context.setMessage(translate("isla.ruleta.cambio"));
			} else if (slot.stack().m_41613_() < stake) {
				stake = slot.stack().m_41613_();
			}
		}
	}

	@Override
	void onPress() {
		// Presses during a spin are ignored; a press while an outcome is shown only dismisses it.
		if (spinning) {
			return;
		}
		if (result != null) {
			result = null;
			resultStack = ItemStack.f_41583_;
			return;
		}
		EnchantCatalog.EnchantEntry slot = selectedSlot();
		if (!canSpin() || context.hasPending()) {
			return;
		}

		double value = selectedValue();
		double stakeValue = stakeValue();
		int cost = RouletteMath.levelsFor(stakeValue);
		// The spin is refused when its level cost exceeds getSlotCount.
		if (cost > getSlotCount()) {
			return;
		}
		hoverKey = null;
		rollAmount = currentBet();
		winChance = RouletteMath.winChance(value, stakeValue);
		resultStack = slot.stack().m_255036_(stake);
		spinning = true;
		stopping = false;
		stallTicks = 0;
		// The stake selection is cleared, so the next round needs a slot chosen again.
		selectedIndex = -1;

		if (ShopScreen.hasPlayer()) {
			// Recorded before the command is sent so tick can tell this spin's entry from older
			// ones.
			rewardStart = PocketSettings.poolSize();
			sendChatMessage(ShopCommands.spinCommand(slot.slot(), ItemValues.itemId(selectedItem),
					rollAmount, stake));
			return;
		}

		// Without a player, coins are spent, the stake consumed and any prize given here, before
		// the animation starts.
		context.spendCoins(cost);
		boolean didWin = RouletteMath.wins(Math.random(), value, stakeValue);
		EnchantCatalog.consume(slot.slot(), stake);
		if (didWin) {
			EnchantCatalog.give(new ItemStack(selectedItem, rollAmount));
		}
		planStop(didWin);
	}

	/**
	 * The winning arc spans ±winChance·π around angle 0. A win lands within 86% of that
	 * half-width; a loss starts 0.05 rad past the arc and ends 0.05 rad before its other edge.
	 * With chance 0.25, winEnd is 0.785 and the loss range is 0.835 to 5.448, against 2π − 0.785 =
	 * 5.498.
	 */
	private void planStop(boolean didWin) {
		double winEnd = winChance * Math.PI;
		double winTarget = (rng.nextDouble() * 2D - 1D) * winEnd * 0.86D;
		double loseTarget = winEnd + 0.05D + rng.nextDouble() * (TAU - 2D * winEnd - 0.1D);
		win = didWin;
		stopping = true;
		spinStartTime = -1D;
		// Reducing the start to one turn keeps the eased sweep at the 5 or 6 extra turns added to
		// the target.
		startAngle = wheelAngle % TAU;
		targetAngle = -(didWin ? winTarget : loseTarget) + TAU * (5 + rng.nextInt(2));
	}

	private void advance(double time, double deltaTicks) {
		if (!spinning) {
			return;
		}
		if (!stopping) {
			wheelAngle += DRIFT_RATE * deltaTicks * 1000D / 60D;
			return;
		}
		// The timer starts at the first frame after planStop, since planStop has no clock.
		if (spinStartTime < 0D) {
			spinStartTime = time;
		}
		double progress = Math.min(1D, (time - spinStartTime) / SPIN_MILLIS);
		// Quartic ease-out: progress 0.5 already covers 93.75% of the sweep.
		double eased = 1D - Math.pow(1D - progress, 4D);
		wheelAngle = startAngle + (targetAngle - startAngle) * eased;
		// The wheel has 24 segments of π/12; each crossing adds 0.5 to the bounce, capped at 1.
		int segment = (int) Math.floor(wheelAngle / (Math.PI / 12D));
		if (segment != lastSegment) {
			lastSegment = segment;
			pointerBounce = Math.min(1D, pointerBounce + 0.5D);
		}
		if (progress >= 1D) {
			finishSpin();
		}
	}

	private void finishSpin() {
		spinning = false;
		stopping = false;
		result = win;
		HISTORY.addFirst(win);
		while (HISTORY.size() > HISTORY_SIZE) {
			HISTORY.removeLast();
		}
		ItemAnimator ticker = context.getTicker();
		if (win) {
			ticker.spawnSmoke(CENTER_X, CENTER_Y);
			context.setHint(translate("isla.dicho.ruleta"));
			ticker.addItem(new ItemStack(selectedItem), CENTER_X, CENTER_Y,
					642D, 176D, 520D, 0D, 0D, null);
		} else {
			ticker.addShake(3D);
		}
	}

	private void drawSlot(PanelRenderer g, String id, int x, int y, ItemStack stack, int amount,
			boolean active, Runnable onClick, double nowMs) {
		// Toggles every 400 ms; the flashing highlight shows only while idle with no outcome
		// showing.
		boolean flash = (long) (nowMs / 400D) % 2L != 0L;
		g.drawWell(x, y, 48, 48);
		g.addClickArea(id, x, y, 48, 48, onClick);
		g.queueItem(stack, x + 8, y + 8, 32F);
		if (amount > 1) {
			g.drawRightTextDefault(String.valueOf(amount), x + 45, y + 36, -1);
		}
		g.drawFrame(x - 1, y - 1, 50, 50, 2, active ? -1
				: !g.isHovered(id) && (!flash || spinning || result != null)
						? PixelArt.WARM_RAMP[1]
						: PixelArt.WARM_RAMP[3]);
		g.fillRect(x + 36, y - 4, 16, 14, -15463418);
		g.fillRect(x + 37, y - 3, 14, 12, PixelArt.WARM_RAMP[2]);
		g.drawCenterTextPlainDefault("+", x + 44, y - 2, -12968956);
	}

	private void toggleHover(String id) {
		if (!spinning && result == null) {
			hoverKey = id.equals(hoverKey) ? null : id;
		}
	}

	private void drawWheel(PanelRenderer g, double nowMs) {
		// Values go into locals so the repaint lambda captures this frame's state rather than
		// fields that advance may change later.
		double chance = Math.max(0D, displayedChance());
		double flash = Boolean.TRUE.equals(result)
				? 0.5D + 0.5D * Math.sin(nowMs / 120D)
				: 0D;
		double angle = wheelAngle;
		boolean spin = spinning;
		PaintingCache.Canvas canvas = PaintingCache.getCanvas("rueda", 196, 196);
		canvas.repaintIfDue(nowMs,
				ctx -> WheelPainter.paint(ctx, nowMs, chance, angle, flash, spin));
		g.blitTexture(canvas.location, WHEEL_LEFT, WHEEL_TOP, 196, 196);

		g.setTint(CENTER_X - 16, CENTER_Y - 16, 32);
		int poem = (int) Math.round(pointerBounce * 3D);
		// Decays by a factor of 0.82 per frame counted since the last draw.
		pointerBounce *= Math.pow(0.82D, g.frameCount());
		// Draws an 18-row pointer whose width falls from 15 to 1. Its horizontal shift is largest
		// at the top and shrinks to zero at the bottom.
		for (int yy = 0; yy < 18; yy++) {
			int width = Math.max(1, 15 - (int) (yy * 0.85D));
			int px = CENTER_X - (width >> 1)
					+ (int) Math.round(poem * (1D - yy / 18D));
			g.fillRect(px - 1, 133 + yy, width + 2, 1, -12966896);
			g.fillRect(px, 133 + yy, width, 1, yy < 3 ? -2360 : PixelArt.WARM_RAMP[2]);
			g.fillRect(px, 133 + yy, 1, 1, -2360);
		}
	}

	private void drawSlots(PanelRenderer g, double nowMs) {
		g.drawCenterText(translate("isla.ruleta.quieres"), LEFT_SLOT_X + 24F, SLOT_Y - 13F, -3114, 92F);
		g.drawCenterText(translate("isla.ruleta.pones"), RIGHT_SLOT_X + 24F, SLOT_Y - 13F, -3114, 92F);

		EnchantCatalog.EnchantEntry slot = selectedSlot();
		// During a spin or after a win the staked copy is shown; after a loss the slot is empty.
		ItemStack putStack = spinning || Boolean.TRUE.equals(result) ? resultStack
				: result == null && slot != null ? slot.stack() : ItemStack.f_41583_;
		drawSlot(g, PUT_MODE, RIGHT_SLOT_X, SLOT_Y, putStack,
				spinning || result != null ? resultStack.m_41613_() : stake,
				PUT_MODE.equals(hoverKey), () -> toggleHover(PUT_MODE), nowMs);

		ItemStack wantStack = selectedItem == null ? ItemStack.f_41583_ : new ItemStack(selectedItem);
		drawSlot(g, TAKE_MODE, LEFT_SLOT_X, SLOT_Y, wantStack,
				spinning || result != null ? rollAmount : currentBet(),
				TAKE_MODE.equals(hoverKey), () -> toggleHover(TAKE_MODE), nowMs);

		double chance = displayedChance();
		// Floors to 0.1%: 0.12345 becomes 123.45, then 123, then 12.3. A zero or negative chance
		// shows "?".
		g.addLabelFitted(chance > 0D ? translate("ruleta.porcentaje",
				formatNumber(Math.floor(chance * 1000D + 1e-9D) / 10D)) : "?",
				740F, SLOT_Y, 116F, -5836162, 2, 1, -15069176);
		g.drawCenterText(translate("isla.ruleta.de_salir"), 740F, SLOT_Y + 22F, -3114, 100F);

		// Three bars light in turn every 220 ms, right to left.
		for (int i = 0; i < 3; i++) {
			g.fillRect(730 + i * 12, 190, 8, 3,
					(long) (nowMs / 220D) % 3L == 2 - i ? PixelArt.WARM_RAMP[3] : PixelArt.WARM_RAMP[1]);
		}
		g.fillRect(723, 187, 3, 9, PixelArt.WARM_RAMP[3]);
		g.fillRect(721, 188, 2, 7, PixelArt.WARM_RAMP[3]);
	}

	private void drawAmountPanel(PanelRenderer g) {
		g.drawLeftText(translate("isla.ruleta.cuanto"), 596F, 224F, -3114, 288F);
		int amount = currentBet();
		boolean locked = spinning || selectedItem == null;
		g.drawTimedButton("qmenos", 596, 236, 34, 30, PixelArt.AMBER_TRIO, "-",
				() -> setBet(amount - betStep(amount - 1)), locked);
		g.drawCenterTextSized(String.valueOf(amount), 660F, 245F, -1, 2);
		g.drawTimedButton("qmas", 690, 236, 34, 30, PixelArt.AMBER_TRIO, "+",
				() -> setBet(amount + betStep(amount)), locked);
		g.drawButtonOpt("qpila", 730, 236, 74, 30, PixelArt.ROSE_TRIO,
				translate("isla.ruleta.una_pila"), () -> setBet(selectedItem.m_41459_()), locked);
		g.drawButtonOpt("qtope", 810, 236, 74, 30, PixelArt.ROSE_TRIO,
				translate("isla.ruleta.tope"), () -> setBet(maxStakeFor(selectedItem)), locked);
	}

	private void drawResult(PanelRenderer g) {
		boolean won = Boolean.TRUE.equals(result);
		boolean lost = Boolean.FALSE.equals(result);
		g.drawTexturedPanel(596, 272, 288, 150, PixelArt.WARM_RAMP,
				won ? -15447518 : lost ? -11922400 : -12971968);
		ItemStack wantStack = selectedItem == null ? ItemStack.f_41583_
				: new ItemStack(selectedItem);
		String wantName = wantStack.m_41786_().getString();

		if (won) {
			g.addLabelFitted(translate("isla.ruleta.salio"), 740F, 284F, 270F, -5836162, 2, 1, -15069176);
			g.queueItem(wantStack, 660F, 316F, 32F);
			g.drawLeftTextSized(formatCount(rollAmount), 702F, 318F, -1, 2);
			g.drawLeftText(wantName, 702F, 342F, -8338, 170F);
			g.drawCenterText(translate("isla.ruleta.en_inventario"), 740F, 376F, -3114, 270F);
		} else if (lost) {
			g.addLabelFitted(translate("isla.ruleta.no_salio"), 740F, 284F, 270F, -25974, 2, 1, -15069176);
			g.drawWrappedText(translate("isla.ruleta.se_fue"), 610, 330, 260, -3114, -15069176, 2);
		} else if (spinning) {
			g.addLabelFitted(translate("isla.ruleta.girando"), 740F, 330F, 270F, -8338, 2, 1, -15069176);
		} else if (selectedSlot() == null) {
			g.drawWrappedText(translate("ruleta.paso.poner"), 610, 330, 260, -3114, -15069176, 3);
		} else if (!canSpin()) {
			g.drawWrappedText(translate("ruleta.premio_barato_corto"), 610, 330, 260, -3114, -15069176, 3);
		} else {
			drawSuccess(g, wantStack, wantName);
		}
	}

	private void drawSuccess(PanelRenderer g, ItemStack wantStack, String wantName) {
		int amount = currentBet();
		g.drawCenterText(translate("isla.ruleta.si_sale"), 740F, 282F, -3114, 270F);
		g.queueItem(wantStack, 640F, 298F, 32F);
		g.drawLeftTextSized(formatCount(amount), 682F, 300F, -1, 2);
		g.drawLeftText(wantName, 682F, 324F, -8338, 190F);

		// One bar per started stack, at most HISTORY_SIZE. An amount of 150 gives bars filled 22,
		// 22 and 22·22/64 = 7 pixels; a partial bar is at least 3 pixels wide.
		int segments = Math.min(HISTORY_SIZE, (amount + STACK_SIZE - 1) / STACK_SIZE);
		for (int i = 0; i < segments; i++) {
			int fill = (i + 1) * STACK_SIZE <= amount ? 22
					: Math.max(3, 22 * (amount % STACK_SIZE) / STACK_SIZE);
			int bx = 616 + i * 25;
			g.fillRect(bx, 344, 24, 8, -15463418);
			g.fillRect(bx + 1, 345, fill, 6, -5836162);
			g.fillRect(bx + 1, 345, fill, 1, -1507360);
		}
		g.drawCenterText(translate("isla.ruleta.barra"), 740F, 358F, -2504284, 270F);
		g.setTint(656F, 378F, 16F);
		g.drawLeftText(translate("isla.ruleta.intento",
				RouletteMath.levelsFor(stakeValue())), 676F, 383F, -8338, 200F);
	}

	private void drawHistory(PanelRenderer g) {
		g.drawLeftTextPlain(translate("isla.ruleta.lo_verde"), 388F, 358F, -12966892, 194F);
		g.drawLeftTextPlain(translate("isla.ruleta.se_pierde"), 388F, 372F, -11914720, 194F);
		g.drawLeftTextPlain(translate("isla.ruleta.solo_ganado"), 388F, 390F, -11914720, 194F);
		g.drawLeftTextPlain(translate("isla.ruleta.nunca_regalo"), 388F, 403F, -11914720, 194F);
		g.drawLeftText(translate("isla.ruleta.ultimos"), 388F, 436F, -8338, 240F);

		// Cells are filled newest first; the rest show as empty grey.
		Boolean[] history = HISTORY.toArray(new Boolean[0]);
		for (int i = 0; i < HISTORY_SIZE; i++) {
			Boolean value = i < history.length ? history[i] : null;
			int x = 386 + i * 24;
			int y = 450;
			g.fillRect(x, y, 22, 24, -15463418);
			g.fillRect(x + 1, y + 1, 20, 22,
					value == null ? -14020560 : value ? -13858242 : -8773846);
			if (value != null) {
				g.fillRect(x + 1, y + 1, 20, 1, value ? -5836162 : -25974);
				g.drawCenterTextDefault(
						translate(value ? "isla.ruleta.si" : "isla.ruleta.no"),
						x + 11, y + 9, -1);
			}
		}
	}

	@Override
	void apply(PanelRenderer g, double nowMs) {
		// Advancing comes before drawing so the wheel and any finishSpin outcome show in the same
		// frame.
		advance(nowMs, g.frameCount());
		drawWheel(g, nowMs);
		drawSlots(g, nowMs);
		// An open picker replaces both the amount panel and the result panel.
		if (hoverKey != null) {
			inventory.drawPanel(g, PUT_MODE.equals(hoverKey));
		} else {
			drawAmountPanel(g);
			drawResult(g);
		}
		drawHistory(g);

		boolean canSpin = canSpin();
		int cost = canSpin ? RouletteMath.levelsFor(stakeValue()) : -1;
		boolean complete = canSpin && cost <= getSlotCount();
		String label = result != null ? translate("isla.ruleta.otra_vez")
				: spinning ? translate("ruleta.girando")
				: selectedSlot() == null ? translate("ruleta.falta_poner")
				: !canSpin ? translate("ruleta.premio_barato_corto")
				: complete ? translate("ruleta.girar") : translate("no_alcanza");
		g.drawTabButton("girar", PixelArt.ROSE_TRIO, label, this::onPress,
				result == null && complete ? cost : -1, spinning || (result == null && !complete));
	}

	@Override
	void onMessage(String message) {
		// Any message first picks the most valuable eligible slot when none is valid. Digits set
		// the bet, mode names open the picker, and other text is matched against the inventory's
		// item ids.
		if (selectedSlot() == null && !eligibleSlots().isEmpty()) {
			select(eligibleSlots().get(0));
		}
		if (message.equals(PUT_MODE) || message.equals(TAKE_MODE)) {
			hoverKey = message;
		} else if (message.matches("\\d+")) {
			setBet(Integer.parseInt(message));
		} else {
			inventory.getItems().stream()
					.filter(item -> ItemValues.itemId(item).equals(message))
					.findFirst()
					.ifPresent(this::setSelectedItem);
		}
	}
}
