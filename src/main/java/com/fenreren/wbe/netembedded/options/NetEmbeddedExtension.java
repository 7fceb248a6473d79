package com.fenreren.wbe.netembedded.options;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

public class NetEmbeddedExtension implements Extension
{

    @Override
    public Page[] getPages()
    {
	// Each page is listed after the page it names as its parent.
	return new Page[] { new LibPage(), new NetEmbeddedPage(), new com.fenreren.wbe.netembedded.extension.pages.NetEmbeddedPage() };
    }

}
