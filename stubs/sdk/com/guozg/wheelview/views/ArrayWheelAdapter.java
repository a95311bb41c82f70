// Stand-in for the WheelView picker widget (com.guozg.wheelview): the items of a wheel, from an
// array.
package com.guozg.wheelview.views;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
	}
}
