/*
 * Pairs a provider id with a factory that turns a configuration map into a messaging bridge.
 */
package net.sf.lanrania.cloud.messaging;

import java.util.Map;

/**
 * Builds messaging bridges of one provider; registered as a service so that callers find it by its
 * provider id.
 */
public interface MessagingBridgeBuilder {

    String getProvider();

    MessagingBridge build(Map<String, Object> configuration);

}
