/*
 * Shows the settings screen: a status-bar spacer, links to the about and help pages, a fixed web
 * page opened in the browser, the app version, and three single-choice dialogs for delay mode,
 * protocol and language. initViews attaches all the click listeners. Each dialog seeds the shared
 * selectedIndex from DeviceStore, updates it as the user taps options, and writes it back only
 * when the user confirms. The language dialog asks a second time before saving. It then rewrites
 * stored default names through refreshLocalizedNames, switches the locale and restarts the host
 * activity, which must be a CoreActivity.
 */
package com.fenvomex.ruixin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.fenvomex.ruixin.CoreActivity;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.weight.BaseSupportFragment;

import java.util.List;
import java.util.Objects;

public class SettingFragment extends BaseSupportFragment {
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.settingYanLin)
    RelativeLayout settingYanLin;
    @BindView(R.id.tongXinLin)
    RelativeLayout tongXinLin;
    @BindView(R.id.settingLin)
    RelativeLayout settingLin;
    @BindView(R.id.helpLin)
    RelativeLayout helpLin;
    @BindView(R.id.YinLin)
    RelativeLayout YinLin;
    @BindView(R.id.aboutLin)
    RelativeLayout aboutLin;
    @BindView(R.id.numberText)
    TextView numberText;
    /**
     * The pending choice, shared by the delay, protocol and language dialogs. It is reseeded from the stored
     * value every time one of them opens, so a cancelled pick never carries over.
     */
    private int selectedIndex;

    /**
     * The argument bundle stays empty; nothing in this class reads fragment arguments.
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment;
    }

    /**
     * Looks up this app's own PackageInfo by package name with no flags and returns its
     * versionName. If the lookup throws NameNotFoundException, the trace is printed and null is
     * returned, so the version label would read the prefix followed by "null".
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    @Override
    protected void initViews() {
        // The cast assumes the spacer sits inside a LinearLayout. Its height is set to the status
        // bar height so the content below starts under the system bar.
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        barParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(barParams);
        aboutLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(AboutFragment.newInstance());
            }
        });
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        settingYanLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reseeds the pending choice from the stored delay index. Without this, a value
                // picked in an earlier dialog and then cancelled would be saved if the user
                // confirms without tapping.
                selectedIndex = DeviceStore.getInstance().yanChi;
                // The item array's order defines the stored index: the first delay string is 0 and
                // the third is 2, and that index is used as the preselected row.
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("")
                        .setSingleChoiceItems(new CharSequence[]{getString(R.string.s_shezhiyanchi_1), getString(R.string.s_shezhiyanchi_2), getString(R.string.s_shezhiyanchi_3)}, DeviceStore.getInstance().yanChi, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        }).setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Stores the index, persists the store, then restarts BLE scanning
                                // with the same index as its mode. The stored and active modes
                                // therefore match after confirm.
                                DeviceStore.getInstance().yanChi = selectedIndex;
                                DeviceStore.save();
                                BleAdvertiser.getInstance().startScanWithMode(selectedIndex);
                            }
                        }).create();
                // The window is only available after create(). The attributes are changed before
                // show(): 10 dp padding on each side, full width, and height fitted to the
                // content.
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                dialog.show();
            }
        });

        helpLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(HelpFragment.newInstance());
            }
        });

        YinLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开启系统默认的浏览器
                Uri uri = Uri.parse("https://vendor.example/privacy_policy.html");
                // Hands a fixed address to whatever activity handles ACTION_VIEW, normally the
                // default browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        tongXinLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // protocolType is a static field of DeviceStore, not instance state reached
                // through getInstance(), and it seeds the dialog the same way as the delay index.
                selectedIndex = DeviceStore.protocolType;
                // Row 0 is the older protocol entry and row 1 the newer; the row index is stored
                // as protocolType unchanged.
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("")
                        .setSingleChoiceItems(new CharSequence[]{"2019-OLD-TX", "2020-TX"}, DeviceStore.protocolType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // protocolType, headMark and the saved value change only on confirm.
                                selectedIndex = which;
                            }
                        }).setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 selects the old header mark and any other value selects
                                // the new one. Every operation bean built afterwards uses the
                                // chosen header through the static headMark.
                                DeviceStore.protocolType = selectedIndex;
                                if (DeviceStore.protocolType == 0) {
                                    OperationBaseBean.headMark = OperationBaseBean.headMarkOld;
                                } else {
                                    OperationBaseBean.headMark = OperationBaseBean.headMarkNew;
                                }
                                // The protocol type is persisted through its own save call, not
                                // through DeviceStore.save().
                                DeviceStore.saveProtocolType();
                            }
                        }).create();
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                dialog.show();
            }
        });
        settingLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the language choice from the stored index: 0 for the English row, 1 for
                // the Chinese row.
                selectedIndex = DeviceStore.getInstance().languageInt;
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("")
                        .setSingleChoiceItems(new CharSequence[]{"english", "中文"}, DeviceStore.getInstance().languageInt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        }).setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A second confirmation dialog opens after the first closes.
                                // Cancelling it leaves languageInt and all stored names unchanged,
                                // but selectedIndex keeps the pick until the next dialog reseeds
                                // it.
                                AlertDialog languageDialog = new AlertDialog.Builder(activity)
                                        .setTitle(getString(R.string.tab_title_setting_dialog_title))
                                        .setMessage(getString(R.string.tab_title_setting_dialog_message))
                                        .setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // languageInt must be written before
                                                // refreshLocalizedNames runs, because that method
                                                // reads it to choose which direction to rename item
                                                // names.
                                                DeviceStore.getInstance().languageInt = selectedIndex;
                                                DeviceStore.save();
                                                refreshLocalizedNames();
                                                // The library receives the index plus one, so a
                                                // stored 0 is passed as 1 and a stored 1 as 2. The
                                                // activity restart then rebuilds the screens in the
                                                // new locale.
                                                MultiLanguageUtil.getInstance().updateLanguage(DeviceStore.getInstance().languageInt + 1);
                                                ((CoreActivity) activity).reStartActivity();
                                            }
                                        }).create();
                                Window window = languageDialog.getWindow();
                                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F));
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(attributes);
                                languageDialog.show();
                            }
                        }).create();
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F), DisplayUtil.dp2px(getContext(), 10.0F));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                dialog.show();
            }
        });
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // The label is the localized prefix, a space, and the result of getVersionName.
        numberText.setText(getString(R.string.s_dangqianbanben) + " " + getVersionName(getContext()));
    }

    /**
     * Left empty because all setup happens in initViews.
     */
    @Override
    protected void initData() {

    }

    // Switches stored default names between English and Chinese after a language change
    private void refreshLocalizedNames() {
        // Runs only when at least one home group exists, since the first group's name is read
        // directly at index 0.
        if (DeviceStore.getInstance().homeLeftBeen.size() > 0) {
            // Here selectedIndex equals the languageInt just saved: 0 turns the first group's name
            // and the home name from the Chinese default into the English one, any other value
            // turns them back. Names the user changed match neither default and stay as they are.
            if (selectedIndex == 0) {
                if (DeviceStore.getInstance().homeLeftBeen.get(0).name.equals("常用")) {
                    DeviceStore.getInstance().homeLeftBeen.get(0).name = "Staple";
                    DeviceStore.save();
                }
                if (DeviceStore.getInstance().name.equals("示例家居")) {
                    DeviceStore.getInstance().name = "SampleHome";
                    DeviceStore.save();
                }
            } else {
                if (DeviceStore.getInstance().homeLeftBeen.get(0).name.equals("Staple")) {
                    DeviceStore.getInstance().homeLeftBeen.get(0).name = "常用";
                    DeviceStore.save();
                }
                if (DeviceStore.getInstance().name.equals("SampleHome")) {
                    DeviceStore.getInstance().name = "示例家居";
                    DeviceStore.save();
                }
            }

            // Walks every item of every home group and renames those whose name begins with the
            // default label of their type into the other language. The user-written suffix is
            // kept.
            for (int n = 0; n < DeviceStore.getInstance().homeLeftBeen.size(); n++) {
                for (int i = 0; i < DeviceStore.getInstance().homeLeftBeen.get(n).itemList.size(); i++) {
                    String itemNameTran, itemNameType, currentName, currentNameCn;
                    // Maps the item's typeI to four labels: English group form, Chinese group
                    // form, English single form and Chinese single form. Types 10 and 19 share the
                    // same labels. Any type not listed gets four empty strings: contains("") is
                    // true and the prefix "" matches, so the name stays as it was while its
                    // sub-entries are still renamed below.
                    switch (DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).typeI) {
                        case 0:
                            itemNameTran = "Lamp Group";
                            itemNameType = "灯 组";
                            currentName = "Lamp";
                            currentNameCn = "灯";
                            break;
                        case 1:
                            itemNameTran = "Switch Group";
                            itemNameType = "开关 组";
                            currentName = "Switch";
                            currentNameCn = "开关";
                            break;
                        case 2:
                            itemNameTran = "SocketGroup";
                            itemNameType = "插座 组";
                            currentName = "Socket";
                            currentNameCn = "插座";
                            break;
                        case 4:
                            itemNameTran = "Fan Group";
                            itemNameType = "风扇 组";
                            currentName = "Fan";
                            currentNameCn = "风扇";
                            break;
                        case 3:
                            itemNameTran = "Lamp fan Group";
                            itemNameType = "灯扇 组";
                            currentName = "Lamp fan";
                            currentNameCn = "灯扇";
                            break;
                        case 5:
                            itemNameTran = "Air conditioner Group";
                            itemNameType = "空调 组";
                            currentName = "Air conditioner";
                            currentNameCn = "空调";
                            break;
                        case 6:
                            itemNameTran = "Heater Group";
                            itemNameType = "电暖器 组";
                            currentName = "Heater";
                            currentNameCn = "电暖器";
                            break;
                        case 7:
                            itemNameTran = "Tea machine Group";
                            itemNameType = "茶水机 组";
                            currentName = "Tea machine";
                            currentNameCn = "茶水机";
                            break;
                        case 8:
                            itemNameTran = "Toy Group";
                            itemNameType = "玩具 组";
                            currentName = "Toy";
                            currentNameCn = "玩具";
                            break;
                        case 9:
                            itemNameTran = "Rice cooker Group";
                            itemNameType = "电饭煲 组";
                            currentName = "Rice cooker";
                            currentNameCn = "电饭煲";
                            break;
                        case 10:
                            itemNameTran = "Humidifier Group";
                            itemNameType = "加湿器 组";
                            currentName = "Humidifier";
                            currentNameCn = "加湿器";
                            break;
                        case 19:
                            itemNameTran = "Humidifier Group";
                            itemNameType = "加湿器 组";
                            currentName = "Humidifier";
                            currentNameCn = "加湿器";
                            break;

                        case 11:
                            itemNameTran = "Phone Lamp Group";
                            itemNameType = "灯控 组";
                            currentName = "Phone Lamp";
                            currentNameCn = "灯控";
                            break;
                        case 12:
                            itemNameTran = "Smart Lamp Group";
                            itemNameType = "智灯 组";
                            currentName = "Smart Lamp";
                            currentNameCn = "智灯";
                            break;
                        case 15:
                            itemNameTran = "Warm house Group";
                            itemNameType = "暖宫带 组";
                            currentName = "Warm house";
                            currentNameCn = "暖宫带";
                            break;
                        case 16:
                            itemNameTran = "Bath master Group";
                            itemNameType = "浴霸 组";
                            currentName = "Bath master";
                            currentNameCn = "浴霸";
                            break;
                        default:
                            itemNameTran = "";
                            itemNameType = "";
                            currentName = "";
                            currentNameCn = "";
                            break;
                    }
                    // With languageInt 0 the Chinese prefix is replaced by the English one;
                    // otherwise the English prefix is replaced by the Chinese one.
                    if (DeviceStore.getInstance().languageInt == 0) {
                        // The group form is tested before the single form because every group
                        // label begins with the single label. For "Lamp Group 2" switched to
                        // Chinese, testing "Lamp" first would keep the English word "Group". A
                        // name that only contains the label further in keeps its text but still
                        // reaches the sub-entry step.
                        if (DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.contains(itemNameType)) {
                            if (Objects.equals(DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(0, itemNameType.length()), itemNameType)) {
                                DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name = itemNameTran + DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(itemNameType.length());
                            }
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.contains(currentNameCn)) {
                            if (Objects.equals(DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(0, currentNameCn.length()), currentNameCn)) {
                                DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name = currentName + DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(currentNameCn.length());
                            }
                        } else {
                            // Skips the sub-entry step for items whose name holds neither label.
                            continue;
                        }
                    } else {
                        if (DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.contains(itemNameTran)) {
                            if (Objects.equals(DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(0, itemNameTran.length()), itemNameTran)) {
                                DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name = itemNameType + DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(itemNameTran.length());
                            }
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.contains(currentName)) {
                            if (Objects.equals(DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(0, currentName.length()), currentName)) {
                                DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name = currentNameCn + DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name.substring(currentName.length());
                            }
                        } else {
                            continue;
                        }
                    }
                    // Each sub-entry name is rebuilt from the item's current name plus the text
                    // from its last colon onward. For example, with the item renamed to "Lamp 3",
                    // the entry "灯 3:1" becomes "Lamp 3:1".
                    List<ListItemBean> list = DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).integerList;
                    if (list.size() > 0) {
                        for (int deFaultList = 0; deFaultList < list.size(); deFaultList++) {
                            int index = list.get(deFaultList).nameString.lastIndexOf(":");
                            // Entries without a colon are left unchanged, since there is no suffix
                            // to keep.
                            if (index != -1) {
                                try {
                                    String endName = list.get(deFaultList).nameString.substring(index, list.get(deFaultList).nameString.length());
                                    list.get(deFaultList).nameString = DeviceStore.getInstance().homeLeftBeen.get(n).itemList.get(i).name + endName;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // One final save persists all item and sub-entry renames made in the loop; the earlier
            // saves cover only the two top-level names.
            DeviceStore.save();
        }
    }
}
