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

	// Other names callers use: the flag serves as the cancel token of long file operations.
	public boolean isCancelled() { return isEnabled(); }
	public boolean isCanceled() { return isEnabled(); }
	public void reset() { disable(); }
	public void clear() { disable(); }
	
}
