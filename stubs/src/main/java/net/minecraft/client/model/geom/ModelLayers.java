// Stand-in for the host's net.minecraft.client.model.geom.ModelLayers: only what the mods call.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.PiglinModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.WardenModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

/** The game's own model layers, each with the mesh the game defines for it. */
public final class ModelLayers {

    /**
     * The game's ModelLayers holds only the locations; pairing each location with its mesh in this
     * map, and the definitionOf lookup below, exist only in this stub.
     */
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> DEFINITIONS = new HashMap<>();

    public static final ModelLayerLocation f_171136_ = vanilla("drowned", "main", () -> humanoid(0.0F, 64));
    public static final ModelLayerLocation f_171137_ = vanilla("drowned", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171138_ = vanilla("drowned", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171139_ = vanilla("drowned", "outer", () -> humanoid(0.25F, 64));
    /**
     * The enderman's main layer bakes a plain humanoid mesh here, unlike the game, which gives the
     * enderman its own longer-limbed body mesh.
     */
    public static final ModelLayerLocation f_171142_ = vanilla("enderman", "main", () -> humanoid(0.0F, 32));
    public static final ModelLayerLocation f_171156_ = vanilla("piglin_brute", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171157_ = vanilla("piglin_brute", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171158_ = vanilla("piglin", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171159_ = vanilla("piglin", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171162_ = vanilla("player", "main", () -> player(false));
    public static final ModelLayerLocation f_171164_ = vanilla("player", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171165_ = vanilla("player", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171166_ = vanilla("player_slim", "main", () -> player(true));
    public static final ModelLayerLocation f_171188_ = vanilla("husk", "main", () -> humanoid(0.0F, 64));
    public static final ModelLayerLocation f_171189_ = vanilla("husk", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171190_ = vanilla("husk", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171192_ = vanilla("iron_golem", "main", IronGolemModel::createBodyLayer);
    public static final ModelLayerLocation f_171206_ = vanilla("piglin", "main", PiglinModel::createBodyLayer);
    public static final ModelLayerLocation f_171207_ = vanilla("piglin_brute", "main", PiglinModel::createBodyLayer);
    public static final ModelLayerLocation f_171216_ = vanilla("wither_skeleton", "main", () -> humanoid(0.0F, 32));
    public static final ModelLayerLocation f_171217_ = vanilla("wither_skeleton", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171218_ = vanilla("wither_skeleton", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171223_ = vanilla("zombie", "main", () -> humanoid(0.0F, 64));
    public static final ModelLayerLocation f_171226_ = vanilla("zombie", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171227_ = vanilla("zombie", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171228_ = vanilla("zombie_villager", "main", () -> humanoid(0.0F, 64));
    public static final ModelLayerLocation f_171229_ = vanilla("zombie_villager", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171230_ = vanilla("zombie_villager", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171231_ = vanilla("zombified_piglin", "main", PiglinModel::createBodyLayer);
    public static final ModelLayerLocation f_171232_ = vanilla("zombified_piglin", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171233_ = vanilla("zombified_piglin", "outer_armor", () -> humanoid(1.0F, 32));
    /**
     * The skeleton, wither skeleton and stray main layers bake the plain humanoid mesh here, while
     * the game gives them the skeleton's own thin-limbed mesh.
     */
    public static final ModelLayerLocation f_171236_ = vanilla("skeleton", "main", () -> humanoid(0.0F, 32));
    public static final ModelLayerLocation f_171238_ = vanilla("skeleton", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171239_ = vanilla("skeleton", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171247_ = vanilla("stray", "main", () -> humanoid(0.0F, 32));
    public static final ModelLayerLocation f_171248_ = vanilla("stray", "inner_armor", () -> humanoid(0.5F, 32));
    public static final ModelLayerLocation f_171249_ = vanilla("stray", "outer_armor", () -> humanoid(1.0F, 32));
    public static final ModelLayerLocation f_171250_ = vanilla("stray", "outer", () -> humanoid(0.25F, 32));
    public static final ModelLayerLocation f_171277_ = vanilla("chicken", "main", ChickenModel::createBodyLayer);
    public static final ModelLayerLocation f_233548_ = vanilla("warden", "main", WardenModel::createBodyLayer);

    private ModelLayers() {
    }

    /** Humanoid parts grown by the given amount (armor layers grow), on a 64-wide texture. */
    private static LayerDefinition humanoid(float growth, int texHeight) {
        return LayerDefinition.m_171565_(HumanoidModel.createMesh(growth, 0.0F), 64, texHeight);
    }

    private static LayerDefinition player(boolean slim) {
        return LayerDefinition.m_171565_(PlayerModel.createMesh(0.0F, slim), 64, 64);
    }

    private static ModelLayerLocation vanilla(String model, String layer, Supplier<LayerDefinition> definition) {
        ModelLayerLocation location = new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
        DEFINITIONS.put(location, definition);
        return location;
    }

    /** The game's own definition of the layer, or null when the layer is not one of the game's. */
    static LayerDefinition definitionOf(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = DEFINITIONS.get(location);
        return definition == null ? null : definition.get();
    }
}
