/*
 * Holds a RadialPickerLayout with a byte direction; both are set once in the constructor and then
 * stay fixed.
 */
package com.ixvitro.fairnote;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

public final class PickerLayoutState {
    public final byte direction;
    public final RadialPickerLayout layout;

    public PickerLayoutState(RadialPickerLayout layout, byte direction){
        this.layout = layout;
        this.direction = direction;
    }
}
