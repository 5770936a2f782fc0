/*
 * Stand-in for the phone's wireless messaging API (JSR 205), which no registry serves and
 * MicroEmulator lacks: only what the app calls, and what the mms connection in
 * org.microemu.cldc.mms needs to deliver it.
 */
package javax.wireless.messaging;

public interface Message {

    String getAddress();
}
