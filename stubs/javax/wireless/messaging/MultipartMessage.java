/*
 * Stand-in for the phone's wireless messaging API (JSR 205): a message of several parts.
 */
package javax.wireless.messaging;

public interface MultipartMessage extends Message {

    boolean addMessagePart(MessagePart part);

    MessagePart[] getMessageParts();
}
