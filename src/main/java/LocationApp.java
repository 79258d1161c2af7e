/*
 * Lets the user enter accuracy, timeout and age on a Settings form. On Start it opens a position
 * source, builds a LocCanvas with those values and starts its polling thread. Exit stops that
 * thread and ends the MIDlet.
 */
import com.motorola.location.PositionSource;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class LocationApp extends MIDlet implements CommandListener
{
	PositionSource lcon;
	Command ec, ok;
	Display dsp;
	LocCanvas lc;
	Form inp;
	TextField tTimeout, tAccuracy, tAge;
	
	public LocationApp()
	{
		ec = null;
		ok = null;
		dsp = null;
		lc = null;
		inp = new Form("Settings");
	}
	
	protected void destroyApp(boolean unconditional)
	{
		// join waits for run to finish its current wait of up to a second; it returns at once if
		// the thread was never started.
		if (lc != null)
			lc.bTerminate = true;

		try
		{
			lc.loct.join();
		}
		catch (Exception e) { }
		
		return;
	}
	
	protected void pauseApp()
	{
		return;
	}
	
	protected void startApp()
	{
		if (dsp != null)	// resumed after pauseApp: keep the screens as they are
			return;

		dsp = Display.getDisplay(this);
		
		ok = new Command("Start", Command.SCREEN, 1);
		ec = new Command("Exit", Command.SCREEN, 2);

		tAccuracy = new TextField("Accuracy (meters)", "500", 4, TextField.DECIMAL);
		tTimeout = new TextField("Timeout (millisec.) (0=default)", "0", 5, TextField.DECIMAL);
		tAge = new TextField("Age (millisec.)", "1", 5, TextField.DECIMAL);

		inp.append("EmGPS " + getAppProperty("MIDlet-Version") + "\n");
		inp.append(tAccuracy);
		inp.append(tTimeout);
		inp.append(tAge);
		inp.setCommandListener(this);
		inp.addCommand(ok);
		inp.addCommand(ec);
		
		dsp.setCurrent(inp);
		
		return;
	}


	public void commandAction(Command cmd, Displayable d)
	{

		if (cmd == ec)
		{
			destroyApp(true);
			notifyDestroyed();
		}
		else if (cmd == ok)
		{
			boolean err;

			lcon = null;
			try
			{
				// A failure leaves lcon null and err true, so the canvas shows only the not-found
				// message and no thread is started.
				lcon = (PositionSource)Connector.open("location://");
				err = false;
			}
			catch (Exception e)
			{
				err = true;
			}
			
			try
			{
				// DECIMAL fields accept a point, so an entry like 1.5 fails Integer.valueOf and
				// lands in the catch.
				lc = new LocCanvas(	lcon, 
									Integer.valueOf(tAccuracy.getString()).intValue(),
									Integer.valueOf(tTimeout.getString()).intValue(), 
									Integer.valueOf(tAge.getString()).intValue()
									);
			}
			catch (NumberFormatException e)
			{
				// not a whole number: stay on the Settings form
				try
				{
					// Throws when opening failed and lcon is null; the catch absorbs that.
					lcon.close();
				}
				catch (Exception ce) { }
				return;
			}
			
			
			lc.setCommandListener(this);
			lc.addCommand(ec);
			lc.bInstantiationError = err;
			dsp.setCurrent(lc);
			
			if (lcon != null)
			{
				lcon.addPositionListener(lc);
				lc.loct.start();
			}
		}
		
		return;
	}
}
