/*
 * Declares one callback that receives a single untyped object to act on.
 */
package com.ixrorel.interfaces;

public interface IFunction {
	//最后执行放法
	void doFunction(Object obj);
}
