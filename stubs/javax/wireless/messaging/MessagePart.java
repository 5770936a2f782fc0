/*
 * Stand-in for the phone's wireless messaging API (JSR 205): one part of a multipart message.
 */
package javax.wireless.messaging;

public class MessagePart {

    private byte[] content;
    private String contentLocation;

    /**
     * Drops mimeType, contentId and encoding, which the real class keeps.
     */
    public MessagePart(byte[] content, String mimeType, String contentId, String contentLocation, String encoding) {
        this.content = content;
        this.contentLocation = contentLocation;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentLocation() {
        return contentLocation;
    }
}
