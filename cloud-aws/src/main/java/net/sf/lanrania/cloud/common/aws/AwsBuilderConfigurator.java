/*
 * Applies one shared configuration map to any AWS SDK client builder, so each cloud bridge builds
 * its synchronous client the same way. The single static method reads credentials, an optional
 * endpoint, a required region and optional HTTP timeouts from the map. It sets each of them on the
 * builder it is given and returns that same builder for the caller to build.
 */
package net.sf.lanrania.cloud.common.aws;

import java.net.URI;
import java.time.Duration;
import java.util.Map;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.awscore.client.builder.AwsClientBuilder;
import software.amazon.awssdk.core.client.builder.SdkSyncClientBuilder;
import software.amazon.awssdk.http.apache.ApacheHttpClient;
import software.amazon.awssdk.regions.Region;

public class AwsBuilderConfigurator {

    /**
     * Mutates and returns the passed builder, so a call can be chained straight into build(). The
     * map must not be null. A missing or empty region throws IllegalStateException, but only after
     * credentials and the endpoint have already been set on the builder.
     */
    public static <T extends AwsClientBuilder<?, ?>> T configureSync(Map<String, Object> aws, T builder) {
        final Map<String, Object> creds;
        final AwsCredentialsProvider credentialsProvider;
        final String endpointOverride;
        final String region;

        creds = (Map<String, Object>) aws.get("credentials");
        // A null or empty credentials map falls back to the SDK default provider chain; a
        // non-empty map uses its accessKey and secretKey entries as they stand.
        if (creds != null && !creds.isEmpty()) {
            credentialsProvider = StaticCredentialsProvider
                    .create(AwsBasicCredentials.create((String) creds.get("accessKey"), (String) creds.get("secretKey")));
        } else {
            credentialsProvider = DefaultCredentialsProvider.create();
        }
        builder.credentialsProvider(credentialsProvider);

        endpointOverride = (String) aws.get("endpointOverride");
        // Without an override, the SDK resolves the service endpoint from the region.
        if (endpointOverride != null && !"".equals(endpointOverride)) {
            builder.endpointOverride(URI.create(endpointOverride));
        }

        region = (String) aws.get("region");
        if (region != null && !"".equals(region)) {
            builder.region(Region.of(region));
            final Map<String, Object> httpClientCfg = (Map<String, Object>) aws.get("httpClient");
            if (httpClientCfg != null && !httpClientCfg.isEmpty()) {
                ApacheHttpClient.Builder clientBuilder = ApacheHttpClient.builder();
                // Each timeout is a decimal string of milliseconds, so "5000" becomes a
                // five-second Duration. A non-numeric string throws NumberFormatException.
                String value = (String) httpClientCfg.get("connectionAcquisitionTimeout");
                if (value != null && !value.isEmpty()) {
                    clientBuilder.connectionAcquisitionTimeout(Duration.ofMillis(Long.parseLong(value)));
                }
                value = (String) httpClientCfg.get("connectionTimeout");
                if (value != null && !value.isEmpty()) {
                    clientBuilder.connectionTimeout(Duration.ofMillis(Long.parseLong(value)));
                }
                value = (String) httpClientCfg.get("socketTimeout");
                if (value != null && !value.isEmpty()) {
                    clientBuilder.socketTimeout(Duration.ofMillis(Long.parseLong(value)));
                }
                ((SdkSyncClientBuilder<?, ?>) builder).httpClientBuilder(clientBuilder);
            }
        } else {
            throw new IllegalStateException("Null of Empty AWS region");
        }
        return builder;
    }

}
