package myCommon;

public class BackHandlerView extends SplitterDrawView
{

	public BackHandlerView()
	{
		super(AppGlobals.appContext);
	}


	/**
	 * Runs the back handler on each call; returns false only if it throws.
	 */
	@Override
	public boolean isActive()
	{
		try
		{
			AppGlobals.appContext.backHandler.handle();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
}
