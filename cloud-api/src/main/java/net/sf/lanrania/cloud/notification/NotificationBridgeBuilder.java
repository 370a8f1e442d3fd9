/*
 * Pairs a provider id with a factory that turns a configuration map into a notification bridge.
 */
package net.sf.lanrania.cloud.notification;

import java.util.Map;

/**
 * Builds notification bridges of one provider; registered as a service so that callers find it by
 * its provider id.
 */
public interface NotificationBridgeBuilder {

    String getProvider();

    NotificationBridge build(Map<String, Object> configuration);

}
