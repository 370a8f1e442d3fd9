/*
 * Tests the AWS storage, messaging and notification builders, each found through ServiceLoader by
 * its provider id. Each test first prepares the remote resource with a plain SDK client, then
 * builds the bridge from a nested "aws" map, uses it, and checks the outcome through the SDK or
 * over HTTP. The aws map carries the endpoint, region and credentials that all three services
 * share. Tests add keys such as bucket or httpClient to that map before building. The last test
 * checks how a missing region, empty credentials and a silent peer are handled.
 */
package net.sf.lanrania.cloud.common.aws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.sf.lanrania.cloud.messaging.MessagingBridge;
import net.sf.lanrania.cloud.messaging.MessagingBridgeBuilder;
import net.sf.lanrania.cloud.notification.NotificationBridgeBuilder;
import net.sf.lanrania.cloud.storage.StorageBridge;
import net.sf.lanrania.cloud.storage.StorageBridgeBuilder;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.awscore.client.builder.AwsClientBuilder;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.sesv2.SesV2Client;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;

/**
 * Runs the AWS bridges against the stand-ins that stubs/run starts on 127.0.0.1.
 */
class AwsBridgesTest {

    /**
     * Each service has its own port, and every SDK client and bridge in this class is pointed at
     * one of these.
     */
    private static final String S3 = "http://127.0.0.1:4569";
    private static final String SQS = "http://127.0.0.1:9324";
    private static final String SES = "http://127.0.0.1:8005";

    /**
     * Loads all registered implementations and returns the first whose provider id equals id;
     * orElseThrow fails the test with NoSuchElementException when none matches.
     */
    private static <B> B builder(Class<B> type, Function<B, String> provider, String id) {
        return ServiceLoader.load(type).stream().map(ServiceLoader.Provider::get)
                .filter(b -> id.equals(provider.apply(b))).findFirst().orElseThrow();
    }

    /**
     * Wraps Map.of in a HashMap so tests can add keys or replace region, even with null; the
     * nested credentials map stays immutable.
     */
    private static Map<String, Object> aws(String endpoint) {
        return new HashMap<>(Map.of("endpointOverride", endpoint, "region", "us-east-1",
                "credentials", Map.of("accessKey", "test", "secretKey", "test")));
    }

    /**
     * Gives setup and checks the same endpoint, region and credentials that aws() hands to the
     * bridge.
     */
    private static <C> C client(AwsClientBuilder<?, C> builder, String endpoint) {
        return builder.endpointOverride(URI.create(endpoint)).region(Region.US_EAST_1)
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("test", "test")))
                .build();
    }

    /**
     * Creates the bucket before the bridge is used, then writes its name into the caller's map, so
     * that map must be mutable as aws() returns it; the builder receives it under the key aws.
     */
    private static StorageBridge s3(Map<String, Object> aws, String bucket) {
        client(S3Client.builder(), S3).createBucket(b -> b.bucket(bucket));
        aws.put("bucket", bucket);
        return builder(StorageBridgeBuilder.class, StorageBridgeBuilder::getProvider, "aws-s3")
                .build(Map.of("aws", aws));
    }

    @Test
    void s3PutThenGetGivesTheSameBytes() {
        final Map<String, Object> aws = aws(S3);
        // Bounds the wait for a pooled connection, so the loop below fails instead of blocking if
        // a get kept its connection.
        aws.put("httpClient", Map.of("connectionAcquisitionTimeout", "1000"));
        final StorageBridge bridge = s3(aws, "bridge-test");
        // The values 0 and 255 show that bytes pass through unchanged rather than through a text
        // encoding.
        final byte[] second = {0, 1, 2, (byte) 255};
        bridge.put("a.txt", "first".getBytes());
        // A key containing a slash is stored and read back like any other key.
        bridge.put("dir/b.bin", second);
        assertArrayEquals("first".getBytes(), bridge.get("a.txt"));
        // Each get hands its connection back, so more gets than the pool's 50 connections succeed.
        for (int i = 0; i < 60; i++) {
            assertArrayEquals(second, bridge.get("dir/b.bin"));
        }
    }

    @Test
    void sqsSendsEachMessage() {
        final SqsClient sqs = client(SqsClient.builder(), SQS);
        final String queueUrl = sqs.createQueue(q -> q.queueName("bridge-test")).queueUrl();
        final MessagingBridge bridge = builder(MessagingBridgeBuilder.class, MessagingBridgeBuilder::getProvider,
                "aws-sqs").build(Map.of("queueUrl", queueUrl, "aws", aws(SQS)));
        bridge.sendStringMessage("one");
        bridge.sendStringMessage("two");
        // Takes up to 10 messages with a one-second wait and compares them as a set, because SQS
        // does not promise order.
        final Set<String> bodies = sqs.receiveMessage(r -> r.queueUrl(queueUrl).maxNumberOfMessages(10)
                .waitTimeSeconds(1)).messages().stream().map(Message::body).collect(Collectors.toSet());
        assertEquals(Set.of("one", "two"), bodies);
    }

    @Test
    void sesSendsTheTemplateFilledFromTheContext() throws Exception {
        // The template has a count placeholder, which the bridge must fill from the context.
        client(SesV2Client.builder(), SES).createEmailTemplate(t -> t.templateName("welcome")
                .templateContent(c -> c.subject("Welcome").text("You have {{count}} new messages")));
        // The context value is the Integer 3, so the expected body is "You have 3 new messages".
        builder(NotificationBridgeBuilder.class, NotificationBridgeBuilder::getProvider, "aws-ses")
                .build(Map.of("aws", aws(SES))).send("welcome", "reader@example.com", Map.of("count", 3));
        // Reads as text what the SES endpoint recorded, from its /store path.
        final String store = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(SES + "/store"))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(store.contains("reader@example.com"), store);
        assertTrue(store.contains("You have 3 new messages"), store);
    }

    @Test
    void sharedAwsSettings() throws Exception {
        final MessagingBridgeBuilder sqs = builder(MessagingBridgeBuilder.class, MessagingBridgeBuilder::getProvider,
                "aws-sqs");
        final Map<String, Object> noRegion = aws(SQS);
        // Both a null and an empty region must make build throw IllegalStateException; putting
        // null works only because aws() returns a HashMap.
        for (String region : new String[] {null, ""}) {
            noRegion.put("region", region);
            // The queue URL is just the endpoint, since build must fail before any request is
            // made.
            assertThrows(IllegalStateException.class, () -> sqs.build(Map.of("queueUrl", SQS, "aws", noRegion)));
        }

        // An empty credentials map falls back to the default chain, here its system properties.
        final Map<String, Object> defaults = aws(S3);
        // An empty map, unlike a missing credentials key, leaves the builder to use the SDK
        // default provider chain.
        defaults.put("credentials", Map.of());
        System.setProperty("aws.accessKeyId", "test");
        System.setProperty("aws.secretAccessKey", "test");
        try {
            final StorageBridge bridge = s3(defaults, "default-chain");
            bridge.put("c.txt", "chain".getBytes());
            assertArrayEquals("chain".getBytes(), bridge.get("c.txt"));
        } finally {
            System.clearProperty("aws.accessKeyId");
            System.clearProperty("aws.secretAccessKey");
        }

        // A peer that accepts and never answers is given up on after the configured socket timeout.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            final Map<String, Object> slow = aws("http://127.0.0.1:" + silent.getLocalPort());
            slow.put("httpClient", Map.of("socketTimeout", "300"));
            // The queue URL reuses the silent endpoint, so the send goes to a peer that never
            // replies.
            final MessagingBridge bridge = sqs.build(Map.of("queueUrl", slow.get("endpointOverride") + "/0/q", "aws", slow));
            // The 10-second limit stops the test if the 300 socket timeout is not applied; with
            // the timeout applied, the send throws SdkClientException well before that.
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> assertThrows(SdkClientException.class, () -> bridge.sendStringMessage("lost")));
        }
    }

}
