package app.arena;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

import org.slf4j.Logger;

/**
 * Lanzador que copia el mundo de plantilla que trae el mod en
 * {@code tlj_mundo/guardado}, según la lista de {@code tlj_mundo/archivos.txt},
 * y después entrega el lanzamiento al {@link #delegate}.
 *
 * <p>Si el mod no existe o no trae la lista, {@link #load} devuelve null.</p>
 */
public final class WorldTemplateCopier implements WorldLauncher {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path savePath;
    private final List<String> fileNames;
    private final WorldLauncher delegate;

    private WorldTemplateCopier(Path savePath, List<String> fileNames, WorldLauncher delegate) {
        this.savePath = savePath;
        this.fileNames = fileNames;
        this.delegate = delegate;
    }

    /** Mundo de plantilla del mod, o null si no hay. */
    public static WorldTemplateCopier load(String modid, WorldLauncher delegate) {
        final IModFileInfo game = ModList.get().getModFileById(modid);
        // A missing mod and a missing list both mean there is no template, not an error.
        if (game == null) {
            return null;
        }
        // Only the list is checked here. The guardado directory is taken as found.
        final Path index = game.getFile().findResource("tlj_mundo", "archivos.txt");
        if (!Files.isRegularFile(index)) {
            return null;
        }
        try {
            return new WorldTemplateCopier(
                    game.getFile().findResource("tlj_mundo", "guardado"),
                    WorldCopier.parseFileList(Files.readString(index, StandardCharsets.UTF_8)),
                    delegate);
        } catch (IOException e) {
            // An unreadable list fails loudly rather than giving a launcher without the template.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void launch(Minecraft minecraft, String folderName) {
        // With no world name or settings, the delegate receives nulls.
        launch(minecraft, folderName, null, null);
    }

    /** Copia la plantilla en la carpeta de guardado y delega el arranque. */
    @Override
    public void launch(Minecraft minecraft, String folderName, String worldName, GameSettings settings) {
        final Path destination = minecraft.m_91392_().m_78257_().resolve(folderName);
        // The copy finishes before the delegate runs. If it throws, the world is never launched.
        try {
            WorldCopier.copyWorld(this.savePath, this.fileNames, destination);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOGGER.info("[mundo] Copiado el mundo de plantilla a {} ({} archivos)", folderName, this.fileNames.size());
        this.delegate.launch(minecraft, folderName, worldName, settings);
    }
}
