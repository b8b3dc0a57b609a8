/*
 * A splitter view whose isActive closes everything in the back handler, returning true on success
 * and false if that throws.
 */
package myCommon;

public class BackHandlerView extends SplitterDrawView
{

	public BackHandlerView()
	{
		super(AppState.appContext);
	}


	@Override
	public boolean isActive()
	{
		try
		{
			AppState.appContext.backHandler.closeAll();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
}
