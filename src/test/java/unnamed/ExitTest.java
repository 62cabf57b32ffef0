/*
 * Starts the phone, chooses Exit on the main menu, then waits for the emulator's current MIDlet to
 * change.
 */
package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit leaves the MIDlet. */
public class ExitTest
{
  @Test
  public void exitLeavesTheMidlet() throws Exception
  {
    Phone.start();
    choose("Exit");
    waitFor("the MIDlet gone", () -> MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
