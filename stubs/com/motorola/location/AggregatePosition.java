// Stand-in for Motorola's com.motorola.location API (supplied by the phone): only what EmGPS calls.
package com.motorola.location;

// One fix, in the GPS's units: latitude and longitude in 1/100000 of an arc-minute, altitude in metres,
// pointing direction in thousandths of a degree, speed in mm/s, accuracy in metres.
public class AggregatePosition
{
	private int latitude, longitude, altitude, pointingDirection, speed, latLonAccuracy;

	public AggregatePosition(int latitude, int longitude, int altitude, int pointingDirection, int speed, int latLonAccuracy)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.pointingDirection = pointingDirection;
		this.speed = speed;
		this.latLonAccuracy = latLonAccuracy;
		return;
	}

	public int getLatitude()
	{
		return latitude;
	}

	public int getLongitude()
	{
		return longitude;
	}

	public int getAltitude()
	{
		return altitude;
	}

	public int getPointingDirection()
	{
		return pointingDirection;
	}

	public int getSpeed()
	{
		return speed;
	}

	public int getLatLonAccuracy()
	{
		return latLonAccuracy;
	}
}
