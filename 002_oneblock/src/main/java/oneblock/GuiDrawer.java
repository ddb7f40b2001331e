/*
 * Draws the shop screen's animated island scene, its panels and small framed shapes onto a
 * GuiGraphics. drawScene walks IslandScene.ISLANDS, cross-fading each island's sprite between the
 * day phase's from and to art. It then overlays the market's rectangles, sparks, clouds, additive
 * glows and stars, all offset by the market island's bob. Blend mode and shader colour are global
 * RenderSystem state, so the additive passes reset them to white and the default blend before
 * normal drawing resumes. The rectangle helpers all end in HudDrawing.fillRect.
 */
package oneblock;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class GuiDrawer {
	private GuiDrawer() {
	}

	static final int PLAIN_STYLE_SHADOW = 0xFFF4F0E8;
	static final int BROWN = 0xFFAEB6C2;
	static final int DARK_BROWN = 0xFF7C8592;
	public static final int PAPER = 0xFFF6ECD6;
	public static final int PARCHMENT = 0xFFC8B08C;
	static final int ACCENT = 0xFFFFC83D;
	static final int ACCENT_DARK = 0xFFFFC83D;
	static final int NIGHT = 0xFF0E1116;
	static final int SHADOW = 0xD8060709;
	private static final int INK = 0xFF07090C;
	static final int[] WARM_PALETTE = { 0xFF2A2F38, 0xFF3A414C, 0xFF1A1E24 };
	static final int[] COOL_PALETTE = { 0xFF353B46, 0xFF4A5260, 0xFF1F232A };
	static final int[] GREEN_PALETTE = { 0xFF1E2228, 0xFF262B32, 0xFF15181C };
	public static final int[] SKY_PALETTE = { 0xFF28968F, 0xFF56BEB8, 0xFF186864 };
	public static final int[] DUSK_PALETTE = { 0xFF46A040, 0xFF78C860, 0xFF286E28 };
	public static final int[] SUNSET_PALETTE = { 0xFF54B24C, 0xFF8AD870, 0xFF2E7A2E };
	public static final int[] NIGHT_PALETTE = { 0xFF5A5048, 0xFF6E645C, 0xFF3C342E };
	static final int[] MORNING_PALETTE = { 0xFF4C8DF6, 0xFF8DB8FA, 0xFF2A5BB0 };
	static final int[] DAY_PALETTE = { 0xFF2EC4C4, 0xFF7ADEDE, 0xFF1A8080 };
	static final int[] GOLD_PALETTE = { 0xFFFF8A3D, 0xFFFFB680, 0xFFB0541A };
	static final int[] FOREST_PALETTE = { 0xFF9B6BFF, 0xFFC4A8FF, 0xFF5E3AB0 };
	static final int[] ROSE_PALETTE = { 0xFFA9B4C2, 0xFFD2DAE4, 0xFF6A7482 };
	static final int[] LILAC_PALETTE = { 0xFFE05BD0, 0xFFF09AE6, 0xFF8E2E84 };
	static final int PLAIN_STYLE = 0xFF6EE07F;
	static final int ALT_STYLE = 0xFFFF7A7A;
	static final int BUTTON_BORDER = 0xFF4FCB62;
	static final int BUTTON_TEXT = 0xFF0B2A10;
	static final int ALT_BORDER = 0xFFFF5C5C;
	static final int ALT_TEXT = 0xFF3A0707;

	private static final int[] SHADOW_ROW = { 0x00E6E0D8, 0x00CFC8C0 };
	private static final int[] HIGHLIGHT_ROW = { 0x005FB03A, 0x003C7D25 };

	private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock",
			"tienda/brillo.png");

	/**
	 * Layer order matters: island sprites first, then flushed market rectangles, then alpha dots,
	 * then additive glows, and finally stars in default blend, leaving blending disabled on
	 * return.
	 */
	static void drawScene(GuiGraphics graphics, DayPhase dayPhase, double animationTime) {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		for (IslandScene.IslandSpec island : IslandScene.ISLANDS) {
			int bobOffset = island.bobOffset(animationTime);
			drawLayerSprite(graphics, island, dayPhase.from(), bobOffset);
			// The from sprite is drawn opaque and the to sprite goes on top at alpha blend. At
			// blend 0.25, a quarter of the next phase shows through, and near-zero blends skip the
			// second draw.
			if (dayPhase.blend() > 0.001F) {
				RenderSystem.setShaderColor(1F, 1F, 1F, dayPhase.blend());
				drawLayerSprite(graphics, island, dayPhase.to(), bobOffset);
				// Without this reset, the next island's from sprite would also be drawn
				// translucent.
				RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
			}

			if (island == IslandScene.MARKET) {
				for (IslandScene.Rect rect : IslandScene.buildRects(animationTime, dayPhase)) {
					fillRect(graphics, rect.x(), rect.y() + bobOffset, rect.w(), rect.h(), rect.color());
				}
				// Queued rectangle fills are flushed here before blending is set again for the
				// following islands.
				graphics.m_280262_();
				RenderSystem.enableBlend();
				RenderSystem.defaultBlendFunc();
			}
		}

		// Sparks, clouds, glows, stars and the sun all follow the market island's bob, not their
		// own island's.
		int marketBobOffset = IslandScene.MARKET.bobOffset(animationTime);
		for (IslandScene.Spark spark : IslandScene.buildSparks(animationTime, dayPhase)) {
			// The kind value indexes a two-entry row, so it must be 0 or 1. Those colours carry a
			// zero alpha byte, which drawDot fills in.
			drawDot(graphics, spark, marketBobOffset, SHADOW_ROW[spark.kind()]);
		}

		for (IslandScene.Spark cloud : IslandScene.buildClouds(animationTime, dayPhase)) {
			drawDot(graphics, cloud, marketBobOffset, HIGHLIGHT_ROW[cloud.kind()]);
		}

		graphics.m_280262_();
		RenderSystem.enableBlend();
		// SRC_ALPHA with ONE adds colour scaled by alpha, so overlapping glows brighten instead of
		// covering each other.
		RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
		for (int i = 0; i < IslandScene.SHIP_POINTS.length; i++) {
			int[] point = IslandScene.SHIP_POINTS[i];
			float alpha = IslandScene.cloudAlpha(i, animationTime, dayPhase);
			// Each ship point gets three glows: a wide, flat one 18 px lower at 0.7 of the alpha,
			// a large halo at 0.55 and a small full-strength core.
			drawGlow(graphics, point[0], point[1] + 18 + marketBobOffset, 46, 20, alpha * 0.7F);
			drawGlow(graphics, point[0], point[1] + marketBobOffset, 60, 60, alpha * 0.55F);
			drawGlow(graphics, point[0], point[1] + marketBobOffset, 22, 22, alpha);
		}

		int[] sun = IslandScene.SUN_POINT;
		float glowIntensity = IslandScene.glowAlpha(animationTime, dayPhase);
		drawGlow(graphics, sun[0], sun[1] + marketBobOffset, 54, 34, glowIntensity * 0.6F);
		drawGlow(graphics, sun[0], sun[1] + marketBobOffset, 24, 16, glowIntensity * 0.8F);

		// The last drawGlow left the shader colour at the sun glow's alpha, so it is set back to
		// opaque white before the stars.
		RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
		RenderSystem.defaultBlendFunc();
		for (IslandScene.Spark star : IslandScene.buildStars(animationTime, dayPhase)) {
			// Each star first gets a halo 2 px larger on every side at 30 % alpha. A star at (10,
			// 20) with size 2 gets a 6×6 halo at (8, 18).
			drawDot(graphics, new IslandScene.Spark(star.x() - 2, star.y() - 2, star.size() + 4, star.alpha() * 0.3F, 0),
					marketBobOffset, 0xD6FF8C);
			drawDot(graphics, star, marketBobOffset, 0xF4FFC0);
		}

		RenderSystem.disableBlend();
	}

	/** halfW/halfH son la mitad del tamaño con que se dibuja el sprite (brillo.png = 64px). */
	public static void drawGlow(GuiGraphics graphics, int cx, int cy, int halfW, int halfH, float alpha) {
		// White tint, so the glow keeps the texture's own colours.
		drawTintedGlow(graphics, cx, cy, halfW, halfH, alpha, 1F, 1F, 1F);
	}

	public static void drawTintedGlow(GuiGraphics graphics, int cx, int cy, int halfW, int halfH, float alpha,
			float r, float g, float b) {
		// Alpha is clamped to 0–1. The shader colour stays set after return, so callers must
		// restore it.
		RenderSystem.setShaderColor(r, g, b, Math.max(0F, Math.min(1F, alpha)));
		// The whole 64×64 texture is stretched over a box of 2·halfW by 2·halfH centred on (cx,
		// cy). For example, halfW 46 and halfH 20 give 92×40.
		graphics.m_280411_(GLOW_TEXTURE, cx - halfW, cy - halfH, 2 * halfW, 2 * halfH, 0, 0, 64, 64, 64, 64);
	}

	private static void drawLayerSprite(GuiGraphics graphics, IslandScene.IslandSpec island, String spriteName,
			int yOffset) {
		// The source region equals the texture size, so the sprite is drawn 1:1 with no scaling.
		graphics.m_280411_(
				ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock", island.spritePath(spriteName)),
				island.x(), island.y() + yOffset, island.width(), island.height(),
				0, 0, island.width(), island.height(), island.width(), island.height());
	}

	private static void drawDot(GuiGraphics graphics, IslandScene.Spark spark, int yOffset, int colorRgb) {
		float alpha = Math.max(0F, Math.min(1F, spark.alpha()));
		// Alpha 0.5 rounds to 128 (0x80). Anything that rounds to 0 is skipped entirely.
		int alpha8bit = Math.round(alpha * 255F);
		if (alpha8bit > 0) {
			// colorRgb must have an empty top byte, because the alpha is ORed into bits 24–31.
			fillRect(graphics, spark.x(), spark.y() + yOffset, spark.size(), spark.size(), (alpha8bit << 24) | colorRgb);
		}
	}

	static void drawPanel(GuiGraphics graphics, GuiLayout layout, DayPhase dayPhase, double animationTime,
			ShopSection section) {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Fondo del panel según el arte de la sección; las secciones con toldo lo dibujan encima.
		graphics.m_280411_(ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock",
				"tienda/panel-" + section.arte + ".png"),
				GuiLayout.TOP_PANEL_RECT[0] - 1 * 2, 0, 170 * 2, 237 * 2, 0, 0, 170 * 2, 237 * 2, 170 * 2, 237 * 2);
		if (section.toldo) {
			drawAwning(graphics, dayPhase, animationTime);
		}
		RenderSystem.disableBlend();
	}

	/*
	 * Toldo: una fila de banderines colgando de un hilo, cada uno teñido hacia
	 * su color según el titileo y con un brillo aditivo encima.
	 */
	private static final int[] AWNING_PALETTE = { 0xFFFFE08A, 0xFFFFB45A, 0xFFFFF0D0 };

	/**
	 * Draws in two passes. First comes every pennant in normal blend, then every glow additively,
	 * so no glow is covered by a later pennant.
	 */
	static void drawAwning(GuiGraphics graphics, DayPhase dayPhase, double animationTime) {
		int baseArea = 52;
		// There are 14 pennants at IslandScene.columnX(i), cycling through the three-colour
		// palette by i % 3.
		for (int i = 0; i < 14; i++) {
			int x = IslandScene.columnX(i);
			// The twinkle alpha is the blend factor: 0 keeps the muted brown and 1 gives the full
			// palette colour.
			int bunting = GuiDrawer.blendColor(0xFF8C7A5A, AWNING_PALETTE[i % AWNING_PALETTE.length],
					IslandScene.twinkleAlpha(i, animationTime, dayPhase));
			// banderines: hilito, nudo y el banderín de color
			int stringY = baseArea - 4;
			GuiDrawer.fillRect(graphics, x - 12, stringY, 8, 1, 0xFF2A1E14);
			GuiDrawer.fillRect(graphics, x - 4, stringY + 1, 8, 1, 0xFF2A1E14);
			GuiDrawer.fillRect(graphics, x + 4, stringY, 8, 1, 0xFF2A1E14);
			GuiDrawer.fillRect(graphics, x - 1, stringY + 1, 2, 3, 0xFF3A2A1C);
			// The coloured 6×5 flag hangs just below the 2×3 knot.
			GuiDrawer.fillRect(graphics, x - 3, stringY + 4, 6, 5, bunting);
		}
		graphics.m_280262_(); // vuelca lo pendiente antes de cambiar a mezcla aditiva
		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
		for (int i = 0; i < 14; i++) {
			float alpha = IslandScene.twinkleAlpha(i, animationTime, dayPhase);
			// Nearly invisible glows are skipped, sparing three draws.
			if (alpha <= 0.01F) {
				continue;
			}
			int x = IslandScene.columnX(i);
			int starY = baseArea + 2;
			// tres capas de brillo por banderín: halo, núcleo y resplandor bajo
			drawGlow(graphics, x, starY, 20, 20, alpha);
			drawGlow(graphics, x, starY + 1, 7, 7, alpha);
			drawGlow(graphics, x, starY + 16, 30, 14, alpha * 0.45F);
		}
		// Restores the opaque white and the default blend changed by the glow pass.
		RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
		RenderSystem.defaultBlendFunc();
	}

	/**
	 * Interpolates R, G and B linearly and rounds them, always producing an opaque result whatever
	 * the inputs' alpha. For example, channel 0x80 toward 0xFF at t 0.5 gives round(191.5) = 192.
	 */
	private static int blendColor(int fromRgb, int toRgb, float t) {
		t = Math.max(0F, Math.min(1F, t));
		int out = 0xFF000000;
		for (int shift = 16; shift >= 0; shift -= 8) {
			int a = (fromRgb >> shift) & 0xFF;
			int b = (toRgb >> shift) & 0xFF;
			out |= Math.round(a + (b - a) * t) << shift;
		}
		return out;
	}

	/**
	 * A dark fill with a near-black top and left edge and a lighter bottom and right edge gives a
	 * sunken look.
	 */
	static void drawBevelFrame(GuiGraphics graphics, float x, float y, float width, float height) {
		fillRect(graphics, x, y, width, height, 0xFF0C0E11);
		fillRect(graphics, x, y, width, 1f, 0xFF040506);
		fillRect(graphics, x, y, 1f, height, 0xFF040506);
		fillRect(graphics, x, y + height - 1f, width, 1f, 0xFF3A414C);
		fillRect(graphics, x + width - 1f, y, 1f, height, 0xFF3A414C);
	}

	/** Con PLAIN_STYLE o ALT_STYLE el texto va sobre una pastilla de color. */
	static void drawLabel(GuiGraphics graphics, Font font, Component text, float centerX, float y, float scale,
			float maxWidth, int color) {
		// The pill appears only when color is exactly one of the two style constants. Any other
		// value is used directly as the text colour.
		if (color == PLAIN_STYLE || color == ALT_STYLE) {
			float resolvedScale = HudDrawing.clampedScale(graphics, scale);
			// The pill width is the text width times resolvedScale / 9 plus 1.2 × resolvedScale of
			// padding, capped at maxWidth. For example, 90 px of text at scale 9 gives 100.8.
			float width = Math.min(maxWidth, font.m_92852_(text) * resolvedScale / 9F + resolvedScale * 1.2F);
			float height = resolvedScale * 1.5F;
			drawRoundedRect(graphics, centerX - width / 2F, y - height / 2F, width, height,
					color == PLAIN_STYLE ? BUTTON_BORDER : ALT_BORDER, INK, 1f);
			// The text is fitted 2 px inside each side of the pill.
			HudDrawing.drawTextFitWidth(graphics, font, text, centerX, y, scale, width - 4F,
					color == PLAIN_STYLE ? BUTTON_TEXT : ALT_TEXT);
			return;
		}
		HudDrawing.drawTextFitWidth(graphics, font, text, centerX, y, scale, maxWidth, color);
	}

	/**
	 * The palette needs at least three entries: a body, a top stripe and a bottom stripe. The box
	 * is drawn at the origin, so the caller positions it.
	 */
	public static void drawTripleBox(GuiGraphics graphics, float width, float height, int[] palette) {
		drawRoundedRect(graphics, 0f, 0f, width, height, palette[0], INK, 1f);
		fillRect(graphics, 1f, 1f, width - 2f, 2f, palette[1]);
		fillRect(graphics, 1f, height - 3f, width - 2f, 2f, palette[2]);
	}

	static void drawRoundedRect(GuiGraphics graphics, float x, float y, float width, float height, int fillColor,
			int borderColor, float radius) {
		// Two border-coloured rectangles form a cross that leaves each radius×radius corner empty.
		// The fill is then inset by radius, so the border is radius thick.
		fillRect(graphics, x + radius, y, width - 2f * radius, height, borderColor);
		fillRect(graphics, x, y + radius, width, height - 2f * radius, borderColor);
		fillRect(graphics, x + radius, y + radius, width - 2f * radius, height - 2f * radius, fillColor);
	}

	public static void fillRect(GuiGraphics graphics, float x, float y, float width, float height, int color) {
		HudDrawing.fillRect(graphics, x, y, width, height, color);
	}

	static void drawBorder(GuiGraphics graphics, float x, float y, float width, float height, float thickness,
			int color) {
		fillRect(graphics, x, y, width, thickness, color);
		fillRect(graphics, x, y + height - thickness, width, thickness, color);
		// The side strips are shortened by thickness at both ends, so corners are not painted
		// twice, which would show with translucent colours.
		fillRect(graphics, x, y + thickness, thickness, height - 2f * thickness, color);
		fillRect(graphics, x + width - thickness, y + thickness, thickness, height - 2f * thickness, color);
	}
}
