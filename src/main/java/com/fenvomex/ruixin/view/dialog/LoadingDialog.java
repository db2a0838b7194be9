/*
 * Runs one pairing exchange with a device and waits for its reply. initViews sends a DUI_MA
 * request built from stored device settings and the pending item's three id bytes, spins an image,
 * and arms a 3 second timeout that shows an error and dismisses. Incoming message strings go to
 * onDataReceived. The first one that echoes the id stores the entry in DeviceStore, cancels the
 * timeout, posts four payload bytes on the EventBus and dismisses. setDeviceIndex and setListItem
 * must be called before initViews, which reads both.
 */
package com.fenvomex.ruixin.view.dialog;

import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.deal.Deal;
import com.fenvomex.ruixin.event.RawDataHolder;
import com.fenvomex.ruixin.util.CancellableDelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;
import java.util.Timer;

public class LoadingDialog extends BaseDialogFragment {


    @BindView(R.id.rightImg)
    ImageView rightImg;

    private ListItemBean listItem=new ListItemBean();
    private int selectedIndex=-1;
    private int deviceIndex=0;

    @Override
    protected int getLayoutId() {
        return R.layout.wear_connect_loading_dialog_fragment;
    }

    public void setDeviceIndex(int deviceIndex){
        this.deviceIndex=deviceIndex;
    }
    public void setListItem(ListItemBean item){
        this.listItem=item;
    }

    @Override
    protected void initViews() {
        lastTime =System.currentTimeMillis();
        // Deal is reset before the send and again in onDestroy. Every pairing therefore starts
        // from the same state, whether the previous one matched, timed out or was closed.
        Deal.reset();
        // ext entries 8 and 9 are passed as byte values, then entries 11, 10 and 12 as int values
        // in that order, followed by idCode[0..2].
        Deal.send(Deal.SendNum.DUI_MA, Deal.SendState.MANUAL,
                DeviceStore.getItem(deviceIndex).ext.get(8).b,
                DeviceStore.getItem(deviceIndex).ext.get(9).b,
                DeviceStore.getItem(deviceIndex).ext.get(11).i,
                DeviceStore.getItem(deviceIndex).ext.get(10).i,
                DeviceStore.getItem(deviceIndex).ext.get(12).i,
                listItem.idCode[0].byteValue(),listItem.idCode[1].byteValue(),listItem.idCode[2].byteValue() );
        ViewAnimator.animate(rightImg)
                .rotation(360f)
                .duration(1000L)//设置动画时长
                .interpolator(new LinearInterpolator())//设置插值器
                .repeatCount(-1)//重复次数
                //开始动画
                .start();


        // A matching reply cancels this through cancelTimer. Otherwise, after 3000 ms the error
        // toast shows and the dialog closes.
        CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                Toasty.error(getActivity(), getString(R.string.lianjiechaoshi),0,true).show();
                dismiss();
            }
        },3000);
    }
    private Timer timer;
    private long lastTime;
    /**
     * Set on the first match so that repeated replies are ignored.
     */
    private boolean matched=false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        Deal.reset();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }

    }
    @Override
    protected void onBackKey() {

    }

    @Override
    protected void onDialogDismiss() {

    }
    public void onDataReceived(String str){
        Log.i("穿戴智能","弹窗数据:"+str);
        // Fields 2 to 10 and field 12 become the ten bytes; fields 0, 1 and 11 are skipped. A
        // message with fewer than 13 fields throws ArrayIndexOutOfBoundsException, and a field
        // that is not a decimal in -128..127 throws NumberFormatException.
        String[] data_arrs = str.split(":");
        Byte[] dataByte= {
                Byte.parseByte(data_arrs[2])
                ,Byte.parseByte(data_arrs[3])
                ,Byte.parseByte(data_arrs[4])
                ,Byte.parseByte(data_arrs[5])
                ,Byte.parseByte(data_arrs[6])
                ,Byte.parseByte(data_arrs[7])
                ,Byte.parseByte(data_arrs[8])
                ,Byte.parseByte(data_arrs[9])
                ,Byte.parseByte(data_arrs[10])
                ,Byte.parseByte(data_arrs[12])};
        Log.i("穿戴智能","data:"+dataByte[0]+":"+dataByte[1]+":"+dataByte[2]+":"+dataByte[3]+":"+dataByte[4]+" pair id:"+listItem.idCode[0]+":"+listItem.idCode[1]+":"+listItem.idCode[2]);

        if(!matched){
            // A reply matches when byte 0 is 0, bytes 1 to 3 equal the requested id and byte 4 is
            // 90. For example, "a:b:0:12:34:56:90:1:2:3:4:c:7" with id 12,34,56 gives
            // {0,12,34,56,90,1,2,3,4,7} and matches.
            if(dataByte[0]==0&&Objects.equals(listItem.idCode[0], dataByte[1])
                    &&Objects.equals(listItem.idCode[1], dataByte[2])
                    &&Objects.equals(listItem.idCode[2], dataByte[3])
                    &&dataByte[4]==90){
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                CancellableDelayScheduler.getInstance().cancelTimer();
                int tempSelected=-1;
                // Stored entries keep the whole reply, so their idCode[1..3] hold the id. An entry
                // with that id is replaced rather than duplicated, and the last one wins if
                // several match.
                if(DeviceStore.getItem(deviceIndex).integerList.size()>0){
                    for (int i = 0; i < DeviceStore.getItem(deviceIndex).integerList.size(); i++) {
                        if(Objects.equals(DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[1], dataByte[1])
                                &&Objects.equals(DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[2], dataByte[2])
                                &&Objects.equals(DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[3], dataByte[3])){
                            tempSelected=i;
                        }
                    }
                }
                if(tempSelected!=-1){
                    DeviceStore.getItem(deviceIndex).integerList.set(tempSelected,new ListItemBean());//设置
                    Log.i("解码","设置新的");
                }else{
                    DeviceStore.getItem(deviceIndex).integerList.add(new ListItemBean());//添加一个
                    Log.i("解码","添加新的");
                    tempSelected=DeviceStore.getItem(deviceIndex).integerList.size()-1;
                }
                DeviceStore.getItem(deviceIndex).integerList.get(tempSelected).idCode= dataByte;
                DeviceStore.save();
                Toasty.success(getDialog().getContext(), getString(R.string.duimachenggong), 0,true).show();
                // Bytes 5 to 8, {1,2,3,4} in the example above, are the payload posted to
                // subscribers.
                byte[] data=new byte[]{dataByte[5],dataByte[6],dataByte[7],dataByte[8]};
                //发送这个信号
                EventBus.getDefault().post(new RawDataHolder(data));
                dismiss();
                matched=true;
            }
        }
    }
}
