/*
 * Stand-in for the phone's media manager, ahead of MicroEmulator's, which has no video capture:
 * createPlayer("capture://video") gives a camera whose snapshot is a PNG of the size asked for,
 * of a picture it draws itself (a sky, a sun and the time). It shows no viewfinder. No other
 * player is made.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!"capture://video".equals(locator)) {
            throw new MediaException("no player for " + locator);
        }
        return new Camera();
    }

    private static final class Camera extends BasicPlayer implements VideoControl {

        public Control getControl(String type) {
            // Only the short name "VideoControl" gives the control in this stub, while the fully
            // qualified "javax.microedition.media.control.VideoControl" gives null; the MMAPI
            // accepts either form.
            return "VideoControl".equals(type) ? this : null;
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public String getContentType() {
            return "video/x-camera";
        }

        public void close() {
            setState(CLOSED);
        }

        /**
         * Gives null for every mode, whereas a real VideoControl returns the item or object to
         * show the viewfinder in.
         */
        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setDisplayFullScreen(boolean fullScreen) {
        }

        public void setVisible(boolean visible) {
        }

        /** imageType is "encoding=png&width=W&height=H". */
        public byte[] getSnapshot(String imageType) throws MediaException {
            int width = parameter(imageType, "width=");
            int height = parameter(imageType, "height=");
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x87ceeb));
            g.fillRect(0, 0, width, height);
            g.setColor(new Color(0x228b22));
            g.fillRect(0, height * 2 / 3, width, height);
            g.setColor(Color.YELLOW);
            g.fillOval(width / 8, height / 8, width / 4, height / 4);
            g.setColor(Color.BLACK);
            g.drawString(new Date().toString(), 4, height - 6);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
            return out.toByteArray();
        }

        private static int parameter(String imageType, String name) throws MediaException {
            int start = imageType.indexOf(name);
            if (start < 0) {
                throw new MediaException("no " + name + " in " + imageType);
            }
            start += name.length();
            int end = imageType.indexOf('&', start);
            return Integer.parseInt(imageType.substring(start, end < 0 ? imageType.length() : end));
        }
    }
}
