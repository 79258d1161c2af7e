/**
 * Holds one fix's latitude, longitude, altitude, direction, speed and accuracy as ints; the
 * no-argument constructor marks each one unknown with Integer.MIN_VALUE, and the other constructor
 * copies every field.
 */
public class PositionData
{
	public int Latitude, Longitude, Altitude, PointingDirection, Speed, Accuracy;
	
	
	public PositionData(PositionData other)
	{
		Accuracy = other.Accuracy;
		Altitude = other.Altitude;
		Latitude = other.Latitude;
		Longitude = other.Longitude;
		PointingDirection = other.PointingDirection;
		Speed = other.Speed;
		
		return;
	}
	
	public PositionData()
	{
		Accuracy = Integer.MIN_VALUE;
		Altitude = Integer.MIN_VALUE;
		Latitude = Integer.MIN_VALUE;
		Longitude = Integer.MIN_VALUE;
		PointingDirection = Integer.MIN_VALUE;
		Speed = Integer.MIN_VALUE;

		return;
	}
}
