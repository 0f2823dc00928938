/*
 * Callbacks a photo grid adapter implements during a drag: reorder the items and hide the dragged
 * cell.
 */
package com.weldabex.module.mysetting;

public interface PhotoWallOperations {

	/*
	 * 交换两项位置，（在拖拽的过程中，两项交换，将实际的占位往前移，这里是模拟数据的移动变化） 后一项往前移动时所有中间项的position减1
	 * 前一项往后移动时所有中间项的position加1
	 */
	public void onItemMove(int fromPos, int toPos);
	/*
	 * 隐藏当前项
	 */
	public void setHidePosition(int position);
}
