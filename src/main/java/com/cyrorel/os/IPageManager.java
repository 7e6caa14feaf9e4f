/*
 * Page navigation contract: set the first page, move forward to a new page class with optional
 * arguments, or step back.
 */
package com.cyrorel.os;

import android.os.Bundle;

/**
 * className: IPageManager
 */
public interface IPageManager {

	// 设置首页
	public void setFirstPage(Class<?> cls);
	public void setFirstPage(Class<?> cls, Bundle args);
	
	// 前行
	public void forward(Class<?> cls);
	public void forward(Class<?> cls, Bundle args);
	
	// 后退
	public void backward();
	public void backward(int recursionNum);
}
