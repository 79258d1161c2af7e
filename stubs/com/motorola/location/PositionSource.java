// Stand-in for Motorola's com.motorola.location API (supplied by the phone): only what EmGPS calls.
package com.motorola.location;

import javax.microedition.io.Connection;

public interface PositionSource extends Connection
{
	int getStatus();

	void generatePosition(int accuracy, int age, int timeout);

	void addPositionListener(PositionListener listener);
}
