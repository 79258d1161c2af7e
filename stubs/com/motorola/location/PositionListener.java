// Stand-in for Motorola's com.motorola.location API (supplied by the phone): only what EmGPS calls.
package com.motorola.location;

public interface PositionListener
{
	void newPosition(AggregatePosition pos);
}
