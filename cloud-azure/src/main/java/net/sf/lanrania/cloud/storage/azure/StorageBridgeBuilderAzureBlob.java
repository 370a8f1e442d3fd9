/*
 * Factory registered under the provider key "azure-blob" that creates StorageBridgeAzureBlob. It
 * must share that package because the bridge constructor is package-private.
 */
package net.sf.lanrania.cloud.storage.azure;

import java.util.Map;

import net.sf.lanrania.cloud.storage.StorageBridge;
import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

public class StorageBridgeBuilderAzureBlob implements StorageBridgeBuilder {

	@Override
	public String getProvider() {
		return "azure-blob";
	}

	@Override
	public StorageBridge build(Map<String, Object> configuration) {
		return new StorageBridgeAzureBlob(configuration);
	}

}
