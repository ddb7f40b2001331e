package oneblock;

import java.util.Locale;

/**
 * Las seis secciones de la tienda, con su categoría, ícono, colores y arte.
 */
enum ShopSection
{
    COMPRAR("todo", "minecraft:oak_planks", GuiDrawer.MORNING_PALETTE, "libre", true, PixelArt.MINT_TRIO, "mercado"),
    VENDER("vender", "minecraft:iron_ingot", GuiDrawer.DAY_PALETTE, "venta", true, PixelArt.OLIVE_TRIO, "chatarreria"),
    FORJA("forja", "minecraft:netherite_ingot", GuiDrawer.GOLD_PALETTE, "forja", false, PixelArt.PEACH_TRIO, "forja"),
    ENCANTAR("encantar", "minecraft:experience_bottle", GuiDrawer.FOREST_PALETTE, "encantar", false, PixelArt.PLUM_TRIO, "encantar"),
    MEJORAS("mejoras", "minecraft:golden_apple", GuiDrawer.ROSE_PALETTE, "mejoras", true, PixelArt.RED_TRIO, "mejoras"),
    RULETA("ruleta", "minecraft:ender_pearl", GuiDrawer.LILAC_PALETTE, "ruleta", true, PixelArt.ROSE_TRIO, "ruleta");

    /** Categoría de la sección; con ella se busca en fromCategory. */
    final String categoria;

    /** Id del ítem que hace de ícono. */
    final String icono;

    /** Nombre del tablero de la sección. */
    final String tablero;

    /** Nombre del arte de la sección. */
    final String arte;

    /** Si la sección lleva toldo. */
    final boolean toldo;

    /** Paleta de colores del arte. */
    final int[] paleta;

    /** Tonos de la sección; el del medio es el de acento. */
    final int[] tono;

    /**
     * Arguments fill, in order, categoria, icono, tono, arte, toldo, paleta and tablero.
     */
    ShopSection(String category, String boardKey, int[] tint, String icon, boolean stand, int[] trim,
                String artId)
    {
        this.categoria = category;
        this.icono = boardKey;
        this.tono = tint;
        this.arte = icon;
        this.toldo = stand;
        this.paleta = trim;
        this.tablero = artId;
    }

    static ShopSection fromCategory(String category)
    {
        // Unknown or null categories give COMPRAR. A null argument works because equals is called
        // on each section's own string.
        for (ShopSection section : values())
        {
            if (section.categoria.equals(category))
            {
                return section;
            }
        }

        return COMPRAR;
    }

    /** Clave base de los textos de la sección; el título usa la misma clave con ".titulo". */
    String sectionKey()
    {
        // RULETA gives "seccion.ruleta", and its title key is "seccion.ruleta.titulo".
        return "seccion." + name().toLowerCase(Locale.ROOT);
    }

    String titleKey()
    {
        return sectionKey() + ".titulo";
    }

    int accentTone()
    {
        // The tone array must hold at least two entries.
        return tono[1];
    }
}
