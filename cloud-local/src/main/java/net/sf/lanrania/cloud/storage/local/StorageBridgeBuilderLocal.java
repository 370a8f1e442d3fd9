/*
 * Names the "local" provider and builds file-system storage bridges from a configuration map.
 */
package net.sf.lanrania.cloud.storage.local;

import java.util.Map;

import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

/**
 * A builder to create local storage bridge objects.
 */

public class StorageBridgeBuilderLocal implements StorageBridgeBuilder {

    public String getProvider() {
        return "local";
    }

    @Override
    public StorageBridgeLocal build(Map<String, Object> configuration) {
        // The bridge itself picks its "local" section out of the whole map.
        return new StorageBridgeLocal(configuration);
    }

}
