/*
 * Contract a grid adapter implements for drag reordering by column.
 */
package com.alriro.xdkk.ydq.app.view.rackgridview;

public interface DynamicGridAdapterInterface {
	boolean canReorder(int position);
	void reorderItems(int originalPosition, int newPosition);
	int getColumnCount();

}
