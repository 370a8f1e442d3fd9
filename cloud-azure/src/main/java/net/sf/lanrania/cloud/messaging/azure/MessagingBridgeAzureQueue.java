/*
 * Sends string messages to one Azure Storage queue through a QueueClient that the constructor
 * builds from the nested "azure" configuration map. Every later send reuses that single client.
 */
package net.sf.lanrania.cloud.messaging.azure;

import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.queue.QueueClient;
import com.azure.storage.queue.QueueClientBuilder;

import java.util.Map;

import net.sf.lanrania.cloud.messaging.MessagingBridge;

public class MessagingBridgeAzureQueue implements MessagingBridge {

	private final QueueClient client;
	
	public MessagingBridgeAzureQueue(Map<String, Object> configuration) {
			
		@SuppressWarnings("unchecked")
		Map<String, Object> azure = (Map<String, Object>)configuration.get("azure");
		QueueClientBuilder builder = new QueueClientBuilder();		
		// A non-empty connection string takes precedence; a null or empty one falls back to
		// DefaultAzureCredential. A missing "azure" map throws NullPointerException here.
		String connectionString = (String)azure.get("connectionString");
		if (connectionString != null && !connectionString.isEmpty()) {
			builder.connectionString(connectionString);			
		} else {
			builder.credential(new DefaultAzureCredentialBuilder().build());
		}
		String endpoint = (String)azure.get("endpoint");
		// Only null skips the endpoint; unlike the connection string, an empty endpoint is still
		// passed to the builder.
		if (endpoint != null) {
			builder.endpoint(endpoint);
		}
		client = builder.queueName((String)azure.get("queueName")).buildClient();
		
	}
	
	@Override
	public void sendStringMessage(String message) {
		// Blocks until the queue service accepts the message.
		client.sendMessage(message);
	}

}
