/*
 * Stand-in for the phone's wireless messaging API (JSR 205): the connection that
 * Connector.open("mms://...") returns.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String MULTIPART_MESSAGE = "multipart";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
