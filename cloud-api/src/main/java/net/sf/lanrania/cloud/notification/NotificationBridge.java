/*
 * Declares how a named template, with its placeholders filled from context values, reaches one
 * addressee.
 */
package net.sf.lanrania.cloud.notification;

import java.util.Map;

/**
 * Sends a named template, filled in from the context, to one addressee.
 */
public interface NotificationBridge {

    void send(String templateName, String addressee, Map<String, Object> context);

}
