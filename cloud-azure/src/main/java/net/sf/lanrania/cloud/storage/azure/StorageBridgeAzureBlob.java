/*
 * Stores and fetches byte arrays as blobs in one Azure Blob Storage container, fixed at
 * construction from the "azure" configuration map. Authentication follows the same rule as the
 * queue bridge: a connection string if one is given, otherwise the default credential chain.
 */
package net.sf.lanrania.cloud.storage.azure;

import com.azure.core.util.BinaryData;
import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClientBuilder;

import java.util.Map;

import net.sf.lanrania.cloud.storage.StorageBridge;

public class StorageBridgeAzureBlob implements StorageBridge {

	private BlobContainerClient blobContainer;
	
	/**
	 * Package-private, so code outside this package gets instances through
	 * StorageBridgeBuilderAzureBlob.
	 */
	StorageBridgeAzureBlob(Map<String, Object> configuration) {
		
		
		@SuppressWarnings("unchecked")
		Map<String, Object> azure = (Map<String, Object>)configuration.get("azure");
		BlobServiceClientBuilder builder = new BlobServiceClientBuilder();		
		String connectionString = (String)azure.get("connectionString");
		if (connectionString != null && !connectionString.isEmpty()) {
			builder.connectionString(connectionString);			
		} else {
			builder.credential(new DefaultAzureCredentialBuilder().build());
		}
		String endpoint = (String)azure.get("endpoint");
		if (endpoint != null) {
			builder.endpoint(endpoint);
		}
		// The service client is used only to reach the container; this does not create the
		// container or check that it exists.
		blobContainer = 
			builder.buildClient().getBlobContainerClient((String)azure.get("containerName"));
	}

	@Override
	public void put(String target, byte[] content) {
		// This upload overload does not overwrite, so putting to an existing blob name fails.
		blobContainer.getBlobClient(target).upload(BinaryData.fromBytes(content));
	}

	@Override
	public byte[] get(String source) {
		// Loads the whole blob into memory at once.
		return blobContainer.getBlobClient(source).downloadContent().toBytes();
	}

}
