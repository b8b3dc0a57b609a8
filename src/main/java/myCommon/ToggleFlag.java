package myCommon;

/**
 * Starts disabled. enable and disable may be called repeatedly with the same result.
 */
public class ToggleFlag {
	boolean enabled=false;
	
	public void enable()
	{
		enabled=true;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void disable() {
		enabled=false;
	}
	
}
