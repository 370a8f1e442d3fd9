/*
 * Stores and reads byte arrays as files under one base directory taken from the configuration's
 * "local" section. Each name is normalized and checked to stay relative, then resolved against
 * that base. I/O errors are rethrown unchecked, while a missing file on read yields null.
 */
package net.sf.lanrania.cloud.storage.local;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import net.sf.lanrania.cloud.storage.StorageBridge;

/**
 * This bridge implements a storage bridge model for the local file system.
 */

public class StorageBridgeLocal implements StorageBridge {

    private final Path basePath;

    public StorageBridgeLocal(Map<String, Object> configuration) {
        final Map<String, Object> local =
            (Map<String, Object>) configuration.get("local");

        // Normalizing first lets "/data/./x/.." become "/data" before the absolute-path check.
        this.basePath = Paths.get((String) local.get("path")).normalize();

        if (!this.basePath.startsWith("/")) {
            throw new IllegalArgumentException((String) local.get("path"));
        }
    }

    public void put(String target, byte[] content) {
        Path path = Paths.get(target).normalize();

        // After normalizing, "a/../../b" becomes "../b" and is rejected, so names cannot climb
        // above the base directory.
        if (path.startsWith("..") || path.startsWith("/")) {
            throw new IllegalArgumentException(target);
        }

        try {
            Files.write(this.basePath.resolve(path), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] get(String source) {
        Path path = Paths.get(source).normalize();

        if (path.startsWith("..") || path.startsWith("/")) {
            throw new IllegalArgumentException(source);
        }

        try {
            return Files.readAllBytes(this.basePath.resolve(path));
        } catch (NoSuchFileException e) {
            // An absent file is reported as null rather than as an error.
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
