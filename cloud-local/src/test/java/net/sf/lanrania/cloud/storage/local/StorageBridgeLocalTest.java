/*
 * Tests the "local" storage builder through ServiceLoader. It checks a byte-for-byte round trip
 * inside a JUnit temporary folder. It also checks that a relative base path is refused when the
 * bridge is built, that keys which climb out of the base or are absolute are refused, and that a
 * missing key gives null.
 */
package net.sf.lanrania.cloud.storage.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;

import net.sf.lanrania.cloud.storage.StorageBridge;
import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorageBridgeLocalTest {

    /**
     * JUnit supplies a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    Path folder;

    /**
     * The builder reads its base path from the key path inside a nested "local" map.
     */
    private static StorageBridge build(String path) {
        return ServiceLoader.load(StorageBridgeBuilder.class).stream().map(ServiceLoader.Provider::get)
                .filter(b -> "local".equals(b.getProvider())).findFirst().orElseThrow()
                .build(Map.of("local", Map.of("path", path)));
    }

    @Test
    void putThenGetGivesTheSameBytes() {
        final StorageBridge bridge = build(folder.toString());
        final byte[] first = "first".getBytes(StandardCharsets.UTF_8);
        final byte[] second = {0, 1, 2, (byte) 255};
        bridge.put("a.txt", first);
        bridge.put("b.bin", second);
        assertArrayEquals(first, bridge.get("a.txt"));
        assertArrayEquals(second, bridge.get("b.bin"));
    }

    @Test
    void refusesPathsOutsideTheBaseAndMissesGiveNull() {
        // A relative base is refused when the bridge is built, before any put or get.
        assertThrows(IllegalArgumentException.class, () -> build("relative/folder"));
        // The base is one level below the temp folder, so an escaping key still lands inside the
        // folder that JUnit cleans up.
        final StorageBridge bridge = build(folder.resolve("inner").toString());
        // "x/../../escape.txt" resolves from inner/x back to inner, then to its parent, which is
        // one level outside the base.
        assertThrows(IllegalArgumentException.class, () -> bridge.put("x/../../escape.txt", new byte[1]));
        assertThrows(IllegalArgumentException.class, () -> bridge.get("../escape.txt"));
        // Absolute keys are refused for both put and get rather than being read relative to the
        // base.
        assertThrows(IllegalArgumentException.class, () -> bridge.put("/etc/absolute.txt", new byte[1]));
        assertThrows(IllegalArgumentException.class, () -> bridge.get("/etc/hostname"));
        // A key with no file behind it gives null rather than an exception.
        assertNull(bridge.get("missing.txt"));
    }

}
