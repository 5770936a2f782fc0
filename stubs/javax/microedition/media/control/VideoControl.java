/*
 * Stand-in for the phone camera's video control, which MicroEmulator lacks: the members that
 * CameraTool calls. Manager's capture player implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    Object initDisplayMode(int mode, Object arg);

    void setDisplayFullScreen(boolean fullScreen) throws MediaException;

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
