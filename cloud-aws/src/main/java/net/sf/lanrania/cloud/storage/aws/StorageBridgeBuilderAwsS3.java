/*
 * Registers the S3 storage bridge under the provider name "aws-s3", with build declared to return
 * the concrete synchronous type.
 */
package net.sf.lanrania.cloud.storage.aws;

import java.util.Map;

import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

public class StorageBridgeBuilderAwsS3 implements StorageBridgeBuilder {

    @Override
    public String getProvider() {
        return "aws-s3";
    }

    @Override
    public StorageBridgeAwsS3Sync build(Map<String, Object> configuration) {
        return new StorageBridgeAwsS3Sync(configuration);
    }

}
