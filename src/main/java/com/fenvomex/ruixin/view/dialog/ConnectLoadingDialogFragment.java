/*
 * Shows a spinning wait dialog while a connect command for one device item is broadcast, and
 * records that item as a child of the DeviceStore entry at HomeListPresenter.lastClickedPosition.
 * initViews puts the item's three id codes into the shared PWMData buffer and starts a 5-second
 * timed send. It then names and stores the item and posts HomeListChangedEvent. For group type 0,
 * a BleAdvertiser listener waits for a matching reply, marks the entry connected and posts connect
 * events, while a 5-second callback reports a timeout; for other group types the dialog simply
 * closes after 5 seconds. The userDismissed and connected flags stop the delayed callbacks from
 * acting once the user has closed the dialog or a reply has been handled.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.BytesHolder;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ConnectedEvent;
import com.fenvomex.ruixin.event.DisconnectedEvent;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.core.CoreApplication;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.CancellableDelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ConnectLoadingDialogFragment extends BaseDialogFragment {

    /**
     * Spinner image, rotated endlessly while the dialog waits.
     */
    @BindView(R.id.rightImg)
    ImageView rightImg;
    /**
     * Tapping this view cancels the wait.
     */
    @BindView(R.id.outer)
    RelativeLayout outer;

    /**
     * Set by an outside tap or the back key. The delayed callbacks check it so they neither
     * dismiss a second time nor report a timeout after the user has left.
     */
    private boolean userDismissed = false;
    /**
     * Keeps the endless rotation from being started twice if initViews runs again on the same
     * instance.
     */
    private boolean animationStarted = false;
    /**
     * Set once, by the first matching reply. It is volatile so that a write from the listener's
     * thread is seen by the timeout callback, which then skips its error toast.
     */
    private volatile boolean connected = false;
    /**
     * The listener waiting for the connection reply; onDestroy removes it whatever the outcome,
     * so a timed-out wait does not answer later scans.
     */
    private BleAdvertiser.DataListener replyListener;
    /**
     * Static, so every instance shares the list last passed to newInstance. The list is posted
     * back in an ItemListHolder when the dialog closes by tap, by back key or by a non-reply
     * delay.
     */
    public static List<ListItemBean> sharedDeviceList = new ArrayList<>();

    /**
     * The item goes into the arguments bundle, which the fragment keeps across re-creation. The
     * device list goes into the static field instead, replacing the list given to any earlier
     * instance.
     */
    public static ConnectLoadingDialogFragment newInstance(ListItemBean listItemBean, List<ListItemBean> deviceList) {
        Bundle args = new Bundle();
        sharedDeviceList = deviceList;
        args.putSerializable("listItemBean", listItemBean);
        ConnectLoadingDialogFragment fragment = new ConnectLoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connect_loading_dialog_fragment;
    }

    /**
     * Returns the index of the first child in the clicked entry's integerList whose first three
     * idCode values equal the item's. It returns -1 when the list is empty or has no such child;
     * later idCode slots are not compared.
     */
    private int findDeviceIndex(ListItemBean item) {
        int index = -1;
        boolean found = false;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0) {
            for (int i = 0; i < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++) {
                if (Objects.equals(item.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[0])
                        && Objects.equals(item.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[1])
                        && Objects.equals(item.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[2])) {
                    index = i;
                    found = true;
                    break;
                }
            }
        }
        return found ? index : -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleAdvertiser.getInstance().finishSend();
        BleAdvertiser.getInstance().removeListener(replyListener);
    }

    /**
     * Returns the smallest n for which "name:n" is not yet among the children's nameString values,
     * scanning upward from 1 and stopping at the first gap. Example: for entry "Lamp" with
     * children "Lamp:1", "Lamp:2" and "Lamp:5", 1 and 2 are found and 3 is missing, so it returns
     * 3. The loop is bounded by the child count, so the result is at most that count plus one, and
     * 1 for an empty list.
     */
    private int nextDeviceNumber() {
        String deviceName = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).name;
        int deviceNumber = 1;
        for (int i = 1; i <= DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++) {
            String string = deviceName + ":" + i;
            Log.i("设备判断", string + "");
            boolean judge = false;
            for (int j = 0; j < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); j++) {
                String str = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).nameString;
                Log.i("设备存在", str + "");
                if (string.equals(str)) {
                    deviceNumber++;
                    judge = true;
                    break;
                }
            }
            if (!judge) {
                break;
            }
        }
        return deviceNumber;
    }

    /**
     * Needs arguments holding a ListItemBean with at least three idCode values, and a DeviceStore
     * entry at lastClickedPosition.
     */
    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        final ListItemBean item = (ListItemBean) arguments.getSerializable("listItemBean");

        // A tap outside the spinner closes the dialog at once and hands the shared list back, as
        // the back key does.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDismissed = true;
                dismiss();
                EventBus.getDefault().post(new ItemListHolder(sharedDeviceList));
            }
        });

        // PWMData is a static buffer that other dialogs also write, so it is refilled right before
        // each send. Slot 0 takes ADRCommand[0] and slots 1 to 3 take the item's id codes.
        OperationBaseBean.PWMData[0] = OperationBaseBean.ADRCommand[0];
        OperationBaseBean.PWMData[1] = item.idCode[0];
        OperationBaseBean.PWMData[2] = item.idCode[1];
        OperationBaseBean.PWMData[3] = item.idCode[2];

        // Broadcasts the buffer under RecMode[0] for 5000 ms; onDestroy calls finishSend, which
        // can end it sooner.
        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 5000);

        // A device already among the children keeps its stored name, while a new one gets the
        // entry name plus the next free number, for example "Lamp:3".
        int existingIndex = findDeviceIndex(item);
        if (existingIndex == -1) {
            item.nameString = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).name + ":" + nextDeviceNumber();
        } else {
            item.nameString = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(existingIndex).nameString;
        }

        // Looked up again after naming. Naming leaves idCode unchanged, so this finds the same
        // slot. The item then replaces that child or is appended, and the store is saved either
        // way.
        int position = findDeviceIndex(item);
        List<ListItemBean> integerList = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
        if (position == -1) {
            integerList.add(item);
            DeviceStore.save();
        } else {
            integerList.set(position, item);
            DeviceStore.save();
        }

        // Lets the home list refresh now that the child list may have changed.
        EventBus.getDefault().post(new HomeListChangedEvent());

        // The rotation repeats without end (repeatCount -1), one turn every 2 s.
        if (!animationStarted) {
            ViewAnimator.animate(new View[]{rightImg}).rotation(360.0F).duration(2000L).repeatCount(-1).start();
            animationStarted = true;
        }

        // Applies only to group type 1: after 5 s it closes the dialog unless the user already
        // did, and returns the shared list like a manual close.
        CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                if (!userDismissed) {
                    if (DeviceStore.getGroupType(HomeListPresenter.lastClickedPosition) == 1) {
                        dismiss();
                        EventBus.getDefault().post(new ItemListHolder(sharedDeviceList));
                    }
                }
            }
        }, 5000);

        // Only group type 0 waits for an answer from the device itself.
        if (DeviceStore.getGroupType(HomeListPresenter.lastClickedPosition) == 0) {
            BleAdvertiser.getInstance().addListener(replyListener = new BleAdvertiser.DataListener() {
                @Override
                public void onDataReceived(String adValue) {
                    // Expects a colon-separated reply whose fields 0 to 2 equal the item's id
                    // codes and whose field 3 is one of three accepted values. A matching reply
                    // needs at least eleven fields, because fields 4 to 10 become the payload.
                    // Example: with idCode {1,2,3}, "1:2:3:5:10:20:30:40:50:60:70" matches and
                    // yields the bytes 10 through 70.
                    if (!adValue.equals("")) {
                        String[] adVlaues = adValue.split(":");
                        if (adVlaues.length != 0) {
                            Log.i("打印初步", adValue);
                            if (item.idCode[0] == Integer.parseInt(adVlaues[0]) && item.idCode[1] == Integer.parseInt(adVlaues[1]) && item.idCode[2] == Integer.parseInt(adVlaues[2])) {
                                Log.i("打印初步2", adVlaues[3]);
                                if (adVlaues[3].equals("90") || adVlaues[3].equals("5") || adVlaues[3].equals("-17")) {
                                    Log.i("打印进入", adValue);
                                    // The first matching reply wins; repeats that arrive while the
                                    // listener is still attached do nothing.
                                    if (!connected) {
                                        // Sending stops as soon as the device has answered.
                                        BleAdvertiser.getInstance().finishSend();
                                        connected = true;
                                        if (getContext() != null) {
                                            Toasty.success(getContext(), getString(R.string.lianjiechenggong), Toast.LENGTH_SHORT, true).show();
                                        }
                                        // Cancels the scheduler's pending timer so the timeout
                                        // path does not follow the success toast.
                                        CancellableDelayScheduler.getInstance().cancelTimer();
                                        // Marks the entry connected and stores the three id fields
                                        // as strings before saving.
                                        DeviceStore.setConnected(HomeListPresenter.lastClickedPosition, true);
                                        DeviceStore.setIdCode(HomeListPresenter.lastClickedPosition, new String[]{adVlaues[0], adVlaues[1], adVlaues[2]});
                                        DeviceStore.save();
                                        // Each of fields 4 to 10 must fit a signed byte (-128 to
                                        // 127), or parseByte throws.
                                        Byte[] data = new Byte[]{Byte.parseByte(adVlaues[4]), Byte.parseByte(adVlaues[5]), Byte.parseByte(adVlaues[6]), Byte.parseByte(adVlaues[7]),
                                                Byte.parseByte(adVlaues[8]), Byte.parseByte(adVlaues[9]), Byte.parseByte(adVlaues[10])};
                                        // Posted in this order: connected, paired, then the seven
                                        // payload bytes.
                                        EventBus.getDefault().post(new ConnectedEvent());
                                        EventBus.getDefault().post(new PairedEvent());
                                        EventBus.getDefault().post(new BytesHolder(data));
                                        // The listener detaches itself right away instead of
                                        // waiting for onDestroy.
                                        BleAdvertiser.getInstance().removeListener(this);
                                        dismiss();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Group type 0 timeout: it acts only if no reply set connected and the user has not
            // already closed the dialog.
            CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
                @Override
                public void onDelayed() {
                    if (!connected && !userDismissed) {
                        // Uses the application's base context rather than the fragment's.
                        Toasty.error(CoreApplication.getInstance().getBaseContext(), getString(R.string.lianjiechaoshi), Toast.LENGTH_SHORT, true).show();
                        // Ids are cleared only when the store does not already mark the entry
                        // connected, so an earlier connection keeps its stored ids.
                        if (!DeviceStore.isConnected(HomeListPresenter.lastClickedPosition)) {
                            DeviceStore.setConnected(HomeListPresenter.lastClickedPosition, false);
                            DeviceStore.setIdCode(HomeListPresenter.lastClickedPosition, new String[]{"", "", ""});
                        }
                        dismiss();
                        // Unlike the other close paths, a timeout posts DisconnectedEvent instead
                        // of returning the shared list.
                        EventBus.getDefault().post(new DisconnectedEvent());
                    }
                }
            }, 5000);
        } else {
            // Any group type other than 0 awaits no reply; the dialog closes after 5 s and returns
            // the shared list unless the user closed it first.
            CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
                @Override
                public void onDelayed() {
                    if (!userDismissed) {
                        dismiss();
                        EventBus.getDefault().post(new ItemListHolder(sharedDeviceList));
                    }
                }
            }, 5000);
        }
    }

    /**
     * Nothing to do on dismissal; the send and the listener are cleaned up in onDestroy.
     */
    @Override
    protected void onDialogDismiss() {
    }

    /**
     * Behaves like tapping outer: it flags the dismissal so the pending callbacks stand down,
     * closes the dialog and returns the shared list.
     */
    @Override
    protected void onBackKey() {
        userDismissed = true;
        dismiss();
        EventBus.getDefault().post(new ItemListHolder(sharedDeviceList));
    }

}
