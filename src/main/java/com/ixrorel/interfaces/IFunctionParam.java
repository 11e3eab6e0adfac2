/*
 * Callback contract with two parameterless processing hooks and a final step taking an object.
 */
package com.ixrorel.interfaces;

public interface IFunctionParam {
	void doFunctiosOne();//第一种逻辑处理

	void doFunctiosTwo();//第二种逻辑处理

	void doFunctionWithParams(Object param);//带参数的最后处理反方法
}
