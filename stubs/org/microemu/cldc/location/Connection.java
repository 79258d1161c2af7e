// Stand-in for the phone's GPS device. MicroEmulator opens "location://" through this class.
// It replays the fixes in the text file named by the system property location.fixes, one fix a line:
// status latitude longitude altitude direction speed accuracy (integers, in AggregatePosition's units;
// status 0 = running). After the last line it keeps answering with the last.
package org.microemu.cldc.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.microemu.microedition.io.ConnectionImplementation;

import com.motorola.location.AggregatePosition;
import com.motorola.location.PositionListener;
import com.motorola.location.PositionSource;

public class Connection implements ConnectionImplementation, PositionSource
{
	private Vector fixes = new Vector();
	private int next = 0, status = 0;
	private PositionListener listener;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
	{
		String file = System.getProperty("location.fixes");
		if (file == null)
			throw new IOException("No GPS: location.fixes is not set");

		BufferedReader in = new BufferedReader(new FileReader(file));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				StringTokenizer tok = new StringTokenizer(line);
				if (!tok.hasMoreTokens())
					continue;
				int[] fix = new int[7];
				for (int i = 0; i < fix.length; i++)
					fix[i] = Integer.parseInt(tok.nextToken());
				fixes.addElement(fix);
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException(file + ": a line is not seven integers");
		}
		finally
		{
			in.close();
		}
		if (fixes.isEmpty())
			throw new IOException(file + ": no fixes");
		return this;
	}

	public int getStatus()
	{
		return status;
	}

	public void generatePosition(int accuracy, int age, int timeout)
	{
		int[] fix = (int[])fixes.elementAt(Math.min(next++, fixes.size() - 1));
		status = fix[0];
		if (listener != null)
			listener.newPosition(new AggregatePosition(fix[1], fix[2], fix[3], fix[4], fix[5], fix[6]));
		return;
	}

	public void addPositionListener(PositionListener listener)
	{
		this.listener = listener;
		return;
	}

	public void close()
	{
		return;
	}
}
