/*
 * Draws panel GUIs immediate-mode: begin() captures the graphics context, layout, time and mouse
 * cell for a frame. Draw calls then register click and scroll areas and queue item icons and text
 * labels. flushItems() paints the queued items first and the labels after them. endFrame() flushes
 * again and publishes this frame's areas, and mouse events and hover tests use those areas until
 * the next endFrame. Positions are in layout units that GuiLayout maps to screen space. Scroll
 * offsets persist per key in scrollStates across frames, and press state persists between
 * onMouseDown and onMouseUp.
 */
package oneblock;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.opengl.GL11;

final class PanelRenderer {
	static final int ALIGN_LEFT = 0;
	static final int ALIGN_CENTER = 1;
	static final int ALIGN_RIGHT = 2;
	/**
	 * Used as a shadow value, NO_COLOR skips the shadow pass in drawLabel.
	 */
	static final int NO_COLOR = 0;
	static final int DEFAULT_COLOR = 0xFF1A1008;
	/**
	 * Layout units moved per unit of wheel delta.
	 */
	private static final double SCROLL_SPEED = 50.0;
	/**
	 * frameCount divides elapsed time by this value, so easing behaves the same at any frame rate.
	 */
	private static final double FRAME_TIME = 1000.0 / 60.0;
	private static final int ICON_SIZE = 8;

	/**
	 * Rectangle in layout cells; the key identifies the same button from one frame to the next for
	 * hover and press matching.
	 */
	record ClickArea(String key, int x, int y, int width, int height, Runnable action) {
	}

	record TextLabel(String text, float x, float y, int color, int shadow, float scale) {
	}

	record ItemEntry(ItemStack stack, float x, float y, float size, float scale) {
	}

	/**
	 * width covers the content plus 12 units for the scroll bar; maxScroll 0 means the area cannot
	 * scroll.
	 */
	record ScrollArea(String key, int x, int y, int width, int height, int maxScroll) {
	}

	/**
	 * target is moved by the wheel, by dragging and by resetScroll; current eases toward it in
	 * drawScrollBox and is the offset actually drawn.
	 */
	static final class ScrollState {
		double target;
		double current;
	}

	private GuiGraphics graphics;
	private Font font;
	private GuiLayout view;
	private double guiScale;
	private double time;
	private double previousTime;
	/**
	 * Upper bound on how far snapSize may enlarge text past its exact scale.
	 */
	private static final float MAX_SCALE_RATIO = 1.18F;
	private int hoverColumn = -1;
	private int hoverRow = -1;
	/**
	 * clickAreas and scrollAreas fill up during the frame, while hoverAreas and activeScrollAreas
	 * hold the last published lists used for hit tests. begin assigns fresh lists rather than
	 * clearing, so the published ones stay intact.
	 */
	private List<ClickArea> clickAreas = new ArrayList<>();
	private List<ClickArea> hoverAreas = new ArrayList<>();
	private List<ScrollArea> scrollAreas = new ArrayList<>();
	private List<ScrollArea> activeScrollAreas = new ArrayList<>();
	private final Map<String, ScrollState> scrollStates = new HashMap<>();
	private final List<TextLabel> labels = new ArrayList<>();
	private final List<ItemEntry> items = new ArrayList<>();
	/**
	 * Non-null only while a scroll box's content callback runs; addClickArea clips to it.
	 */
	private int[] clipRect;
	/**
	 * Last scissor rectangle, handed to LayoutChecker with each label box.
	 */
	private int[] pendingClip;
	private String hoveredKey;
	private String pressedKey;
	private double pressTime;
	/**
	 * Highest DistanceTier reached by a held timed button since the press; when nonzero, onMouseUp
	 * does not run the click action.
	 */
	private int maxSeenValue;
	private ScrollArea activeScroll;

	void begin(GuiGraphics graphics, Font font, GuiLayout view, int mouseColumn, int mouseRow, double time) {
		this.graphics = graphics;
		this.font = font;
		this.view = view;
		// On the very first frame time is still 0, so previousTime is set equal to the new time
		// and frameCount is 0 for that frame.
		this.previousTime = this.time == 0.0 ? time : this.time;
		this.time = time;
		this.guiScale = Minecraft.m_91087_().m_91268_().m_85449_();
		hoverColumn = columnAt(mouseColumn);
		hoverRow = rowAt(mouseRow);
		clickAreas = new ArrayList<>();
		scrollAreas = new ArrayList<>();
	}

	/**
	 * Queued items and labels are drawn before the areas are published. The hovered key is found
	 * in the freshly published areas, so isHovered answers from this frame's layout while the next
	 * frame draws.
	 */
	void endFrame() {
		flushItems();
		if (LayoutChecker.enabled) {
			LayoutChecker.checkOverlaps();
		}
		hoverAreas = clickAreas;
		activeScrollAreas = scrollAreas;
		ClickArea hit = findClickArea(hoverColumn, hoverRow);
		hoveredKey = hit == null ? null : hit.key();
	}

	GuiGraphics graphics() {
		return graphics;
	}

	Font font() {
		return font;
	}

	double currentTime() {
		return time;
	}

	/**
	 * Applies an easing fraction defined per 60 fps frame over the frames actually elapsed. For
	 * example, fraction 0.3 with 2 frames elapsed gives 1 - 0.7^2 = 0.51, and 0 elapsed frames
	 * gives 0.
	 */
	double easeOutFactor(double fraction) {
		return 1.0 - Math.pow(1.0 - fraction, frameCount());
	}

	double frameCount() {
		return (time - previousTime) / FRAME_TIME;
	}

	/**
	 * Floors so a pointer just left of or above the layout origin maps to -1 rather than 0.
	 */
	int columnAt(double mouseX) {
		return (int) Math.floor((mouseX - view.getOffsetX()) / view.getScale());
	}

	int rowAt(double mouseY) {
		return (int) Math.floor((mouseY - view.getOffsetY()) / view.getScale());
	}

	boolean isHovered(String key) {
		return key.equals(hoveredKey);
	}

	boolean isPressed(String key) {
		return key.equals(pressedKey);
	}

	/**
	 * A press on a scroll bar takes priority and starts a drag. Otherwise the pressed key and
	 * press time are recorded and the timed-button tier is reset. Returns whether anything under
	 * the pointer took the press.
	 */
	boolean onMouseDown(double mouseX, double mouseY) {
		int column = columnAt(mouseX);
		int row = rowAt(mouseY);
		ScrollArea area = findScrollArea(column, row);
		if (area != null) {
			activeScroll = area;
			updateScrollPosition(area, row);
			return true;
		}
		ClickArea hit = findClickArea(column, row);
		pressedKey = hit == null ? null : hit.key();
		pressTime = time;
		maxSeenValue = 0;
		return hit != null;
	}

	/**
	 * Releasing a drag only ends it. A click counts only when released over the same key that was
	 * pressed. Its action runs only if no timed tier fired during the hold, but the method still
	 * returns true in that case.
	 */
	boolean onMouseUp(double mouseX, double mouseY) {
		if (activeScroll != null) {
			activeScroll = null;
			return true;
		}
		ClickArea hit = findClickArea(columnAt(mouseX), rowAt(mouseY));
		boolean clicked = hit != null && hit.key().equals(pressedKey);
		pressedKey = null;
		if (clicked && maxSeenValue == 0) {
			hit.action().run();
		}
		return clicked;
	}

	boolean onMouseDrag(double mouseY) {
		if (activeScroll == null) {
			return false;
		}
		updateScrollPosition(activeScroll, rowAt(mouseY));
		return true;
	}

	/**
	 * Only the first area that contains the pointer and can scroll takes the wheel. Positive delta
	 * lowers the target, and drawScrollBox clamps it on the next frame. The map lookup has an
	 * entry because drawScrollBox creates the state before it registers the area.
	 */
	boolean onMouseScroll(double mouseX, double mouseY, double delta) {
		int column = columnAt(mouseX);
		int row = rowAt(mouseY);
		for (ScrollArea area : activeScrollAreas) {
			if (area.maxScroll() > 0 && column >= area.x() && column < area.x() + area.width()
					&& row >= area.y() && row < area.y() + area.height()) {
				scrollStates.get(area.key()).target -= delta * SCROLL_SPEED;
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the target is reset, so the view eases back to the top over the following frames.
	 */
	void resetScroll(String key) {
		var state = scrollStates.get(key);
		if (state != null) {
			state.target = 0;
		}
	}

	void fillRect(int x, int y, int width, int height, int color) {
		graphics.m_280509_(x, y, x + width, y + height, color);
	}

	void blitTexture(ResourceLocation texture, int x, int y, int width, int height) {
		blitTextureSized(texture, x, y, width, height, width, height);
	}

	/**
	 * Resets the shader color to opaque white so a color left by earlier drawing does not tint the
	 * texture. The whole texture is drawn stretched into width by height.
	 */
	void blitTextureSized(ResourceLocation texture, int x, int y, int width, int height, int textureWidth,
	                      int textureHeight) {
		graphics.m_280262_();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		graphics.m_280411_(texture, x, y, width, height, 0.0F, 0.0F, textureWidth, textureHeight,
				textureWidth, textureHeight);
	}

	/**
	 * Its three floats go straight to HudDrawing.drawCoin; drawButtonFull passes a position and a
	 * size through them.
	 */
	void setTint(float red, float green, float blue) {
		graphics.m_280262_();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		HudDrawing.drawCoin(graphics, red, green, blue);
	}

	/**
	 * Stacks for which m_41619_ returns true are not queued.
	 */
	void queueItem(ItemStack stack, float x, float y, float size) {
		if (!stack.m_41619_()) {
			items.add(new ItemEntry(stack, x, y, size, 1.0F));
		}
	}

	void queueItemScaled(ItemStack stack, float x, float y, float size, float scale) {
		if (!stack.m_41619_()) {
			items.add(new ItemEntry(stack, x, y, size, scale));
		}
	}

	/**
	 * Items are drawn before labels, and the depth buffer is cleared in between so item depth
	 * cannot hide text drawn later. Both queues are emptied, so each entry is drawn once.
	 */
	void flushItems() {
		graphics.m_280262_();
		for (ItemEntry item : items) {
			if (item.scale() == 1.0F) {
				HudDrawing.drawItemIcon(graphics, item.stack(), item.x(), item.y(), item.size());
			} else {
				graphics.m_280168_().m_85836_();
				graphics.m_280168_().m_252880_(item.x(), 0.0F, 0.0F);
				graphics.m_280168_().m_85841_(item.scale(), 1.0F, 1.0F);
				HudDrawing.drawItemIcon(graphics, item.stack(), -item.size() / 2.0F, item.y(), item.size());
				graphics.m_280168_().m_85849_();
			}
		}
		if (!items.isEmpty()) {
			graphics.m_280262_();
			RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
		}
		items.clear();
		for (TextLabel label : labels) {
			drawLabel(label);
		}
		if (!labels.isEmpty()) {
			graphics.m_280262_();
		}
		labels.clear();
	}

	/**
	 * Physical pixels per layout unit.
	 */
	private float pixelScale() {
		return (float) (view.getScale() * guiScale);
	}

	/**
	 * Rounds a text scale so that a glyph pixel covers a whole number of physical pixels, at least
	 * 2, and is never more than 1.18 times the exact scale. With pixelScale 1.5 and size 1:
	 * round(1.5) = 2, cap 1.77, so the result is 1.77 / 1.5 = 1.18. With pixelScale 3 the result
	 * is 3 / 3 = 1.0.
	 */
	private float snapSize(int size) {
		int minimum = Math.max(2, Math.round(size * pixelScale()));
		float maximum = size * MAX_SCALE_RATIO * pixelScale();
		return Math.min(minimum, maximum) / pixelScale();
	}

	/**
	 * Keeps the snapped scale when the text fits, otherwise tries whole physical glyph sizes
	 * downward to 2. Only then does it fall back to the exact fraction that fits. For example,
	 * text 100 wide, maxWidth 60 and pixelScale 2: 2 pixels gives width 100, so the result is 60 /
	 * 100 = 0.6.
	 */
	private float fitScale(String text, int size, float maxWidth) {
		float scale = snapSize(size);
		float measured = font.m_92895_(text);
		if (measured * scale <= maxWidth) {
			return scale;
		}
		for (int pixels = (int) Math.floor(scale * pixelScale()); pixels >= 2; pixels--) {
			if (measured * pixels / pixelScale() <= maxWidth) {
				return pixels / pixelScale();
			}
		}
		return maxWidth / measured;
	}

	// Shifts a local coordinate so that it lands on a whole physical pixel.
	private float snapOffset(float localCoordinate, float origin) {
		// Example with origin 10, local 3.3, view scale 2 and guiScale 1.5: (10 + 6.6) * 1.5 =
		// 24.9 rounds to 25, 25 / 1.5 = 16.667, and (16.667 - 10) / 2 gives 3.333.
		long physical = Math.round((origin + localCoordinate * view.getScale()) * guiScale);
		return ((float) (physical / guiScale) - origin) / view.getScale();
	}

	/**
	 * The shadow is drawn one scaled glyph pixel down and right, before the main text so the text
	 * covers it. The pose push and pop keep the translation and scale from leaking into later
	 * drawing.
	 */
	private void drawLabel(TextLabel label) {
		if (LayoutChecker.enabled) {
			LayoutChecker.addBox(label.text(), label.x(), label.y(),
					font.m_92895_(label.text()) * label.scale(), 8.0F * label.scale(), pendingClip);
		}
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(snapOffset(label.x(), view.getOffsetX()),
				snapOffset(label.y(), view.getOffsetY()), 0.0F);
		graphics.m_280168_().m_85841_(label.scale(), label.scale(), 1.0F);
		if (label.shadow() != NO_COLOR) {
			graphics.m_280056_(font, label.text(), 1, 1, label.shadow(), false);
		}
		graphics.m_280056_(font, label.text(), 0, 0, label.color(), false);
		graphics.m_280168_().m_85849_();
	}

	/**
	 * Rounds up to whole layout units so callers that reserve this width never cut off text.
	 */
	int measureWidth(String text, int size) {
		return (int) Math.ceil(font.m_92895_(text) * snapSize(size));
	}

	int measureFittedWidth(String text, int size, float maxWidth) {
		return (int) Math.ceil(font.m_92895_(text) * fitScale(text, size, maxWidth));
	}

	/**
	 * Nine scaled glyph rows plus one unit of spacing, never less than 10.
	 */
	int lineHeight() {
		return Math.max(10, (int) Math.ceil(9 * snapSize(1)) + 1);
	}

	/**
	 * x is the anchor: the left edge, the centre or the right edge, depending on align.
	 */
	void addLabel(String text, float x, float y, int color, int size, int align, int shadow) {
		float width = font.m_92895_(text) * snapSize(size);
		float drawX = align == ALIGN_CENTER ? x - width / 2 : align == ALIGN_RIGHT ? x - width : x;
		labels.add(new TextLabel(text, drawX, y, color, shadow, snapSize(size)));
	}

	void addLabelFitted(String text, float x, float y, float maxWidth, int color, int size, int align,
	                    int shadow) {
		float scale = fitScale(text, size, maxWidth);
		float width = font.m_92895_(text) * scale;
		float drawX = align == ALIGN_CENTER ? x - width / 2 : align == ALIGN_RIGHT ? x - width : x;
		// Moves a shrunk label down by half of the height lost from its 8-unit glyphs, which keeps
		// it vertically centred. A snap of 1.0 fitted to 0.5 moves down by 2 units.
		float drawY = y + (snapSize(size) - scale) * 4.0F;
		labels.add(new TextLabel(text, drawX, drawY, color, shadow, scale));
	}

	void drawLeftText(String text, float x, float y, int color, float maxWidth) {
		addLabelFitted(text, x, y, maxWidth, color, 1, ALIGN_LEFT, DEFAULT_COLOR);
	}

	void drawCenterText(String text, float x, float y, int color, float maxWidth) {
		addLabelFitted(text, x, y, maxWidth, color, 1, ALIGN_CENTER, DEFAULT_COLOR);
	}

	void drawRightText(String text, float x, float y, int color, float maxWidth) {
		addLabelFitted(text, x, y, maxWidth, color, 1, ALIGN_RIGHT, DEFAULT_COLOR);
	}

	void drawLeftTextPlain(String text, float x, float y, int color, float maxWidth) {
		addLabelFitted(text, x, y, maxWidth, color, 1, ALIGN_LEFT, NO_COLOR);
	}

	void drawCenterTextPlain(String text, float x, float y, int color, float maxWidth) {
		addLabelFitted(text, x, y, maxWidth, color, 1, ALIGN_CENTER, NO_COLOR);
	}

	void drawRightTextPlain(String text, float x, float y, int color, float maxWidth) {
		addLabelFitted(text, x, y, maxWidth, color, 1, ALIGN_RIGHT, NO_COLOR);
	}

	void drawLeftTextDefault(String text, float x, float y, int color) {
		addLabel(text, x, y, color, 1, ALIGN_LEFT, DEFAULT_COLOR);
	}

	void drawLeftTextSized(String text, float x, float y, int color, int size) {
		addLabel(text, x, y, color, size, ALIGN_LEFT, DEFAULT_COLOR);
	}

	void drawCenterTextDefault(String text, float x, float y, int color) {
		addLabel(text, x, y, color, 1, ALIGN_CENTER, DEFAULT_COLOR);
	}

	void drawCenterTextSized(String text, float x, float y, int color, int size) {
		addLabel(text, x, y, color, size, ALIGN_CENTER, DEFAULT_COLOR);
	}

	void drawRightTextDefault(String text, float x, float y, int color) {
		addLabel(text, x, y, color, 1, ALIGN_RIGHT, DEFAULT_COLOR);
	}

	void drawLeftTextPlainDefault(String text, float x, float y, int color) {
		addLabel(text, x, y, color, 1, ALIGN_LEFT, NO_COLOR);
	}

	void drawCenterTextPlainDefault(String text, float x, float y, int color) {
		addLabel(text, x, y, color, 1, ALIGN_CENTER, NO_COLOR);
	}

	void drawRightTextPlainDefault(String text, float x, float y, int color) {
		addLabel(text, x, y, color, 1, ALIGN_RIGHT, NO_COLOR);
	}

	/**
	 * Wraps greedily on single spaces and never splits a word, so a word wider than maxWidth gets
	 * a line of its own. Text left over once maxLines lines have been emitted is dropped.
	 */
	void drawWrappedText(String text, int x, int y, int maxWidth, int color, int shadow, int maxLines) {
		StringBuilder line = new StringBuilder();
		int lineIndex = 0;
		for (String word : text.split(" ")) {
			if (line.length() > 0 && measureWidth(line + " " + word, 1) > maxWidth) {
				addLabel(line.toString(), x, y + lineIndex++ * lineHeight(), color, 1, ALIGN_LEFT, shadow);
				line.setLength(0);
				if (lineIndex >= maxLines) {
					if (LayoutChecker.enabled) {
						LayoutChecker.checkParagraph(text);
					}
					return;
				}
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
		}
		if (line.length() > 0) {
			addLabel(line.toString(), x, y + lineIndex * lineHeight(), color, 1, ALIGN_LEFT, shadow);
		}
	}

	void drawTexturedPanel(int x, int y, int width, int height, int[] accent, int variant) {
		// Only element 3 of accent, together with the size and variant, goes into the cache key,
		// so accents sharing that element reuse one cached texture.
		String key = "marco" + width + "x" + height + accent[3] + variant;
		ResourceLocation texture = PaintingCache.getLocation(key, width, height,
				image -> PixelArt.drawButtonFace(image, 0, 0, width, height, accent, variant));
		blitTexture(texture, x, y, width, height);
	}

	void drawWell(int x, int y, int width, int height) {
		String key = "pozo" + width + "x" + height;
		ResourceLocation texture = PaintingCache.getLocation(key, width, height,
				image -> PixelArt.drawPlainFrame(image, 0, 0, width, height));
		blitTexture(texture, x, y, width, height);
	}

	void drawFrame(int x, int y, int width, int height, int thickness, int color) {
		fillRect(x, y, width, thickness, color);
		fillRect(x, y + height - thickness, width, thickness, color);
		fillRect(x, y, thickness, height, color);
		fillRect(x + width - thickness, y, thickness, height, color);
	}

	/**
	 * The hover highlight is inset by 2 units, the 16-unit icon is centred, and the count is
	 * right-aligned in the bottom corner only when m_41613_ exceeds 1.
	 */
	void drawItemButton(ItemStack stack, int x, int y, int size, String key, Runnable action) {
		addClickArea(key, x, y, size, size, action);
		if (isHovered(key)) {
			fillRect(x + 2, y + 2, size - 4, size - 4, 0xFFFFF3D6);
		}
		float itemSize = 16.0F;
		queueItem(stack, x + (size - itemSize) / 2, y + (size - itemSize) / 2, itemSize);
		if (stack.m_41613_() > 1) {
			drawRightTextDefault(String.valueOf(stack.m_41613_()), x + size - 3, y + size - 9, 0xFFFFFFFF);
		}
	}

	void drawButton(String key, int x, int y, int width, int height, int[] palette, String label, Runnable action) {
		drawButtonFull(key, x, y, width, height, palette, label, action, 1, -1, ItemStack.f_41583_, false);
	}

	void drawButtonOpt(String key, int x, int y, int width, int height, int[] palette, String label,
	                   Runnable action, boolean enabled) {
		drawButtonFull(key, x, y, width, height, palette, label, action, 1, -1, ItemStack.f_41583_, enabled);
	}

	/**
	 * Always placed at 646,430 with size 238x52, a double-size label and a coin value.
	 */
	void drawTabButton(String key, int[] palette, String label, Runnable action, int value, boolean enabled) {
		drawButtonFull(key, 646, 430, 238, 52, palette, label, action, 2, value, ItemStack.f_41583_, enabled);
	}

	/**
	 * While this button is held over its own key, each new DistanceTier reached runs the action
	 * once. Tiers 1 and 2 during one hold run it twice, and the release then runs nothing because
	 * maxSeenValue is nonzero. A release before tier 1 clicks normally.
	 */
	void drawTimedButton(String key, int x, int y, int width, int height, int[] palette, String label,
	                     Runnable action, boolean enabled) {
		drawButtonFull(key, x, y, width, height, palette, label, action, 2, -1, ItemStack.f_41583_, enabled);
		if (!enabled && isPressed(key) && isHovered(key)) {
			int tier = DistanceTier.tierOf(time - pressTime);
			if (tier > maxSeenValue) {
				maxSeenValue = tier;
				action.run();
			}
		}
	}

	/**
	 * When the boolean named enabled is true, the button registers no click area, shows no hover
	 * or press, and uses the slate colours with dimmer text. A pressed button shifts down 2 units.
	 * The label layout takes one of three forms: label, coin and value centred as a group; icon
	 * and label; or a lone centred label.
	 */
	void drawButtonFull(String key, int x, int y, int width, int height, int[] palette, String label,
	                    Runnable action, int labelSize, int value, ItemStack icon, boolean enabled) {
		if (!enabled) {
			addClickArea(key, x, y, width, height, action);
		}
		boolean hovered = isHovered(key) && !enabled;
		int[] colors = enabled ? PixelArt.SLATE_TRIO : palette;
		int yOffset = isPressed(key) && !enabled ? 2 : 0;
		// The sprite cache key covers only colour element 1, the size and the hover state.
		String cacheKey = "boton" + colors[1] + "x" + width + "x" + height + hovered;
		ResourceLocation sprite = PaintingCache.getLocation(cacheKey, width, height,
				image -> image.drawImage(PixelArt.createPanelCanvas(colors, width, height, hovered), 0, 0));
		blitTexture(sprite, x, y + yOffset, width, height);
		// Centres the label vertically, 3 units higher for larger labels. For height 20 and size
		// 1: round(15 / 2) = 8, so textY = y + 5.
		int textY = y + Math.round((height - 5) / 2.0F) - 3 - (labelSize > 1 ? 3 : 0) + yOffset;
		int textColor = enabled ? 0xFFE8E2D4 : 0xFFFFFFFF;
		if (value >= 0) {
			String valueText = String.valueOf(value);
			// Room left for the label after 4 units of padding per side, the coin gap and the
			// value text.
			float maxLabelWidth = width - 8 - (10 + 12) - measureWidth(valueText, labelSize);
			int labelWidth = measureFittedWidth(label, labelSize, maxLabelWidth);
			int startX = x + Math.round(
					(width - (labelWidth + 10 + 12 + measureWidth(valueText, labelSize))) / 2.0F);
			addLabelFitted(label, startX, textY, maxLabelWidth, textColor, labelSize, ALIGN_LEFT,
					DEFAULT_COLOR);
			int coinX = startX + (labelWidth + 5);
			setTint(coinX, textY + (labelSize > 1 ? 1 : -4), 16.0F);
			drawLeftTextSized(valueText, coinX + (10 + 8), textY, 0xFFFFF6C8, labelSize);
		} else if (!icon.m_41619_()) {
			int itemSpace = 10 + ICON_SIZE + 2;
			float maxLabelWidth = width - 8 - itemSpace;
			int labelWidth = measureFittedWidth(label, labelSize, maxLabelWidth);
			int startX = x + Math.round((width - (labelWidth + itemSpace)) / 2.0F);
			queueItem(icon, startX, textY - 4, 16.0F);
			addLabelFitted(label, startX + itemSpace, textY, maxLabelWidth, textColor, labelSize,
					ALIGN_LEFT, DEFAULT_COLOR);
		} else {
			addLabelFitted(label, x + width / 2.0F, textY, width - 10, textColor, labelSize, ALIGN_CENTER,
					DEFAULT_COLOR);
		}
	}

	void drawScrollBox(String key, int x, int y, int width, int height, int contentHeight, int hideBelow,
	                   IntConsumer content) {
		ScrollState state = scrollStates.computeIfAbsent(key, k -> new ScrollState());
		// A box scrolls only when its content overflows by more than 8 units; smaller overflows
		// show neither movement nor bar.
		int maxScroll = contentHeight - height > 8 ? contentHeight - height : 0;
		// The target is re-clamped every frame, which undoes wheel overshoot and follows content
		// that shrinks.
		state.target = Math.max(0, Math.min(maxScroll, state.target));
		state.current += (state.target - state.current) * easeOutFactor(0.3);
		if (Math.abs(state.target - state.current) < 0.5) {
			state.current = state.target;
		}
		// The 12 extra units cover the bar drawn from x + width + 2, so wheel and drag hit tests
		// include it.
		scrollAreas.add(new ScrollArea(key, x, y, width + 12, height, maxScroll));
		// The scissor and clipRect bracket the content callback. Items and labels are flushed
		// before the scissor is dropped, so queued content gets clipped too.
		setScissor(x, y, width, height);
		clipRect = new int[] {x, y, width, height};
		content.accept((int) Math.round(state.current));
		clipRect = null;
		flushItems();
		pendingClip = null;
		RenderSystem.disableScissor();
		if (maxScroll == 0) {
			return;
		}
		int barX = x + width + 2;
		// The thumb is proportional to the visible share, at least 26 units. Height 100 with
		// content 400 gives 25, raised to 26.
		int thumbHeight = Math.max(26, height * height / contentHeight);
		int thumbY = y + 1 + (int) Math.round((height - 2 - thumbHeight) * state.current / maxScroll);
		boolean dragging = activeScroll != null && activeScroll.key().equals(key);
		fillRect(barX, y, 9, height, 0xFF140C06);
		fillRect(barX + 1, y + 1, 7, height - 2, 0xFF3A2A1A);
		for (int notch = 2; notch < height - 2; notch += 4) {
			fillRect(barX + 4, y + notch, 1, 2, 0xFF573C24);
		}
		fillRect(barX, thumbY, 9, thumbHeight, PixelArt.WARM_RAMP[0]);
		int thumbFill = dragging ? PixelArt.WARM_RAMP[3] : PixelArt.WARM_RAMP[2];
		fillRect(barX + 1, thumbY + 1, 7, thumbHeight - 2, thumbFill);
		fillRect(barX + 1, thumbY + 1, 7, 1, PixelArt.WARM_RAMP[4]);
		fillRect(barX + 1, thumbY + 1, 1, thumbHeight - 2, PixelArt.WARM_RAMP[3]);
		fillRect(barX + 7, thumbY + 1, 1, thumbHeight - 2, PixelArt.WARM_RAMP[1]);
		for (int grip = -1; grip < 2; grip++) {
			fillRect(barX + 2, thumbY + (thumbHeight >> 1) + grip * 3, 5, 1, PixelArt.WARM_RAMP[0]);
		}
		// The banner stays on while at least hideBelow units remain below the current offset.
		if (maxScroll - state.current >= hideBelow) {
			drawIslandBanner(x, y + height - 2, width);
		}
	}

	private void drawIslandBanner(int surfaceX, int surfaceY, int surfaceWidth) {
		int fontHeight = 8;
		int textHeight = Math.max(12, (int) Math.ceil(fontHeight * snapSize(1)) + 4);
		int barY = surfaceY - textHeight;
		// Bobs by round(1.5 * sin), which stays between -1 and 2 units.
		int yOffset = (int) Math.round(Math.sin(time / 260.0) * 1.5);
		int centerX = surfaceX + (surfaceWidth >> 1);
		String text = Lang.translate("isla.hay_mas", new Object[0]).getString();
		int halfWidth = Math.max(24, measureWidth(text, 1) / 2 + 4);
		int left = centerX - halfWidth;
		// Holds the banner's full width, twice halfWidth.
		int right = halfWidth * 2;
		fillRect(left, barY + yOffset, right, textHeight, 0xFF140C06);
		fillRect(left + 1, barY + 1 + yOffset, right - 2, textHeight - 2, PixelArt.WARM_RAMP[2]);
		if (LayoutChecker.enabled) {
			LayoutChecker.setSection(text);
		}
		drawCenterTextPlainDefault(text, centerX, barY + 2 + yOffset, 0xFF3A1C04);
		// Flushes immediately so the banner text is drawn now, on top of the banner fill.
		flushItems();
	}

	private void setScissor(int x, int y, int width, int height) {
		// Flushes first so that items queued before the box are not clipped by it.
		flushItems();
		pendingClip = new int[] {x, y, width, height};
		Window window = Minecraft.m_91087_().m_91268_();
		// Converts the layout origin to GUI coordinates with the view, then to physical pixels
		// with guiScale; sizes go straight through pixelScale.
		int left = (int) Math.round(view.toScreenX((float) x) * guiScale);
		int top = (int) Math.round(view.toScreenY((float) y) * guiScale);
		int physicalWidth = Math.round(width * pixelScale());
		int physicalHeight = Math.round(height * pixelScale());
		// Scissor coordinates are in physical pixels measured from the bottom of the window.
		RenderSystem.enableScissor(left, window.m_85442_() - top - physicalHeight,
				Math.max(0, physicalWidth), Math.max(0, physicalHeight));
	}

	/**
	 * Inside a scroll box, areas are cut to the visible box and dropped when fully hidden, so
	 * scrolled-out buttons cannot be clicked. A button at y 90, 20 high in a box starting at y 100
	 * becomes y 100, 10 high.
	 */
	void addClickArea(String key, int x, int y, int width, int height, Runnable action) {
		if (clipRect != null) {
			int left = Math.max(x, clipRect[0]);
			int top = Math.max(y, clipRect[1]);
			int right = Math.min(x + width, clipRect[0] + clipRect[2]);
			int bottom = Math.min(y + height, clipRect[1] + clipRect[3]);
			if (right <= left || bottom <= top) {
				return;
			}
			x = left;
			y = top;
			width = right - left;
			height = bottom - top;
		}
		clickAreas.add(new ClickArea(key, x, y, width, height, action));
	}

	/**
	 * Searches from the last area added to the first, so the most recently drawn, topmost area
	 * wins where areas overlap.
	 */
	private ClickArea findClickArea(int column, int row) {
		for (int index = hoverAreas.size() - 1; index >= 0; index--) {
			var area = hoverAreas.get(index);
			if (column >= area.x() && column < area.x() + area.width()
					&& row >= area.y() && row < area.y() + area.height()) {
				return area;
			}
		}
		return null;
	}

	/**
	 * Only the 10 rightmost units of a scrollable area count, the strip holding the bar.
	 */
	private ScrollArea findScrollArea(int column, int row) {
		for (var area : activeScrollAreas) {
			if (area.maxScroll() > 0 && column >= area.x() + area.width() - 10
					&& column < area.x() + area.width()
					&& row >= area.y() && row < area.y() + area.height()) {
				return area;
			}
		}
		return null;
	}

	private void updateScrollPosition(ScrollArea area, int row) {
		// The first and last 13 units of the track map to the ends. With y 100 and height 126, row
		// 163 gives 50 / 100 = 0.5, which is half of maxScroll.
		double fraction = (double) (row - area.y() - 13) / (area.height() - 26);
		fraction = Math.max(0, Math.min(1, fraction));
		scrollStates.get(area.key()).target = fraction * area.maxScroll();
	}
}
