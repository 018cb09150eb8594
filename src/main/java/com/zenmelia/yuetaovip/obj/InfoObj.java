/*
 * Keeps a PageObj in a protected field, so subclasses can read it directly as well as through
 * getPage.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class InfoObj implements Serializable{
	
	protected PageObj page;
	

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}


}
