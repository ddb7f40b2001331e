package app.arena;

import com.mojang.serialization.Lifecycle;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/**
 * Creates and opens a world with a fixed seed and world type: the normal preset, the flat
 * preset, or the flat preset's dimensions rebuilt with a flat source per dimension.
 */
public final class WorldCreator implements WorldLauncher {

	/**
	 * Fixed for the creator's lifetime, so every launch from one creator uses the same seed and
	 * world type.
	 */
	private final long seed;
	private final MatchConfig.WorldType preset;

	public WorldCreator(long seed, MatchConfig.WorldType preset) {
		this.seed = seed;
		this.preset = preset;
	}

	@Override
	public void launch(Minecraft client, String folderName) {
		// A null world name makes the display name fall back to the folder name.
		launch(client, folderName, null);
	}

	@Override
	public void launch(Minecraft client, String folderName, String worldName) {
		// Null settings fall back to GameSettings.DEFAULT in the full overload.
		launch(client, folderName, worldName, null);
	}

	@Override
	public void launch(Minecraft client, String folderName, String worldName, GameSettings settings) {
		// Only difficulty and mode are read from the settings here.
		GameSettings round = settings != null ? settings : GameSettings.DEFAULT;
		LevelSettings levelSettings = new LevelSettings(
				worldName != null ? worldName : folderName,
				round.toGameType(),
				false,
				round.toDifficulty(),
				true,
				new GameRules(),
				WorldDataConfiguration.f_244649_
		);
		WorldOptions options = new WorldOptions(this.seed, true, false);
		// buildDimensions is passed as a callback and receives the registry access from this call.
		client.m_231466_().m_233157_(folderName, levelSettings, options, this::buildDimensions);
	}

	/**
	 * NORMAL uses the normal preset, PLANO the flat preset as is; any other type rebuilds the
	 * flat preset's dimensions with {@link #flatDimensions}.
	 */
	private WorldDimensions buildDimensions(RegistryAccess access) {
		// NORMAL returns before the flat preset is looked up.
		if (this.preset == MatchConfig.WorldType.NORMAL)
			return WorldPresets.m_246552_(access);
		WorldDimensions flat =
				access.m_175515_(Registries.f_256729_).m_246971_(WorldPresets.f_226438_).m_203334_().m_247748_();
		// Any type other than NORMAL and PLANO, such as VACIO, falls through to the per-dimension
		// rebuild.
		if (this.preset == MatchConfig.WorldType.PLANO) return flat;
		return flatDimensions(access, flat);
	}

	/**
	 * Copies every dimension's type and gives it a {@link FlatLevelSource} with a biome chosen
	 * per dimension.
	 */
	private static WorldDimensions flatDimensions(RegistryAccess access, WorldDimensions overworld) {
		// A fresh registry, so the result holds exactly the flat preset's dimensions, in its
		// iteration order.
		MappedRegistry<LevelStem> stems = new MappedRegistry<>(Registries.f_256862_, Lifecycle.stable());
		for (var stem : overworld.f_243948_().m_6579_()) {
			// Per-dimension biome: nether wastes for the nether, the end biome for the end,
			// plains otherwise.
			ResourceKey<Biome> biome = stem.getKey() == LevelStem.f_63972_ ? Biomes.f_48209_
					: stem.getKey() == LevelStem.f_63973_ ? Biomes.f_48210_
					: Biomes.f_48202_;
			// Only the generator is replaced; the stem's dimension type is taken from the preset
			// unchanged.
			stems.m_255290_(stem.getKey(),
					new LevelStem(stem.getValue().f_63975_(), new FlatLevelSource(flatSettings(access, biome))),
					Lifecycle.stable());
		}
		return new WorldDimensions(stems.m_203521_());
	}

	/** Flat settings for one biome: no structure sets and a single one-block layer. */
	private static FlatLevelGeneratorSettings flatSettings(RegistryAccess access, ResourceKey<Biome> biome) {
		var biomes = access.m_175515_(Registries.f_256952_);
		// The same biome holder is passed to both the base settings and the layered copy so they
		// agree.
		Holder.Reference<Biome> neutral = biomes.m_246971_(biome);
		var base = new FlatLevelGeneratorSettings(Optional.of(HolderSet.m_205809_()), neutral, List.of());
		return base.m_254853_(List.of(new FlatLayerInfo(1, Blocks.f_50016_)), Optional.of(HolderSet.m_205809_()), neutral);
	}
}
