import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.motorola.location.PositionSource;

// Boots the real MIDlet in a headless MicroEmulator and presses its commands as the phone's soft keys do.
public class EmGPSTest
{
	private LocationApp app;

	@Before
	public void boot()
	{
		// The MANIFEST is passed as the JAD, so the MIDlet sees its attributes; the current MIDlet
		// is cast once the emulator has started it.
		Headless.main(new String[] {"--usesystemclassloader", "LocationApp", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
		app = (LocationApp)MIDletBridge.getCurrentMIDlet();
		return;
	}

	@Test
	public void settingsForm() throws Exception
	{
		assertEquals("Start Exit ", press(app.inp, null));
		assertEquals("Settings EmGPS 1.0\n", app.inp.getTitle() + " " + ((StringItem)app.inp.get(0)).getText());
		assertEquals("Accuracy (meters) 500", app.tAccuracy.getLabel() + " " + app.tAccuracy.getString());
		assertEquals("Timeout (millisec.) (0=default) 0", app.tTimeout.getLabel() + " " + app.tTimeout.getString());
		assertEquals("Age (millisec.) 1", app.tAge.getLabel() + " " + app.tAge.getString());
		return;
	}

	@Test
	public void startWithGps() throws Exception
	{
		// The second fix has status 5, which statusTexts shows reads "Too few satellites";
		// latitude 272785200 is 2727.852 arc-minutes, so 45° 27'.
		fixes("0 272785200 55140000 155 90000 13889 20\n5 1 1 1 1 1 1\n0 -203220000 -423900000 35 0 0 20\n");
		app.tAccuracy.setString("1.5");
		// With accuracy 1.5 the form must stay current, since the next press waits for app.inp
		// again.
		press(app.inp, "Start");
		app.tAccuracy.setString("500");
		press(app.inp, "Start");
		// Speed 13889 mm/s times 3.6 gives 50 km/h, and direction 90000 is 90°, so E.
		String position = "Lat 45° 27' 51.13'' N\nLon 9° 11' 23.99'' E\nAlt 120m\nSpeed 50 km/h\nDirection E\n";
		assertEquals("Status:\nGPS running\n" + position + "GPS RQD: 1\nGPS RSP: 1\n", screenAfter(1));
		// A pause and resume cycle must leave the form with its four items: the header and three
		// fields.
		MIDletBridge.getMIDletAccess(app).pauseApp();
		MIDletBridge.getMIDletAccess(app).startApp();
		assertEquals(4, app.inp.size());
		// The status-5 fix changes only the status line; the previous position is still expected.
		assertEquals("Status:\nToo few satellites\n" + position + "GPS RQD: 2\nGPS RSP: 2\n", screenAfter(2));
		assertEquals("Exit ", press(app.lc, null));
		assertEquals("Status:\nGPS running\nLat 33° 52' 11.99'' S\nLon 70° 39' 0.00'' W\nAlt 0m\nSpeed 0 km/h\nDirection N\n"
				+ "GPS RQD: 3\nGPS RSP: 3\n", screenAfter(3));
		return;
	}

	@Test
	public void startWithoutGps() throws Exception
	{
		// With the property unset, openConnection throws IOException, so the app must report no
		// GPS and leave its location thread stopped.
		System.clearProperty("location.fixes");
		press(app.inp, "Start");
		assertEquals("Status:\nGPS unauthorizated or not found!\n", screen(app.lc));
		assertFalse(app.lc.loct.isAlive());
		return;
	}

	@Test
	public void exitFromEitherScreen() throws Exception
	{
		press(app.inp, "Exit");
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
		// After Exit destroys the MIDlet, boot again to get a fresh app for the second half.
		boot();
		fixes("0 1 1 1 1 1 1\n");
		press(app.inp, "Start");
		screenAfter(1);
		press(app.lc, "Exit");
		assertFalse(app.lc.loct.isAlive());
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
		return;
	}

	@Test
	public void unknownBeforeAnyFix() throws Exception
	{
		// A null source shows only the initial status; a real source with no fix yet shows every
		// field as unknown and both counters at 0.
		assertEquals("Status:\nClass initialization\n", screen(new LocCanvas(null, 500, 0, 1)));
		fixes("0 1 1 1 1 1 1\n");
		assertEquals("Status:\nGPS running\nLat unknown\nLon unknown\nAlt unknown\nSpeed unknown\nDirection unknown\nGPS RQD: 0\nGPS RSP: 0\n",
				screen(new LocCanvas((PositionSource)Connector.open("location://"), 500, 0, 1)));
		return;
	}

	@Test
	public void statusTexts() throws Exception
	{
		assertEquals("GPS running|GPS timeout|No response|GPS not present|GPS disabled|Too few satellites|Receiver error|"
				+ "GPS unavailable|Internal error|Unknown status (9)|", lineAfterEachFix(1, "0 1 2 3 4 5 6 7 8 9", "%d 0 0 0 0 0 0\n"));
		return;
	}

	@Test
	public void cardinalBoundaries() throws Exception
	{
		String directions = "0 22500 22501 67500 67501 112500 112501 157500 157501 202500 202501 247500 247501 292500 292501 337500 337501";
		// Sectors are 45° wide around each direction and include their upper bound: 22500 (22.5°)
		// is still N, 22501 turns NE.
		assertEquals("N|N|NE|NE|E|E|SE|SE|S|S|SW|SW|W|W|NW|NW|N|",
				lineAfterEachFix(6, directions, "0 0 0 0 %d 0 0\n").replace("Direction ", ""));
		return;
	}

	// Line n of the screen after each fix, one fix a value, handed by the GPS stand-in to a LocCanvas.
	private static String lineAfterEachFix(int n, String values, String fix) throws Exception
	{
		// One fix line per value; each generatePosition call below consumes the next line, so line
		// i reflects value i.
		String lines = "", shown = "";
		for (String value : values.split(" "))
			lines += String.format(fix, Integer.valueOf(value));
		fixes(lines);
		PositionSource gps = (PositionSource)Connector.open("location://");
		LocCanvas lc = new LocCanvas(gps, 500, 0, 1);
		gps.addPositionListener(lc);
		for (int i = 0; i < values.split(" ").length; i++)
		{
			gps.generatePosition(500, 1, 0);
			// Index n picks a screen line: 1 is the status, 6 the direction.
			shown += screen(lc).split("\n")[n] + "|";
		}
		return shown;
	}

	private static void fixes(String lines) throws Exception
	{
		File file = File.createTempFile("fixes", ".txt");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(lines);
		out.close();
		// The stub reads this file only when a connection is opened.
		System.setProperty("location.fixes", file.getPath());
		return;
	}

	// Once d is shown, presses its command with this label, as its soft key does; returns the labels of its commands.
	private static String press(Displayable d, String label) throws Exception
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Polls up to 500 × 10 ms, about 5 s, for d to become current.
		for (int i = 0; i < 500 && display.getCurrent() != d; i++)
			Thread.sleep(10);
		assertEquals(d, display.getCurrent());
		String labels = "";
		Vector ui = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < ui.size(); i++)
		{
			Command c = ((CommandUI)ui.elementAt(i)).getCommand();
			labels += c.getLabel() + " ";
			// A null label matches nothing, so only the labels are returned, each followed by a
			// space.
			if (c.getLabel().equals(label))
				display.commandAction(c, d);
		}
		return labels;
	}

	// Waits for the GPS screen's n-th response and returns what it paints then.
	private String screenAfter(int n) throws Exception
	{
		String texts = "";
		// Polls up to 1000 × 10 ms, about 10 s; if the count never appears, the last screen is
		// returned and the caller's assertion fails.
		for (int i = 0; i < 1000 && !texts.contains("GPS RSP: " + n + "\n"); i++)
		{
			Thread.sleep(10);
			texts = screen(app.lc);
		}
		return texts;
	}

	// The canvas's drawString texts, a line each (the base Graphics logs every colour, font and fill).
	private static String screen(LocCanvas lc)
	{
		final StringBuilder texts = new StringBuilder();
		lc.paint(new Graphics()
		{
			// Empty overrides keep the base class's logging out of the recorded texts.
			public void setColor(int rgb)
			{
				return;
			}

			public void setFont(Font font)
			{
				return;
			}

			public void fillRect(int x, int y, int width, int height)
			{
				return;
			}

			public void drawString(String str, int x, int y, int anchor)
			{
				texts.append(str).append('\n');
				return;
			}
		});
		return texts.toString();
	}
}
