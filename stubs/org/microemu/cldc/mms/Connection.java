/*
 * Stand-in for the MMS centre, the carrier's server: the mms connection that MicroEmulator's
 * Connector finds for "mms://" URLs. Each message sent is delivered into the outbox folder that
 * the system property mms.outbox names (mms-outbox by default), as a folder of its own holding
 * the address in "address" and each part in a file named by its content location.
 */
package org.microemu.cldc.mms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static int sent;
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        if (!MULTIPART_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type " + type);
        }
        final String to = address;
        final Vector parts = new Vector();
        return new MultipartMessage() {
            public String getAddress() {
                return to;
            }

            public boolean addMessagePart(MessagePart part) {
                parts.addElement(part);
                return true;
            }

            public MessagePart[] getMessageParts() {
                MessagePart[] all = new MessagePart[parts.size()];
                parts.copyInto(all);
                return all;
            }
        };
    }

    public void send(Message message) throws IOException {
        File outbox = new File(System.getProperty("mms.outbox", "mms-outbox"));
        File folder = new File(outbox, "message-" + System.currentTimeMillis() + "-" + (++sent));
        if (!folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        write(new File(folder, "address"), message.getAddress().getBytes("UTF-8"));
        MessagePart[] parts = ((MultipartMessage) message).getMessageParts();
        for (int i = 0; i < parts.length; i++) {
            write(new File(folder, parts[i].getContentLocation()), parts[i].getContent());
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Closing does nothing, so send still works afterwards, unlike the real API, where send on a
     * closed connection throws IOException.
     */
    public void close() {
    }
}
