package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

/**
 * Sends a page image as the PNG part of a multipart message.
 */
public final class MmsSendThread extends Thread {

    private String address;
    private Image image;
    private MIDlet midlet;
    private Alert infoAlert;
    private Displayable returnScreen;

    /**
     * The address must be an mms:// URL with a destination; the application ID, when there is
     * one, is added to it.
     */
    public MmsSendThread(String address, Image image, String appId, MIDlet midlet, Alert infoAlert,
            Displayable returnScreen) {
        if (!address.startsWith("mms://") || address.length() == "mms://".length()) {
            throw new IllegalArgumentException("Invalid destination address: " + address);
        }
        this.address = appId == null ? address : address + ":" + appId;
        this.image = image;
        this.midlet = midlet;
        this.infoAlert = infoAlert;
        this.returnScreen = returnScreen;
    }

    public final void run() {
        Display display = Display.getDisplay(midlet);
        display.setCurrent(infoAlert);
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(address);
            MultipartMessage message = (MultipartMessage) connection.newMessage(MessageConnection.MULTIPART_MESSAGE);
            byte[] png = new PngEncoder(image, false, 0, 9).encode();
            message.addMessagePart(new MessagePart(png, "image/png", "page", "page.png", null));
            connection.send(message);
        } catch (Exception e) {
            // Any exception lands here, including a failed open or send; the alert stays for 5
            // seconds.
            Alert alert = new Alert("MMS", "Sending failed: " + e.getMessage(), null, AlertType.ERROR);
            alert.setTimeout(5000);
            display.setCurrent(alert, returnScreen);
        } finally {
            try {
                // connection is still null when open failed, and close errors are dropped so they
                // do not replace the outcome.
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
