/*
 * Maps a device type code and an operation mode to the control screen for that device, and opens
 * that screen from a Fragmentation container. The single static method first builds the fragment
 * through two nested switches, one on the mode and one on the type. It hands the deviceId to the
 * fragment through whichever setter that class exposes. It then compares the new fragment's class
 * name with the container's top fragment and starts the new one only when they differ. No state is
 * kept between calls, and each matched call creates a fresh fragment instance whether or not it
 * ends up shown.
 */
package com.fenvomex.ruixin.home;

import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.group.OperationGroupConditionertFragment;
import com.fenvomex.ruixin.view.group.OperationGroupFanFragment;
import com.fenvomex.ruixin.view.group.OperationGroupFanLightFragment;
import com.fenvomex.ruixin.view.group.OperationGroupLightFragment;
import com.fenvomex.ruixin.view.group.OperationGroupSocketFragment;
import com.fenvomex.ruixin.view.group.OperationGroupSwitchFragment;
import com.fenvomex.ruixin.view.group.OperationGroupTeaFragment;
import com.fenvomex.ruixin.view.group.OperationGroupWarmFragment;
import com.fenvomex.ruixin.view.operation.OperationBathMasterFragment;
import com.fenvomex.ruixin.view.operation.OperationConditionertFragment;
import com.fenvomex.ruixin.view.operation.OperationFanFragment;
import com.fenvomex.ruixin.view.operation.OperationFanLightFragment;
import com.fenvomex.ruixin.view.operation.OperationHumidifierFragment;
import com.fenvomex.ruixin.view.operation.OperationLightFragment;
import com.fenvomex.ruixin.view.operation.OperationSocketFragment;
import com.fenvomex.ruixin.view.operation.OperationSwitchFragment;
import com.fenvomex.ruixin.view.operation.OperationTeaFragment;
import com.fenvomex.ruixin.view.operation.OperationWarmFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationSmartLampFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationSmartLightFragment;
import com.fenvomex.ruixin.view.operation.ext.OperationWearSmartFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds only static code; there are no fields or instances to set up before calling the method.
 */
public class OperationFragmentSwitcher {

    /**
     * Works only as a side effect on container and returns nothing. A mode outside 0 to 2, or a
     * type with no case, leaves operationFragment null, so the screen stays as it is; examples are
     * type 8, 13 or 20, and mode 3. deviceId is passed on unchanged; what it indexes depends on
     * the setter of the chosen class. Example: mode 1, type 5, deviceId 2 creates an
     * OperationGroupConditionertFragment with device index 2 and starts it unless that class is
     * already on top.
     */
    public static void showOperationFragment(SupportFragment container, int deviceType, int operationMode, int deviceId) {
        // Stays null until a case matches; the null test before start relies on this starting
        // value.
        BaseOperationFragment operationFragment = null;

        switch (operationMode) {
            // Mode 0 uses single-device screens for types 0 to 7; the later types use the
            // same classes as in the other modes.
            case 0:
                switch (deviceType) {
                    // Example: mode 0, type 0, deviceId 3 creates an OperationLightFragment with
                    // device index 3. Types 8 to 10, 13, 14, 17, 18 and anything above 19 or below
                    // 0 have no case here.
                    case 0:
                        OperationLightFragment lightFragment = OperationLightFragment.newInstance();
                        lightFragment.setDeviceIndex(deviceId);
                        operationFragment = lightFragment;
                        break;
                    case 1:
                        OperationSwitchFragment operationSwitchFragment = OperationSwitchFragment.newInstance();
                        operationSwitchFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSwitchFragment;

                        break;
                    case 2:
                        OperationSocketFragment operationSocketFragment = OperationSocketFragment.newInstance();
                        operationSocketFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSocketFragment;
                        break;
                    case 3:
                        OperationFanLightFragment operationFanLightFragment = OperationFanLightFragment.newInstance();
                        operationFanLightFragment.setDeviceIndex(deviceId);
                        operationFragment = operationFanLightFragment;
                        break;
                    case 4:
                        OperationFanFragment operationFanFragment = OperationFanFragment.newInstance();
                        operationFanFragment.setDeviceIndex(deviceId);
                        operationFragment = operationFanFragment;
                        break;
                    case 5:
                        OperationConditionertFragment operationConditionertFragment = OperationConditionertFragment.newInstance();
                        operationConditionertFragment.setDeviceIndex(deviceId);
                        operationFragment = operationConditionertFragment;
                        break;
                    case 6:
                        OperationWarmFragment operationWarmFragment = OperationWarmFragment.newInstance();
                        operationWarmFragment.setDeviceIndex(deviceId);
                        operationFragment = operationWarmFragment;
                        break;
                    case 7:
                        OperationTeaFragment operationTeaFragment = OperationTeaFragment.newInstance();
                        operationTeaFragment.setDeviceIndex(deviceId);
                        operationFragment = operationTeaFragment;
                        break;
                    case 11:
                        OperationSmartLampFragment operationSmartLampFragment = OperationSmartLampFragment.newInstance();
                        operationSmartLampFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSmartLampFragment;
                        break;
                    case 12:
                        OperationSmartLightFragment operationSmartLightFragment = OperationSmartLightFragment.newInstance();
                        // Type 12 is the one type whose index goes through setLampIndex rather
                        // than setDeviceIndex, and it does so in all three modes.
                        operationSmartLightFragment.setLampIndex(deviceId);
                        operationFragment = operationSmartLightFragment;
                        break;
                    case 15:
                        OperationWearSmartFragment operationWearSmartFragment = OperationWearSmartFragment.newInstance();
                        operationWearSmartFragment.setDeviceIndex(deviceId);
                        operationFragment = operationWearSmartFragment;
                        break;
                    case 16:
                        OperationBathMasterFragment operationBathMasterFragment = OperationBathMasterFragment.newInstance();
                        operationBathMasterFragment.setDeviceIndex(deviceId);
                        operationFragment = operationBathMasterFragment;
                        break;
                    case 19:
                        OperationHumidifierFragment operationHumidifierFragment = OperationHumidifierFragment.newInstance();
                        operationHumidifierFragment.setDeviceIndex(deviceId);
                        operationFragment = operationHumidifierFragment;
                        break;
                }
                // Without this break, mode 0 would fall through into the mode 1 switch, and types
                // 0 to 7 would have their single-device fragment replaced by the group one.
                break;
            // Modes 1 and 2 have the same case list, create the same classes and call the same
            // setters. A change to one branch has to be repeated in the other to keep the two
            // modes giving the same screen.
            case 1:
                switch (deviceType) {
                    // Types 0 to 7 map to the group counterparts of the mode 0 classes, all taken
                    // from the view.group package.
                    case 0:
                        OperationGroupLightFragment operationGroupLightFragment = OperationGroupLightFragment.newInstance();
                        operationGroupLightFragment.setDeviceIndex(deviceId);
                        operationFragment = operationGroupLightFragment;
                        break;
                    case 1:
                        OperationGroupSwitchFragment operationSwitchFragment = OperationGroupSwitchFragment.newInstance();
                        operationSwitchFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSwitchFragment;

                        break;
                    case 2:
                        OperationGroupSocketFragment operationSocketFragment = OperationGroupSocketFragment.newInstance();
                        operationSocketFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSocketFragment;

                        break;
                    case 3:
                        OperationGroupFanLightFragment operationFanLightFragment = OperationGroupFanLightFragment.newInstance();
                        operationFanLightFragment.setDeviceIndex(deviceId);
                        operationFragment = operationFanLightFragment;

                        break;
                    case 4:
                        OperationGroupFanFragment operationFanFragment = OperationGroupFanFragment.newInstance();
                        operationFanFragment.setDeviceIndex(deviceId);
                        operationFragment = operationFanFragment;

                        break;
                    case 5:
                        OperationGroupConditionertFragment operationConditionertFragment = OperationGroupConditionertFragment.newInstance();
                        operationConditionertFragment.setDeviceIndex(deviceId);
                        operationFragment = operationConditionertFragment;
                        break;
                    case 6:
                        OperationGroupWarmFragment operationWarmFragment = OperationGroupWarmFragment.newInstance();
                        // The group warm screen takes deviceId through setGroupPosition instead of
                        // setDeviceIndex, here and in mode 2. The mode 0 warm screen for type 6
                        // uses setDeviceIndex.
                        operationWarmFragment.setGroupPosition(deviceId);
                        operationFragment = operationWarmFragment;
                        break;
                    case 7:
                        OperationGroupTeaFragment operationTeaFragment = OperationGroupTeaFragment.newInstance();
                        operationTeaFragment.setDeviceIndex(deviceId);
                        operationFragment = operationTeaFragment;
                        break;
                    // These types create exactly the same classes as in mode 0. So if
                    // OperationSmartLampFragment is already on top from a mode 0 call, a call with
                    // mode 1 and type 11 finds the same class name and starts nothing.
                    case 11:
                        OperationSmartLampFragment operationSmartLampFragment = OperationSmartLampFragment.newInstance();
                        operationSmartLampFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSmartLampFragment;
                        break;
                    case 12:
                        OperationSmartLightFragment operationSmartLightFragment = OperationSmartLightFragment.newInstance();
                        operationSmartLightFragment.setLampIndex(deviceId);
                        operationFragment = operationSmartLightFragment;
                        break;
                    case 15:
                        OperationWearSmartFragment operationWearSmartFragment = OperationWearSmartFragment.newInstance();
                        operationWearSmartFragment.setDeviceIndex(deviceId);
                        operationFragment = operationWearSmartFragment;
                        break;
                    case 16:
                        OperationBathMasterFragment operationBathMasterFragment = OperationBathMasterFragment.newInstance();
                        operationBathMasterFragment.setDeviceIndex(deviceId);
                        operationFragment = operationBathMasterFragment;
                        break;
                    case 19:
                        OperationHumidifierFragment operationHumidifierFragment = OperationHumidifierFragment.newInstance();
                        operationHumidifierFragment.setDeviceIndex(deviceId);
                        operationFragment = operationHumidifierFragment;
                        break;
                }
                // Ends mode 1 before the mode 2 switch. Falling through would build a second,
                // identical fragment and overwrite the first one in operationFragment.
                break;
            case 2:
                switch (deviceType) {
                    case 0:
                        OperationGroupLightFragment operationGroupLightFragment = OperationGroupLightFragment.newInstance();
                        operationGroupLightFragment.setDeviceIndex(deviceId);
                        operationFragment = operationGroupLightFragment;
                        break;
                    case 1:
                        OperationGroupSwitchFragment operationSwitchFragment = OperationGroupSwitchFragment.newInstance();
                        operationSwitchFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSwitchFragment;

                        break;
                    case 2:
                        OperationGroupSocketFragment operationSocketFragment = OperationGroupSocketFragment.newInstance();
                        operationSocketFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSocketFragment;

                        break;
                    case 3:
                        OperationGroupFanLightFragment operationFanLightFragment = OperationGroupFanLightFragment.newInstance();
                        operationFanLightFragment.setDeviceIndex(deviceId);
                        operationFragment = operationFanLightFragment;

                        break;
                    case 4:
                        OperationGroupFanFragment operationFanFragment = OperationGroupFanFragment.newInstance();
                        operationFanFragment.setDeviceIndex(deviceId);
                        operationFragment = operationFanFragment;
                        break;
                    case 5:
                        OperationGroupConditionertFragment operationConditionertFragment = OperationGroupConditionertFragment.newInstance();
                        operationConditionertFragment.setDeviceIndex(deviceId);
                        operationFragment = operationConditionertFragment;
                        break;
                    case 6:
                        OperationGroupWarmFragment operationWarmFragment = OperationGroupWarmFragment.newInstance();
                        operationWarmFragment.setGroupPosition(deviceId);
                        operationFragment = operationWarmFragment;
                        break;
                    case 7:
                        OperationGroupTeaFragment operationTeaFragment = OperationGroupTeaFragment.newInstance();
                        operationTeaFragment.setDeviceIndex(deviceId);
                        operationFragment = operationTeaFragment;
                        break;
                    case 11:
                        OperationSmartLampFragment operationSmartLampFragment = OperationSmartLampFragment.newInstance();
                        operationSmartLampFragment.setDeviceIndex(deviceId);
                        operationFragment = operationSmartLampFragment;
                        break;
                    case 12:
                        OperationSmartLightFragment operationSmartLightFragment = OperationSmartLightFragment.newInstance();
                        operationSmartLightFragment.setLampIndex(deviceId);
                        operationFragment = operationSmartLightFragment;
                        break;
                    case 15:
                        OperationWearSmartFragment operationWearSmartFragment = OperationWearSmartFragment.newInstance();
                        operationWearSmartFragment.setDeviceIndex(deviceId);
                        operationFragment = operationWearSmartFragment;
                        break;
                    case 16:
                        OperationBathMasterFragment operationBathMasterFragment = OperationBathMasterFragment.newInstance();
                        operationBathMasterFragment.setDeviceIndex(deviceId);
                        operationFragment = operationBathMasterFragment;
                        break;
                    case 19:
                        OperationHumidifierFragment operationHumidifierFragment = OperationHumidifierFragment.newInstance();
                        operationHumidifierFragment.setDeviceIndex(deviceId);
                        operationFragment = operationHumidifierFragment;
                        break;
                }
                // As the last case of the outer switch, this break has nothing left to skip; it
                // keeps the three mode cases in the same shape.
                break;
        }

        // Only switch when the current fragment is not already of the same class
        SupportFragment s = (SupportFragment) container.getTopFragment();
        // The null test comes first, so for an unmatched mode or type the short-circuit skips both
        // the class comparison and the start call. Class names are compared rather than instances
        // or device indexes. So with OperationFanFragment on top for device 2, a call with mode 0,
        // type 4 and device 5 starts nothing, and the newly built instance is dropped.
        if (operationFragment != null && !s.getClass().getName().equals(operationFragment.getClass().getName())) {
            // start is the Fragmentation library call that opens the new fragment from container.
            // It runs only after the fragment's index setter above has been called, so the screen
            // already holds its deviceId when it is handed over.
            container.start(operationFragment);
        }
    }
}
