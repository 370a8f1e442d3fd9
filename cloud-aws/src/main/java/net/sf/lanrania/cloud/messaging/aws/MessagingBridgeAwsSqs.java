/*
 * Sends plain text messages to one SQS queue through a client that is built once from the nested
 * aws map. The queue URL sits at the top level of the configuration, and each send builds a fresh
 * request addressed to it.
 */
package net.sf.lanrania.cloud.messaging.aws;

import java.util.Map;

import net.sf.lanrania.cloud.common.aws.AwsBuilderConfigurator;
import net.sf.lanrania.cloud.messaging.MessagingBridge;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.SendMessageRequest;

public class MessagingBridgeAwsSqs implements MessagingBridge {

    private final String queueUrl;
    private final SqsClient client;

    public MessagingBridgeAwsSqs(Map<String, Object> configuration) {
        final Map<String, Object> aws;
        this.queueUrl = (String) configuration.get("queueUrl");
        aws = (Map<String, Object>) configuration.get("aws");
        // The client is built here and kept for the object's lifetime, so a missing region fails
        // at construction rather than on the first send.
        this.client = AwsBuilderConfigurator.configureSync(aws, SqsClient.builder()).build();
    }

    @Override
    public void sendStringMessage(String message) {
        final SendMessageRequest sendMessageRequest;
        sendMessageRequest = SendMessageRequest.builder().queueUrl(this.queueUrl).messageBody(message).build();
        this.client.sendMessage(sendMessageRequest);
    }

}
