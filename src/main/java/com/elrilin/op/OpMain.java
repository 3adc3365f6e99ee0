package com.elrilin.op;

/**
 * op 模块的主对象，未创建时 getOpMain() 返回 null
 */
public class OpMain {
	private static OpMain sOpMain;

	public static OpMain getOpMain() {
		return sOpMain;
	}
}
