/*
 * Stores and fetches whole objects as byte arrays in one S3 bucket. The bucket name and the client
 * settings both come from the nested aws map. Each put or get addresses an object by the given key
 * within that bucket.
 */
package net.sf.lanrania.cloud.storage.aws;

import java.io.IOException;
import java.util.Map;

import net.sf.lanrania.cloud.common.aws.AwsBuilderConfigurator;
import net.sf.lanrania.cloud.storage.StorageBridge;

import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;

public class StorageBridgeAwsS3Sync implements  StorageBridge {

    private final S3Client client;
    private final String bucket;

    StorageBridgeAwsS3Sync(Map<String, Object> configuration) {
        final Map<String, Object> aws;
        aws = (Map<String, Object>) configuration.get("aws");
        // The bucket is read from the same nested map as region and credentials, whereas the SQS
        // bridge reads its queue URL from the top level.
        this.bucket = (String) aws.get("bucket");
        this.client = AwsBuilderConfigurator.configureSync(aws, S3Client.builder()).build();
    }

    @Override
    public void put(String target, byte[] content) {
        client.putObject(PutObjectRequest.builder().bucket(this.bucket).key(target).build(), RequestBody.fromBytes(content));
    }

    @Override
    public byte[] get(String source) {
        final ResponseInputStream<GetObjectResponse> response;
        final byte[] bytes;
        response = this.client.getObject(GetObjectRequest.builder().bucket(this.bucket).key(source).build());
        // The buffer is sized from the object's reported content length, so the whole object is
        // held in memory at once.
        bytes = new byte[response.response().contentLength().intValue()];
        // try-with-resources closes the response stream after reading, or when a read fails.
        try (response) {
            // a single read may return fewer bytes than requested
            int offset = 0;
            int count;
            // Stops when the buffer is full or the stream ends. For a 10-byte object read as 6 and
            // then 4 bytes, offset goes 0, 6, 10 and the loop exits.
            while (offset < bytes.length && (count = response.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += count;
            }
        } catch (IOException e) {
            // Read failures are rethrown unchecked, like the errors in the other bridges.
            throw new IllegalStateException(e);
        }
        return bytes;
    }

}
