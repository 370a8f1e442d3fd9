/*
 * Registers the SES notification bridge under the provider name "aws-ses" and returns a new
 * synchronous bridge for each configuration map passed to build.
 */
package net.sf.lanrania.cloud.notification.aws;

import java.util.Map;

import net.sf.lanrania.cloud.notification.NotificationBridge;
import net.sf.lanrania.cloud.notification.NotificationBridgeBuilder;

public class NotificationBridgeBuilderAwsSes implements NotificationBridgeBuilder {

    @Override
    public String getProvider() {
        return "aws-ses";
    }

    @Override
    public NotificationBridge build(Map<String, Object> configuration) {
        return new NotificationBridgeAwsSesSync(configuration);
    }

}
