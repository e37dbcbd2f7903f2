// Stand-in for zyyoona7's WheelPicker 1.x: the listener of an OptionsPickerView (position and item of each wheel;
// -1 and null for a wheel without data).
package com.zyyoona7.picker.listener;

public interface OnOptionsSelectedListener<T> {
    void onOptionsSelected(int opt1Pos, T opt1Data, int opt2Pos, T opt2Data, int opt3Pos, T opt3Data);
}
