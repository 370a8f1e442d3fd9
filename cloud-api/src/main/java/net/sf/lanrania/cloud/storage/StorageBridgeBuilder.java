/*
 * Pairs a provider id with a factory that turns a configuration map into a storage bridge.
 */
package net.sf.lanrania.cloud.storage;

import java.util.Map;

/**
 * Builds storage bridges of one provider; registered as a service so that callers find it by its
 * provider id.
 */
public interface StorageBridgeBuilder {

    String getProvider();

    StorageBridge build(Map<String, Object> configuration);

}
