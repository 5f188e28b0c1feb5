package com.valmefen.jobexpress.base;

/**
 * 标记二级页面：进入与返回时使用左右滑动的动画
 */
public interface ISubPage {
}
