/*
 * Opens the MMS form with page menu entry 5, sets its address field through reflection and presses
 * its commands directly. Sending must put a message folder in the outbox directory that AppTest
 * sets through mms.outbox, holding the address and the page image. An address with nothing after
 * the prefix must give an error alert, and cancel must show the canvas again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class MmsTest extends AppTest {

    private Form openForm(String address) throws Exception {
        menu(5);
        Form form = (Form) waitFor(Form.class);
        ((TextField) get(canvas.mmsSender, "addressField")).setString(address);
        return form;
    }

    @Test
    public void sendDeliversThePageImageToTheAddress() throws Exception {
        tool(3);
        drag(40, 100, 140, 160);
        press(canvas.mmsSender, "sendCommand", openForm("mms://+5550000"));
        File outbox = new File(System.getProperty("mms.outbox"));
        // The outbox and then the image inside it are written by other threads, so each is polled
        // for up to 5 seconds.
        for (int i = 0; i < 200 && !outbox.exists(); i++) {
            Thread.sleep(25);
        }
        File message = outbox.listFiles()[0];
        File png = new File(message, "page.png");
        for (int i = 0; i < 200 && !png.exists(); i++) {
            Thread.sleep(25);
        }
        // 14 bytes is the length of the address written.
        byte[] address = new byte[14];
        new FileInputStream(new File(message, "address")).read(address);
        assertEquals("mms://+5550000", new String(address));
        BufferedImage image = ImageIO.read(png);
        // The filled white rectangle shows in the sent image at page (90,98).
        assertEquals(0xffffff, image.getRGB(90, 98) & 0xffffff);
        Alert info = (Alert) waitFor(Alert.class);
        assertEquals("Sending message to mms://+5550000...", info.getString());
    }

    @Test
    public void anEmptyAddressShowsTheErrorAlert() throws Exception {
        press(canvas.mmsSender, "sendCommand", openForm("mms://"));
        Alert error = (Alert) waitFor(Alert.class);
        assertTrue(error.getString(), error.getString().startsWith("Invalid destination address"));
    }

    @Test
    public void cancelReturnsToTheCanvas() throws Exception {
        press(canvas.mmsSender, "cancelCommand", openForm("mms://+5550000"));
        waitFor(canvas);
    }
}
