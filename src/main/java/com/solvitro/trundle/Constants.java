package com.solvitro.trundle;

/**
 * 框架常量基类，应用常量继承此类
 */
public class Constants {
}
