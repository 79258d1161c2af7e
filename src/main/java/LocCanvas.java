/*
 * Shows the latest GPS fix from a position source and keeps asking for new ones. A thread in run
 * wakes about once a second, requests a position when the last request was answered or the status
 * is non-zero, and repaints. The platform hands each answer to newPosition, which fills the shared
 * position data that paint formats. All three methods lock the canvas, and wait releases that lock
 * between ticks.
 */
import com.motorola.location.AggregatePosition;
import com.motorola.location.PositionListener;
import com.motorola.location.PositionSource;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LocCanvas extends Canvas implements Runnable, PositionListener
{
	// --- Internal variables.
	private PositionSource lcon;
	/**
	 * LocationApp starts it only after a source was opened and this canvas was registered as its
	 * listener.
	 */
	public Thread loct;
	private Font normal, bold;
	public boolean bTerminate = false;
	public boolean bInstantiationError = false;
	/**
	 * Fields stay at Integer.MIN_VALUE, which paint shows as unknown, until an answer arrives
	 * while the status is 0.
	 */
	private PositionData pdat = new PositionData();
	/**
	 * True at first so the first tick sends a request; newPosition sets it again after each
	 * answer.
	 */
	private boolean bNewPos = true;

	// --- User specified variables.
	private int Accuracy, Timeout, Age;

	// --- Just for debug.	
	private int wp = 0, nFix = 0, nReq = 0;

	// --- Constant
	private final float conversion = 60f * 100000f;

	public LocCanvas(PositionSource source, int accuracy, int timeout, int age)
	{
		
		lcon = source;
		Accuracy = accuracy;
		Timeout = timeout;
		Age = age;
		loct = new Thread(this);
		normal = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		return;
		
	}
	
	public synchronized void paint(Graphics g)
	{
		String latlon;
		PositionData pdt = new PositionData(pdat);

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setFont(normal);
		g.setColor(0);
		g.drawString("Status:", 5, 5, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 0, 0);
		
		// Without a source only the status text is drawn; bInstantiationError, set after a failed
		// open, chooses which text.
		if (lcon == null)
		{
			if (bInstantiationError == true)
				g.drawString("GPS unauthorizated or not found!", 5, 20, Graphics.TOP | Graphics.LEFT);
			else
				g.drawString("Class initialization", 5, 20, Graphics.TOP | Graphics.LEFT);

			
			return;
		}
		else
			g.drawString(statusString(lcon.getStatus()), 5, 20, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0);
		g.setFont(bold);


		// ----- Latitude
		if (pdt.Latitude == Integer.MIN_VALUE)
			g.drawString("Lat unknown", 10, 50, Graphics.TOP | Graphics.LEFT);
		else
		{
			latlon = arcminToString(pdt.Latitude);
			// Positive means north, zero and below mean south; arcminToString drops the sign.
			if (pdt.Latitude > 0)
				latlon = latlon.concat("N");
			else	
				latlon = latlon.concat("S");

        		g.drawString("Lat " + latlon, 10, 50, Graphics.TOP | Graphics.LEFT);
		}

       // ----- Longitude
		if (pdt.Longitude == Integer.MIN_VALUE)
			g.drawString("Lon unknown", 10, 65, Graphics.TOP | Graphics.LEFT);
		else
		{
			latlon = arcminToString(pdt.Longitude);
			if (pdt.Longitude > 0)
				latlon = latlon.concat("E");
			else	
				latlon = latlon.concat("W");

			g.drawString("Lon " + latlon, 10, 65, Graphics.TOP | Graphics.LEFT);
		}

		// ----- Altitude
		if (pdt.Altitude == Integer.MIN_VALUE)
			g.drawString("Alt unknown", 10, 80, Graphics.TOP | Graphics.LEFT);	
		else
        		g.drawString("Alt " + Integer.toString(pdt.Altitude) + "m", 10, 80, Graphics.TOP | Graphics.LEFT);

       // ----- Speed
   		if (pdt.Speed == Integer.MIN_VALUE)
			g.drawString("Speed unknown", 10, 100, Graphics.TOP | Graphics.LEFT);
		else
       		g.drawString("Speed " + Integer.toString((int)(pdt.Speed * 0.0036f)) + " km/h", 10, 100, Graphics.TOP | Graphics.LEFT);

       // ----- Direction
       	if (pdt.PointingDirection == Integer.MIN_VALUE)
			g.drawString("Direction unknown", 10, 115, Graphics.TOP | Graphics.LEFT);
		else
       		g.drawString("Direction " + degToCardinals(pdt.PointingDirection), 10, 115, Graphics.TOP | Graphics.LEFT);


		g.setColor(128, 128, 128);
		g.setFont(normal);
		// nReq counts requests sent by run, nFix counts calls to newPosition.
		g.drawString("GPS RQD: " + Integer.toString(nReq), 5, 145, Graphics.TOP | Graphics.LEFT);
		g.drawString("GPS RSP: " + Integer.toString(nFix), 5, 160, Graphics.TOP | Graphics.LEFT);
			
       	return;
	}
	
	public synchronized void run()
	{
		

		// Sleeping in wait frees the lock for paint and newPosition; exceptions from it are
		// ignored.
		while (bTerminate != true)
		{
			try
			{
				this.wait(1000);
			}
			catch (Exception ie) { }
			
			// While the status is non-zero a request goes out on every tick, whether the last one
			// was answered or not.
			if ((bNewPos == true) || (lcon.getStatus() != 0))
			{
				bNewPos = false;
				// Passed as accuracy, age, timeout, unlike the constructor's order.
				lcon.generatePosition(Accuracy, Age, Timeout);
				nReq++;
			}

			repaint();
		}

		return;
	}
	
  public synchronized void newPosition(AggregatePosition pos)
	{
		nFix++;
		bNewPos = true;
		
		// With a non-zero status the old fix stays on screen, yet the answer still counts and
		// allows the next request.
		if (lcon.getStatus() == 0)
		{
			pdat.Latitude = pos.getLatitude();
			pdat.Longitude = pos.getLongitude();
			pdat.Altitude = pos.getAltitude() - 35;
			pdat.Accuracy = pos.getLatLonAccuracy();
			pdat.PointingDirection = pos.getPointingDirection();
			pdat.Speed = pos.getSpeed();
		}
		
		return;
	}

	private String statusString(int status)
	{
		
		String ret;
		// Any code outside 0 to 8 is shown with its number, e.g. "Unknown status (12)".
		switch (status)
		{
			case 0:
				ret="GPS running";
				break;
			case 1:
				ret="GPS timeout";
				break;
			case 2:
				ret="No response";
				break;
			case 3:
				ret="GPS not present";
				break;
			case 4:
				ret="GPS disabled";
				break;
			case 5:
				ret="Too few satellites";
				break;
			case 6:
				ret="Receiver error";
				break;
			case 7:
				ret="GPS unavailable";
				break;
			case 8:
				ret="Internal error";
				break;
			default:
				ret="Unknown status (" + Integer.toString(status) + ")";
		}
		return ret;
	}

	private String arcminToString(int arcmin)
	{
		int degrees;
		float minutes, seconds;
		String secondsString;		

		arcmin = Math.abs(arcmin);
		float deg = arcmin / conversion;

		degrees = (int)(deg);
		minutes = (deg - (int)deg) * 60f;
		seconds = minutes - (int)minutes;
		seconds = seconds * 60f;
		secondsString = Float.toString(seconds);
		int point;
		
		// Seconds keep at most two decimals, get "0" when nothing follows the point and ".00" when
		// there is no point. Example: 9,000,000 gives 1.5 degrees, so 1°, 30' and seconds "0.0",
		// which is kept as is.
		if ((point = secondsString.indexOf('.')) != -1)
		{
			if (secondsString.length() - point < 2)
    			secondsString = secondsString.concat("0");
    		else if (secondsString.length() - point > 2)
        		secondsString = secondsString.substring(0, point + 3);
		}
		else
			secondsString = secondsString.concat(".00");
		
		 return Integer.toString(degrees) + (char)176 + " " +
		 		Integer.toString((int)minutes) + "' " +
		 		secondsString + "'' ";
	}
	
	private String degToCardinals(int deg)
	{
		// Eight sectors 45,000 wide, centred on multiples of 45,000; anything up to 22,500 or
		// above 337,500, negatives included, is "N", and 90,000 gives "E".
		if ((deg> 22500) && (deg <= 337500))
		{
			if (deg <= 67500)
				return "NE";
		
			if (deg <= 112500)
				return "E";
		
			if (deg <= 157500)
				return "SE";
		
			if (deg <= 202500)
				return "S";
		
			if (deg <= 247500)
				return "SW";
		
			if (deg <= 292500)
				return "W";
		
			return "NW";
		}
		else
			return "N";
	}
	
}
