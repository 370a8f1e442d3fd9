/*
 * Declares the single call by which text is sent to a queue.
 */
package net.sf.lanrania.cloud.messaging;

/**
 * Sends messages to the one queue that the bridge was built for.
 */
public interface MessagingBridge {

    void sendStringMessage(String message);

}
