/*
 * Factory that ties the provider key "azure-queue" to MessagingBridgeAzureQueue, passing the whole
 * configuration map on so the bridge reads its own "azure" section.
 */
package net.sf.lanrania.cloud.messaging.azure;

import java.util.Map;

import net.sf.lanrania.cloud.messaging.MessagingBridge;
import net.sf.lanrania.cloud.messaging.MessagingBridgeBuilder;

public class MessagingBridgeBuilderAzureQueue implements MessagingBridgeBuilder {

	@Override
	public String getProvider() {
		return "azure-queue";
	}

	@Override
	public MessagingBridge build(Map<String, Object> configuration) {
		return new MessagingBridgeAzureQueue(configuration);
	}

}
