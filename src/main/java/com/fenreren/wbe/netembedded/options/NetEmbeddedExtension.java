package com.fenreren.wbe.netembedded.options;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

public class NetEmbeddedExtension implements Extension
{

    @Override
    public Page[] getPages()
    {
	// LibPage is listed before NetEmbeddedPage, which names it as its parent.
	return new Page[] { new LibPage(), new NetEmbeddedPage() };
    }

}
