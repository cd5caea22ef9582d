/*
 * Supplies a wheel's items as strings, along with their count and a maximum length.
 */
package com.valritix.express.home.wheel;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
