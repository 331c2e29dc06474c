/*
 * A fixed list of two model strings, added in its constructor.
 */
package com.galvanor.launcher.CommUtil;

import java.util.ArrayList;

final class DeviceModelList extends ArrayList {

    DeviceModelList() {
        add("W1012H8C");
        add("X80HD(G2N9)");
    }
}
