/*
 * Adds three public history holders (a WebHistory, a FolderHistory and a PathHistory) to the
 * list-based explorer base, with no behaviour of its own.
 */
package myCom.Explorer999;

import myCommon.PathHistory;

public class ExplorerActivity3 extends ExplorerListBase
{
    public WebHistory renameHandler;
    public FolderHistory folderHistory;
    public PathHistory fileHistory;

}
