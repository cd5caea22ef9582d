/*
 * Adapts an array for the wheel, showing each item through its toString and reporting the array
 * size as the item count.
 */
package com.valritix.express.home.wheel;

public class LocaWheelAdapter<T> implements WheelAdapter {
    public static final int DEFAULT_LENGTH = -1;

    private String format;

    private T[] items;

    private int length;

    public LocaWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    public LocaWheelAdapter(T[] items) {
        this.items = items;
        this.length = length;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside the array, negatives included, give null instead of an exception.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
