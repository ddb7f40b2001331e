package oneblock;

/**
 * Dibujos de pixel art sobre un {@link PixelCanvas}: rampas y tríos de
 * colores, marcos, botones, iconos y lienzos de panel.
 */
public final class PixelArt {
	private PixelArt() {
	}

	/** Rampas de color (oscuro → claro). */
	public static final int[] GREEN_RAMP = { 0xFF2A1A0C, 0xFF6A4A26, 0xFFA87C46, 0xFFC49A5E, 0xFFE0BC80 };
	public static final int[] BLUE_RAMP = { 0xFF14161B, 0xFF2C3038, 0xFF4A515C, 0xFF7A8492, 0xFFB6C0CC };
	public static final int[] WARM_RAMP = { 0xFF5A3208, 0xFFA8680F, 0xFFF2B92E, 0xFFFFDF6E, 0xFFFFF6C8 };
	public static final int[] TEAL_RAMP = { 0xFF2A0A2C, 0xFF4C1250, 0xFF6B1A70, 0xFF8A2A8E, 0xFFB24AB4 };

	/** Tríos de colores (claro → oscuro). */
	public static final int[] RED_TRIO = { 0xFFA6F27E, 0xFF23802A, 0xFF124A1A };
	public static final int[] AMBER_TRIO = { 0xFFE0BC80, 0xFF7A5630, 0xFF452A12 };
	public static final int[] YELLOW_TRIO = { 0xFFFF9A8A, 0xFFB5302A, 0xFF641614 };
	public static final int[] MINT_TRIO = { 0xFF9CCAFF, 0xFF2666BE, 0xFF12326A };

	public static final int PEACH_TRIO[] = { 0xFFFFD08A, 0xFFA84C0A, 0xFF5E2206 };
	public static final int ROSE_TRIO[] = { 0xFFFFA0F0, 0xFF9C2096, 0xFF520C54 };
	public static final int PLUM_TRIO[] = { 0xFFD0A8FF, 0xFF6C32C0, 0xFF34166E };
	public static final int OLIVE_TRIO[] = { 0xFF6AE6D6, 0xFF0C7A70, 0xFF083E3C };
	public static final int SLATE_TRIO[] = { 0xFF8A8074, 0xFF4C453D, 0xFF2C2722 };

	public static final int OUTLINE = 0xFF140C06;
	public static final int SOFT_YELLOW = 0xFFFFF3D6;
	public static final int WHITE = 0xFFFFFFFF;
	public static final int LIGHT_RED = 0xFFFFDF6E;
	public static final int GRAY_DARK = 0xFFD9C9A4;
	public static final int BROWN_DARK = 0xFF3A2414;
	public static final int BROWN_MID = 0xFF4A3220;
	public static final int RED = 0xFFA6F27E;
	public static final int CREAM = 0xFFFF9A8A;
	public static final int SHADE = 0xFF1C6428;
	public static final int ORANGE_LIGHT = 0xFFA82A22;

	/** Marco con borde, relleno y bisel de 1 px (rampa de cinco tonos). */
	public static void drawFramedBox(PixelCanvas canvas, int x, int y, int width, int height, int[] trio) {
		canvas.fill(x, y, width, height, trio[0]);
		canvas.fill(x + 1, y + 1, width - 2, height - 2, trio[2]);
		canvas.fill(x + 1, y + 1, width - 2, 1, trio[4]);
		canvas.fill(x + 1, y + 1, 1, height - 2, trio[3]);
		canvas.fill(x + 1, y + height - 2, width - 2, 1, trio[1]);
		canvas.fill(x + width - 2, y + 1, 1, height - 2, trio[1]);
	}

	/** Sello de 3×3 px en tonos de la rampa azul. */
	public static void drawBadge(PixelCanvas canvas, int x, int y) {
		canvas.fill(x, y, 3, 3, BLUE_RAMP[1]);
		canvas.fill(x, y, 2, 2, BLUE_RAMP[4]);
		canvas.fill(x + 1, y + 1, 1, 1, BLUE_RAMP[3]);
	}

	/** Botón con bisel, hueco interior relleno con deepFill y esquinas de 6×6 px. */
	public static void drawButtonFace(PixelCanvas canvas, int x, int y, int width, int height, int[] trio,
			int deepFill) {
		canvas.fill(x, y, width, height, OUTLINE);
		canvas.fill(x + 1, y + 1, width - 2, height - 2, trio[3]);
		canvas.fill(x + 1, y + 1, width - 2, 1, trio[4]);
		canvas.fill(x + 1, y + 1, 1, height - 2, trio[4]);
		canvas.fill(x + width - 2, y + 2, 1, height - 3, trio[1]);
		canvas.fill(x + 2, y + height - 2, width - 3, 1, trio[1]);
		canvas.fill(x + 3, y + 3, width - 6, height - 6, OUTLINE);
		canvas.fill(x + 4, y + 4, width - 8, height - 8, deepFill);

		int[][] corners = { { x, y }, { x + width - 6, y }, { x, y + height - 6 },
				{ x + width - 6, y + height - 6 } };
		for (int[] corner : corners) {
			canvas.fill(corner[0], corner[1], 6, 6, BLUE_RAMP[1]);
			canvas.fill(corner[0] + 1, corner[1] + 1, 4, 4, BLUE_RAMP[3]);
			canvas.fill(corner[0] + 2, corner[1] + 2, 2, 2, BLUE_RAMP[4]);
		}
	}

	/** Marco hundido de pergamino: borde oscuro, sombra arriba/izquierda y luz abajo/derecha. */
	public static void drawPlainFrame(PixelCanvas canvas, int x, int y, int width, int height) {
		canvas.fill(x, y, width, height, 0xFF3A2A1A);
		canvas.fill(x + 1, y + 1, width - 2, height - 2, 0xFFC8B48C);
		canvas.fill(x + 1, y + 1, width - 2, 2, 0xFF7C6444);
		canvas.fill(x + 1, y + 1, 2, height - 2, 0xFF7C6444);
		canvas.fill(x + 2, y + height - 2, width - 3, 1, 0xFFEFE2C0);
		canvas.fill(x + width - 2, y + 2, 1, height - 3, 0xFFEFE2C0);
	}

	/** Franjas diagonales de 4 px alternando amarillo y casi negro. */
	public static void drawCheckerboard(PixelCanvas canvas, int x, int y, int width, int height) {
		for (int py = 0; py < height; py++) {
			for (int px = 0; px < width; px++) {
				// (px + py) >> 2 changes every 4 px along the diagonal: sums 0–3 are dark and 4–7
				// are yellow. One fill per pixel.
				boolean magenta = (((px + py) >> 2) % 2) != 0;
				canvas.fill(x + px, y + py, 1, 1, magenta ? 0xFFF2C23A : 0xFF1E1A14);
			}
		}
	}

	/** Icono de 7×7 px: octágono con borde claro/oscuro y una cruz clara al centro. */
	public static void drawIcon(PixelCanvas canvas, int x, int y) {
		canvas.fill(x + 2, y, 3, 1, 0xFFFFE98A);
		// cuerpo con borde
		canvas.fill(x + 1, y + 1, 5, 5, 0xFF1E2A44);
		canvas.fill(x, y + 2, 1, 3, 0xFFFFE98A);
		canvas.fill(x + 6, y + 2, 1, 3, 0xFFA8680F);
		canvas.fill(x + 1, y + 1, 1, 1, 0xFFFFE98A);
		canvas.fill(x + 5, y + 1, 1, 1, 0xFFF2B92E);
		canvas.fill(x + 1, y + 5, 1, 1, 0xFFF2B92E);
		canvas.fill(x + 5, y + 5, 1, 1, 0xFFA8680F);
		canvas.fill(x + 2, y + 6, 3, 1, 0xFFA8680F);
		// cruz central
		canvas.fill(x + 3, y + 2, 1, 3, 0xFFE8ECF4);
		canvas.fill(x + 2, y + 3, 3, 1, 0xFFE8ECF4);

	}

	/**
	 * Anillo dentado: píxeles entre el 32 % del radio y el radio, que crece
	 * 2 px donde sin((ángulo + phase) · segments) &gt; 0. El borde va en palB y
	 * el interior se parte en diagonal entre palA y palB.
	 */
	public static void drawRing(PixelCanvas canvas, int cx, int cy, int outerRadius, double phase, int segments,
			int palA, int palB) {
		// The 3 px margin covers the 2 px teeth. The hole has radius 0.32 × outerRadius, so 20
		// gives 6.4.
		for (int py = -outerRadius - 3; py <= outerRadius + 3; py++) {
			for (int px = -outerRadius - 3; px <= outerRadius + 3; px++) {
				double distance = Math.hypot(px, py);
				double angle = Math.atan2(py, px);
				double radius = outerRadius
						+ (Math.sin((angle + phase) * segments) > 0.0 ? 2.0 : 0.0);
				if (distance > radius || distance < outerRadius * 0.32) {
					continue;
				}
				// The outer 2 px and the teeth use palB. Inside, px + py > 0 (lower-right half,
				// since y grows downward) uses palA.
				int color = distance > outerRadius - 2 ? palB : (px + py) > 0 ? palA : palB;
				canvas.fill(cx + px, cy + py, 1, 1, color);
			}
		}
		canvas.fill(cx - 1, cy - 1, 2, 2, BLUE_RAMP[0]);
	}

	/**
	 * Lienzo de panel: contorno con esquinas recortadas, cara, franja superior
	 * (más alta si showsResults), franja inferior y brillos/sombra laterales.
	 */
	public static PixelCanvas createPanelCanvas(int[] trio, int width, int height, boolean showsResults) {
		PixelCanvas canvas = new PixelCanvas(width, height);
		// Two outlines offset by one pixel leave 1 px notches at the corners.
		canvas.fill(1, 0, width - 2, height, OUTLINE);
		canvas.fill(0, 1, width, height - 2, OUTLINE);
		// With height 40, inner is 36: the face covers rows 1–35 and the bottom strip rows 36–38.
		// The header is drawn over the top of the face.
		int inner = height - 4;
		canvas.fill(1, 1, width - 2, inner - 1, trio[1]);
		int headerHeight = showsResults ? 4 : 2;
		canvas.fill(1, 1, width - 2, headerHeight, trio[0]);
		canvas.fill(1, inner, width - 2, height - 1 - inner, trio[2]);
		canvas.fill(2, 1, width - 4, 1, 0x90FFFFFF);
		canvas.fill(1, 2, 1, inner - 3, 0x50FFFFFF);
		canvas.fill(width - 2, 2, 1, inner - 3, 0x40000000);
		return canvas;
	}
}
