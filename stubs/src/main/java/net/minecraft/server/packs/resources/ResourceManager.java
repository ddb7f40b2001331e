// Stand-in for the host's net.minecraft.server.packs.resources.ResourceManager: finds resource files by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    // The file of an id, or FileNotFoundException.
    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    // Opens the file of an id, or FileNotFoundException.
    default InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_215593_(id).m_215507_();
    }

    // The files on the class path under a root folder ("assets" for the client, "data" for the server):
    // ROOT/NAMESPACE/PATH.
    static ResourceManager classPath(String root) {
        // Only the class path is searched: no resource pack can add or replace a file, as packs do
        // in the game.
        return id -> {
            String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
            URL url = ResourceManager.class.getClassLoader().getResource(path);
            return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
        };
    }
}
