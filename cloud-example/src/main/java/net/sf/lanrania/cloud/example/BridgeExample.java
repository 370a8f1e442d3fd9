/*
 * Reads a JSON configuration file into a Map with Jackson. It then searches the storage, messaging
 * and notification builders, in that order, for the provider id given in args[0]. The first match
 * builds its bridge, makes one call, prints a result and returns. If no builder of any kind
 * matches, it prints an error and exits with status 1.
 */
package net.sf.lanrania.cloud.example;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.ServiceLoader;

import net.sf.lanrania.cloud.messaging.MessagingBridgeBuilder;
import net.sf.lanrania.cloud.notification.NotificationBridgeBuilder;
import net.sf.lanrania.cloud.storage.StorageBridge;
import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

/**
 * Finds the builder registered under a provider id, builds its bridge from a JSON configuration
 * file and makes one call:
 * <pre>
 * PROVIDER CONFIG.json TARGET TEXT                      (storage: put, then print what get returns)
 * PROVIDER CONFIG.json MESSAGE                          (messaging)
 * PROVIDER CONFIG.json TEMPLATE ADDRESSEE CONTEXT.json  (notification)
 * </pre>
 */
public class BridgeExample {

    /**
     * The anonymous subclass keeps the generic type, so readValue returns Map<String, Object>
     * rather than a raw map.
     */
    private static final TypeReference<Map<String, Object>> MAP = new TypeReference<>() { };

    public static void main(String[] args) throws IOException {
        final ObjectMapper json = new ObjectMapper();
        // The file is read before any search, so an unreadable file fails even when the provider
        // id is unknown.
        final Map<String, Object> configuration = json.readValue(new File(args[1]), MAP);
        // Because storage is searched first, an id shared by a storage builder and another kind
        // always picks storage.
        for (StorageBridgeBuilder builder : ServiceLoader.load(StorageBridgeBuilder.class)) {
            if (builder.getProvider().equals(args[0])) {
                final StorageBridge bridge = builder.build(configuration);
                // Encoding and decoding both use UTF-8, so the printed text equals args[3] when
                // the bridge keeps the bytes unchanged.
                bridge.put(args[2], args[3].getBytes(StandardCharsets.UTF_8));
                System.out.println(new String(bridge.get(args[2]), StandardCharsets.UTF_8));
                return;
            }
        }
        for (MessagingBridgeBuilder builder : ServiceLoader.load(MessagingBridgeBuilder.class)) {
            if (builder.getProvider().equals(args[0])) {
                builder.build(configuration).sendStringMessage(args[2]);
                System.out.println("sent");
                return;
            }
        }
        for (NotificationBridgeBuilder builder : ServiceLoader.load(NotificationBridgeBuilder.class)) {
            if (builder.getProvider().equals(args[0])) {
                // Here args[4] is JSON text, not a file name; for example {"count":3} yields a
                // context holding the Integer 3.
                builder.build(configuration).send(args[2], args[3], json.readValue(args[4], MAP));
                System.out.println("sent");
                return;
            }
        }
        System.err.println("No bridge builder has the provider id " + args[0]);
        // The non-zero status tells scripts that nothing was sent.
        System.exit(1);
    }

}
