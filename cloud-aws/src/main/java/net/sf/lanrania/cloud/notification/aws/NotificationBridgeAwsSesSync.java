/*
 * Sends templated email through SES v2 using a client that is built once from the nested aws map.
 * Each send addresses a single recipient and names a stored template. It serialises the context
 * map to JSON as the template data, leaving the service to render the message.
 */
package net.sf.lanrania.cloud.notification.aws;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import net.sf.lanrania.cloud.common.aws.AwsBuilderConfigurator;
import net.sf.lanrania.cloud.notification.NotificationBridge;

import software.amazon.awssdk.awscore.exception.AwsServiceException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.services.sesv2.SesV2Client;
import software.amazon.awssdk.services.sesv2.model.Destination;
import software.amazon.awssdk.services.sesv2.model.EmailContent;
import software.amazon.awssdk.services.sesv2.model.SendEmailRequest;
import software.amazon.awssdk.services.sesv2.model.Template;

public class NotificationBridgeAwsSesSync implements NotificationBridge {

    private final SesV2Client client;

    /**
     * Package-private, so instances are created through the builder in this package.
     */
    NotificationBridgeAwsSesSync(Map<String, Object> configuration) {
        final Map<String, Object> aws;
        aws = (Map<String, Object>) configuration.get("aws");
        this.client = AwsBuilderConfigurator.configureSync(aws, SesV2Client.builder()).build();
    }

    @Override
    public void send(String templateName, String addressee, Map<String, Object> context) {
        final Destination destination;
        final Template template;
        final EmailContent content;
        final SendEmailRequest request;

        try {
            destination = Destination.builder().toAddresses(addressee).build();

            template = Template.builder()
                    .templateName(templateName)
                    .templateData(new ObjectMapper().writeValueAsString(context)).build();

            content = EmailContent.builder().template(template).build();

            request = SendEmailRequest.builder().destination(destination).content(content).build();

            client.sendEmail(request);
        } catch (AwsServiceException | SdkClientException | JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

}
