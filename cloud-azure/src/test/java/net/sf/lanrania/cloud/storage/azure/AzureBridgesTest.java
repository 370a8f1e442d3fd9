/*
 * Tests the Azure blob and queue builders against the blob and queue endpoints named in the
 * connection string. Each test creates its container or queue through the Azure SDK under a name
 * unique to the test instance. It then builds the bridge from a nested "azure" map and checks that
 * what was written or sent comes back unchanged. The last test shows that an explicit endpoint
 * wins over the BlobEndpoint in the connection string.
 */
package net.sf.lanrania.cloud.storage.azure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.queue.QueueClient;
import com.azure.storage.queue.QueueClientBuilder;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.sf.lanrania.cloud.messaging.MessagingBridge;
import net.sf.lanrania.cloud.messaging.MessagingBridgeBuilder;
import net.sf.lanrania.cloud.storage.StorageBridge;
import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

import org.junit.jupiter.api.Test;

/**
 * Runs the Azure bridges against Azurite, which stubs/run starts on 127.0.0.1.
 */
class AzureBridgesTest {

	/**
	 * Holds only the account part; CONNECTION adds the blob endpoint on 10000 and the queue
	 * endpoint on 10001, and the endpoint test adds a different BlobEndpoint.
	 */
	private static final String ACCOUNT = "DefaultEndpointsProtocol=http;AccountName=devstoreaccount1;"
			+ "AccountKey=Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==;";
	private static final String CONNECTION = ACCOUNT + "BlobEndpoint=http://127.0.0.1:10000/devstoreaccount1;"
			+ "QueueEndpoint=http://127.0.0.1:10001/devstoreaccount1;";

	// Azurite keeps what it was given while it runs, and a blob is not overwritten.
	private final String name = "test" + System.nanoTime();

	private static <B> B builder(Class<B> type, Function<B, String> provider, String id) {
		return ServiceLoader.load(type).stream().map(ServiceLoader.Provider::get)
				.filter(b -> id.equals(provider.apply(b))).findFirst().orElseThrow();
	}

	/**
	 * Creates the container through CONNECTION before building; the SDK's createBlobContainer
	 * throws if the container already exists, which is why each test needs a fresh name.
	 */
	private StorageBridge blob(Map<String, Object> azure) {
		new BlobServiceClientBuilder().connectionString(CONNECTION).buildClient().createBlobContainer(name);
		return builder(StorageBridgeBuilder.class, StorageBridgeBuilder::getProvider, "azure-blob")
				.build(Map.of("azure", azure));
	}

	@Test
	void blobPutThenGetGivesTheSameBytes() {
		final StorageBridge bridge = blob(Map.of("connectionString", CONNECTION, "containerName", name));
		final byte[] second = {0, 1, 2, (byte) 255};
		bridge.put("a.txt", "first".getBytes());
		bridge.put("dir/b.bin", second);
		assertArrayEquals("first".getBytes(), bridge.get("a.txt"));
		assertArrayEquals(second, bridge.get("dir/b.bin"));
	}

	@Test
	void queueSendsEachMessage() {
		// The bridge gets only the queue name, so the queue is created here first.
		final QueueClient queue = new QueueClientBuilder().connectionString(CONNECTION).queueName(name).buildClient();
		queue.create();
		final MessagingBridge bridge = builder(MessagingBridgeBuilder.class, MessagingBridgeBuilder::getProvider,
				"azure-queue").build(Map.of("azure", Map.of("connectionString", CONNECTION, "queueName", name)));
		bridge.sendStringMessage("one");
		bridge.sendStringMessage("two");
		// Takes up to 10 messages and turns each BinaryData body into text, then compares them as
		// a set so order does not matter.
		assertEquals(Set.of("one", "two"), queue.receiveMessages(10).stream()
				.map(m -> m.getBody().toString()).collect(Collectors.toSet()));
	}

	@Test
	void endpointReplacesTheConnectionStringOne() {
		// This BlobEndpoint uses port 1, not the blob port, so the round trip succeeds only if the
		// endpoint key replaces it; blob() still creates the container through CONNECTION.
		final StorageBridge bridge = blob(Map.of("connectionString", ACCOUNT + "BlobEndpoint=http://127.0.0.1:1/devstoreaccount1;",
				"endpoint", "http://127.0.0.1:10000/devstoreaccount1", "containerName", name));
		bridge.put("c.txt", "endpoint".getBytes());
		assertArrayEquals("endpoint".getBytes(), bridge.get("c.txt"));
	}

}
