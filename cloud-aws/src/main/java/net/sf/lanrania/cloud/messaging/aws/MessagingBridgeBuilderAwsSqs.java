/*
 * Registers the SQS messaging bridge under the provider name "aws-sqs" and creates a new bridge
 * from the given configuration map on each build call.
 */
package net.sf.lanrania.cloud.messaging.aws;

import java.util.Map;

import net.sf.lanrania.cloud.messaging.MessagingBridge;
import net.sf.lanrania.cloud.messaging.MessagingBridgeBuilder;

public class MessagingBridgeBuilderAwsSqs implements MessagingBridgeBuilder {

    @Override
    public String getProvider() {
        return "aws-sqs";
    }

    @Override
    public MessagingBridge build(Map<String, Object> configuration) {
        return new MessagingBridgeAwsSqs(configuration);
    }

}
