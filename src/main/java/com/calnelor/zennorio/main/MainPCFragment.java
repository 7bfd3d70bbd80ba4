/*
 * Shows one cloud PC's picture, specs, ping, queue length and start status, and lets the user
 * start a PC session or open a chooser for another PC. On resume, when ObjectCopier's reload flag
 * is set, a spinner is shown and the pool list is requested with a PCListCallback.
 * classifyPCsByPing buckets pcList by ping into selectableList and sends a queue request. The
 * SocketPCQueueModel event picks the shortest queue as smartPC and resolves a manual pick stored
 * under user_select_pc_pool_id. Chooser results and EventBus queue events update pcBusy, the
 * status button and selectedPC, which onClick hands to GameQueueManager with gameID 0.
 */
package com.calnelor.zennorio.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.ui.ObjectCopier;
import app.net.packet.GameUtils;
import app.event.SwitchCancelEvent;
import app.event.QueueUpdateEvent;
import app.net.api.ApiClient;
import app.zennorio.gamequeue.GameQueueManager;
import app.zennorio.gamequeue.GameQueueWindow;
import app.cloud.core.request.PCListCallback;
import app.cloud.core.request.PCStatusCallback;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.socket.response.SocketPCQueueModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.util.List;

public class MainPCFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Last PC returned by the chooser. When showing it needs a new queue entry first, it waits
     * here until a QueueUpdateEvent shows and clears it or a SwitchCancelEvent drops it.
     */
    public PCBean newPC;
    public boolean resumed = false;
    /**
     * True while the PC session is queued, running or restarting (status codes 1 to 3). While
     * true, the status button does nothing and a chooser result for another pool queues for that
     * pool instead of just being shown.
     */
    public boolean pcBusy = false;
    /**
     * The list fields are not created in this class and must be set before classifyPCsByPing or
     * the queue event runs; the three ping lists and selectableList are only appended to here.
     */
    public List<PCBean> pcList;
    public List<PCBean> lowPingList;
    public List<PCBean> midPingList;
    public List<PCBean> highPingList;
    public List<PCBean> selectableList;
    /**
     * Shortest-queue pick from queue events; it is kept between events, so each new pass starts by
     * comparing against it.
     */
    public PCBean smartPC;
    public PCBean selectedPC;
    /**
     * Network type sent with every pool request and to the chooser; the chooser's backIPS 0, 1 and
     * 2 map to 1, 2 and 3, and anything else maps to 0.
     */
    public int ispType;
    /**
     * Manual pick read from the user_select_pc_pool_id preference; empty means smart selection.
     */
    public String selectedPoolId;

    public Group selectGroup;
    public TextView currentSelectText;

    public ImageView pcPicView;
    public TextView pcNameText;
    public TextView delayText;
    public TextView lineText;
    public TextView areaText;
    public TextView systemText;
    public TextView cpuText;
    public TextView gpuText;
    public TextView memoryText;
    public TextView statusText;

    /**
     * Chooser result: 0 smart, 1 manual. -1 means no result yet, and then the queue handler leaves
     * the selection label alone.
     */
    public int selectType = -1;
    /**
     * Lets the pool check at the end of the queue handler run only on the first queue event.
     */
    public boolean firstLoad = true;

    public ActivityResultLauncher<Intent> pcSelectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A result with no data Intent changes nothing, not even ispType.
                    if (result.getData() != null) {
                        newPC = (PCBean) result.getData().getSerializableExtra("newPC");
                        // A missing extra reads as 0, so a result without backIPS sets ispType to
                        // 1.
                        int backIPS = result.getData().getIntExtra("backIPS", 0);
                        switch (backIPS) {
                            case 0:
                                ispType = 1;
                                break;
                            case 1:
                                ispType = 2;
                                break;
                            case 2:
                                ispType = 3;
                                break;
                            default:
                                ispType = 0;
                                break;
                        }
                        if (newPC != null) {
                            selectType = result.getData().getIntExtra("SelectType", -1);
                            // Re-read so the manual-pick lookup in the queue handler uses the
                            // preference as it is now.
                            selectedPoolId = GameUtils.getPrefString(requireActivity(), "user_select_pc_pool_id", "");
                            Log.e("MainPCFragment", "selectType" + selectType);
                            // queryPCStatus calls the listener synchronously, so pcBusy is already
                            // updated when the pool comparison below runs. If no PC session is in
                            // the queue window, the listener is not called and pcBusy keeps its
                            // old value.
                            queryPCStatus(status -> {
                                        switch (status) {
                                            case 1:
                                                pcBusy = true;
                                                statusText.setText(getString(R.string.pc_line));
                                                break;
                                            case 2:
                                                pcBusy = true;
                                                statusText.setText(getString(R.string.pc_running));
                                                break;
                                            case 3:
                                                pcBusy = true;
                                                statusText.setText(getString(R.string.restart_ing));
                                                break;
                                            case 0:
                                            default:
                                                pcBusy = false;
                                                statusText.setText(getString(R.string.pc_start));
                                                break;

                                        }
                                    }
                            );
                            String selectTypeStr;
                            switch (selectType) {
                                case 0:
                                    selectTypeStr = "当前选择：智能选择";
                                    break;
                                case 1:
                                    selectTypeStr = "当前选择：手动选择";
                                    break;
                                default:
                                    selectTypeStr = "当前选择：未知";
                                    break;
                            }
                            currentSelectText.setText(selectTypeStr);
                            // With the same pool as the current queue entry, only the display
                            // changes. With a different pool while busy, GameQueueManager is asked
                            // to queue for the new pool, and selectedPC stays as it was until a
                            // QueueUpdateEvent applies newPC.
                            if (newPC.getPoolId().equals(GameQueueManager.instance.getPoolId())) {
                                selectedPC = newPC;
                                showPC(selectedPC);
                            } else {
                                if (pcBusy) {
                                    GameBean gameBean = new GameBean();
                                    gameBean.gameID = 0;
                                    gameBean.poolId = newPC.getPoolId();
                                    GameQueueManager.instance.enterGame(activity, gameBean);
                                } else {
                                    selectedPC = newPC;
                                    showPC(selectedPC);
                                }
                            }
                        }

                    }
                }
            });

    public static void requestPCStatus(MainPCFragment fragment) {
        // Requests the pool with type 1 and the fragment's current ispType, handing the reply to a
        // PCStatusCallback built on the fragment.
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getPcPool(1, fragment.ispType).enqueue(new PCStatusCallback(fragment));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_pc, container, false);

        selectGroup = rootView.findViewById(R.id.id_select_group);
        rootView.findViewById(R.id.id_pc_change).setOnClickListener(this);
        currentSelectText = rootView.findViewById(R.id.id_current_select);

        pcPicView = rootView.findViewById(R.id.id_pc_pic);
        pcNameText = rootView.findViewById(R.id.id_pc_name);
        delayText = rootView.findViewById(R.id.id_delay);
        lineText = rootView.findViewById(R.id.id_line);

        areaText = rootView.findViewById(R.id.pc_area);
        systemText = rootView.findViewById(R.id.pc_system);
        cpuText = rootView.findViewById(R.id.pc_cpu);
        gpuText = rootView.findViewById(R.id.pc_gpu);
        memoryText = rootView.findViewById(R.id.pc_memory);

        statusText = rootView.findViewById(R.id.id_pc_status);
        statusText.setOnClickListener(this);

        //初始选择
        selectedPoolId = GameUtils.getPrefString(requireActivity(), "user_select_pc_pool_id", "");
        // An empty preference means no manual pick, so the label starts as smart selection until a
        // chooser result or queue event changes it.
        if (TextUtils.isEmpty(selectedPoolId)) {
            currentSelectText.setText("当前选择：智能选择");
        } else {
            currentSelectText.setText("当前选择：手动选择");
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while visible, so events also
        // arrive while paused; the queue handler checks resumed for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the reload flag so the next onResume fetches the pool list again.
        ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Queue events arriving after this only close the spinner.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Log.e("MainPCFragment", "isNeedLoadObnoDexDada:" + ObjectCopier.INSTANCE.isNeedLoadObnoDexDada());
        // The spinner is closed by the dismissLoading() calls in the list and queue handlers below.
        if (ObjectCopier.INSTANCE.isNeedLoadObnoDexDada()) {
            // Runs only when the flag is set; otherwise the last shown PC stays and no request is
            // made.
            showLoading("请稍等……");
            ApiClient.InstanceHolder.INSTANCE.getAppApi().getPcPool(1, ispType)
                    .enqueue(new PCListCallback(this));
        }
    }

    /**
     * Walks the pcList field and puts each PC with a known ping into the first bucket whose
     * threshold it is below: under level 1 goes to low, under level 2 to mid, otherwise high. PCs
     * without a ping are skipped. Only the best non-empty bucket becomes selectableList; for
     * example, no low PCs but two mid ones makes those two the candidates. Nothing is cleared
     * first, so each call adds to what earlier calls left.
     */
    public void classifyPCsByPing(List<PCBean> pcList) {
        for (int i = 0; i < this.pcList.size(); i++) {
            PCBean bean = this.pcList.get(i);
            if (bean.getMinPingTime() != null) {
                if (bean.getMinPingTime().compareTo(
                        ObjectCopier.INSTANCE.getPingByLevel(1)
                ) < 0) {
                    lowPingList.add(bean);
                } else if (bean.getMinPingTime().compareTo(
                        ObjectCopier.INSTANCE.getPingByLevel(2)
                ) < 0) {
                    midPingList.add(bean);
                } else {
                    highPingList.add(bean);
                }
            }
        }
        GameUtils.sendPcQueueRequest();
        if (lowPingList.size() > 0) {
            selectableList.addAll(lowPingList);
        } else if (midPingList.size() > 0) {
            selectableList.addAll(midPingList);
        } else {
            selectableList.addAll(highPingList);
        }
        dismissLoading();//关掉转圈菊花
    }

    /**
     * Running minimum for pickNearestPC. It is kept between calls, so a later pass replaces it
     * only with a strictly lower ping.
     */
    public PCBean minPingPC = null;
    public BigDecimal minPingTime = null;

    /**
     * Picks the lowest-ping PC from pcList, with the first one winning on ties, and shows the
     * manual pick instead when its pool id is in pcList. The fallback to minPingPC happens only
     * while selectedPC is still null, so an earlier selection stays when the stored pool id is not
     * listed.
     */
    public void pickNearestPC(List<PCBean> pcList) {
        for (int i = 0; i < this.pcList.size(); i++) {
            PCBean bean = this.pcList.get(i);
            if (bean.getMinPingTime() != null) {
                if (minPingTime == null) {
                    minPingTime = bean.getMinPingTime();
                    minPingPC = bean;
                } else {
                    if (minPingTime.compareTo(bean.getMinPingTime()) > 0) {
                        minPingTime = bean.getMinPingTime();
                        minPingPC = bean;
                    }
                }
            }
        }
        //手选优先级较高
        if (!TextUtils.isEmpty(selectedPoolId)) {
            for (PCBean bean : this.pcList) {
                if (bean.getPoolId().equals(selectedPoolId)) {
                    selectedPC = bean;
                    break;
                }
            }
            if (selectedPC == null) {
                selectedPC = minPingPC;
            }
        } else {
            selectedPC = minPingPC;
        }

        showPC(selectedPC);
        dismissLoading();//关掉转圈菊花
    }

    /**
     * 根据队列长度筛选智能选择云电脑
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketPCQueueModel event) {
        // Ignored while not resumed, but the spinner from onResume is still closed.
        if (!resumed) {
            dismissLoading();//关掉转圈菊花
            return;
        }
        SocketPCQueueModel.SocketPCQueueBeans data = event.mData;
        if (data != null && data.pcQueues != null && data.pcQueues.size() > 0) {
            for (int i = 0; i < event.mData.pcQueues.size(); i++) {
                SocketPCQueueModel.SocketPCQueueBean bean = event.mData.pcQueues.get(i);
                // Each socket entry is passed together with selectableList to
                // ObjectCopier.setQueueLen before the candidates' getQueueLen values are compared
                // below.
                ObjectCopier.INSTANCE.setQueueLen(bean, selectableList);
            }
        }

        //选择排队最短的
        for (PCBean b : selectableList) {
            // smartPC is not reset, so the scan starts from the previous pick. A negative queue
            // length counts as unknown: such a pick is replaced by the next PC whatever its
            // length, and a PC with a negative length never replaces a known one. For example,
            // lengths -1, 4, 2 give -1, then 4, then 2, and equal lengths keep the earlier PC.
            if (null == smartPC) {
                smartPC = b;
            } else {
                if (smartPC.getQueueLen() < 0) {
                    smartPC = b;
                } else {
                    if (smartPC.getQueueLen() > b.getQueueLen() && b.getQueueLen() >= 0) {
                        smartPC = b;
                    }
                }
            }
        }

        // A manual pick is looked up in the full pcList, not only among the ping-filtered
        // candidates.
        if (!TextUtils.isEmpty(selectedPoolId)) {
            // A PC shown from an earlier pass must not count as found.
            selectedPC = null;
            //先查list中是否有手选的ID
            for (PCBean selectedBean : pcList) {
                if (selectedBean.getPoolId().equals(selectedPoolId)) {
                    selectedPC = selectedBean;
                    break;
                }
            }

            //未在列表中找到
            if (selectedPC == null) {
                //清除已选的poolID
                GameUtils.savePrefString(requireActivity(), "user_select_pc_pool_id", "");
                // The stored pick is no longer listed, so the preference is cleared and the
                // shortest-queue PC is shown instead.
                selectedPC = smartPC;
            } else {
                //否则显示获取其队列信息
                // The manual pick may not be in selectableList, which setQueueLen was given, so
                // its length is copied from the socket data directly.
                if (data != null && data.pcQueues != null && data.pcQueues.size() > 0) {
                    for (int i = 0; i < event.mData.pcQueues.size(); i++) {
                        SocketPCQueueModel.SocketPCQueueBean bean = event.mData.pcQueues.get(i);
                        if (bean.poolID.equals(selectedPC.getPoolId())) {
                            selectedPC.setQueueLen(bean.queueLen);
                            break;
                        }
                    }
                }
            }
        } else {
            //未手选智能选择排队最短的
            selectedPC = smartPC;
        }

        showPC(selectedPC);
        // On the first queue event only: if a queue entry exists for a different pool than the
        // shown PC, its status is not this PC's, so the button is reset to the start state.
        if (firstLoad) {
            firstLoad = false;
            //此次选择的ID与进入游戏前选择的poolID不一样
            if (!TextUtils.isEmpty(GameQueueManager.instance.getPoolId()) && selectedPC != null
                    && !selectedPC.getPoolId().equals(GameQueueManager.instance.getPoolId())) {
                pcBusy = false;
                statusText.setText(getString(R.string.pc_start));
            }
        }
        dismissLoading();//关掉转圈菊花
    }

    /**
     * Maps GameQueueWindow's queueStatus to the codes used by applyPCStatus: 1 stays 1, 10 or 3
     * become 2, 5 becomes 3, and anything else becomes 0. The listener is called only when the
     * window holds a game with gameID 0, the id onClick uses for PC sessions; otherwise nothing
     * happens.
     */
    public final void queryPCStatus(PCStatusListener listener) {
        if (listener != null && GameQueueWindow.getInstance().game != null
                && GameQueueWindow.getInstance().game.gameID == 0) {
            if (GameQueueWindow.getInstance().queueStatus == 1) {
                listener.onStatusChanged(1);
            } else if (GameQueueWindow.getInstance().queueStatus == 10
                    || GameQueueWindow.getInstance().queueStatus == 3) {
                listener.onStatusChanged(2);
            } else if (GameQueueWindow.getInstance().queueStatus == 5) {
                listener.onStatusChanged(3);
            } else {
                listener.onStatusChanged(0);
            }
        }
    }

    /**
     * Fills the detail views from the bean; null is ignored and leaves the previous PC on screen.
     * Without PC info, the spec texts keep their old values, while the delay text is cleared when
     * there is no ping. Only logged-in users see the queue length.
     */
    public final void showPC(PCBean bean) {
        if (bean != null) {
            Glide.with(activity).load(bean.getPcUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtil.dpToPx(activity, 3f)))).into(pcPicView);
            pcNameText.setText(bean.getName());
            areaText.setText(bean.getLocation());

            if (bean.getPcInfo() != null) {
                memoryText.setText(bean.getPcInfo().getRam());
                cpuText.setText(bean.getPcInfo().getCpu());
                gpuText.setText(bean.getPcInfo().getGpu());
                systemText.setText(bean.getPcInfo().getOs());
            }

            if (bean.getMinPingTime() != null) {
                delayText.setText(getString(R.string.ms, bean.getMinPingTime().toString()));
            } else {
                delayText.setText("");
            }

            if (GameUtils.isLoggedIn(requireActivity())) {
                lineText.setText(getString(R.string.pc_line_number_with_login, bean.getQueueLen()));
            } else {
                lineText.setText(getString(R.string.pc_line_number_without_login));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_pc_change:
                // The chooser gets the current PC, the shortest-queue PC and the network type; its
                // result comes back through pcSelectLauncher.
                Intent intent = new Intent(activity, PCSelectActivity.class);
                intent.putExtra("PC", selectedPC);//当前选中云电脑
                intent.putExtra("SmartPC", smartPC);//排队最短
                intent.putExtra("ISP", ispType);//默认网络
                intent.putExtra("currentPCType", 1);
                pcSelectLauncher.launch(intent);
                break;
            case R.id.id_pc_status:
                // Busy means a session is already queued, running or restarting, so a tap does
                // nothing.
                if (pcBusy) {
                    return;
                } else {
                    if (selectedPC == null) {
                        Toast.makeText(requireActivity(), "当前云电脑为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // gameID 0 marks a PC session, which queryPCStatus relies on to report
                        // this queue's status.
                        GameBean gameBean = new GameBean();
                        gameBean.gameID = 0;
                        gameBean.poolId = selectedPC.getPoolId();
                        GameQueueManager.instance.enterGame(activity, gameBean);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchCancelEvent event) {
        // Drops a pending chooser result so the next QueueUpdateEvent does not show it.
        newPC = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueueUpdateEvent event) {
        // Refreshes pcBusy and the button first. Next it updates the selection label, but only
        // once a chooser result has set selectType. Finally it applies a pending newPC once and
        // clears it.
        queryPCStatus(this::applyPCStatus);
        Log.e("MainPCFragment", "changePCStatus");

        if (selectType != -1) {
            String selectTypeStr;
            switch (selectType) {
                case 0:
                    selectTypeStr = "当前选择：智能选择";
                    break;
                case 1:
                    selectTypeStr = "当前选择：手动选择";
                    break;
                default:
                    selectTypeStr = "当前选择：未知";
                    break;
            }
            currentSelectText.setText(selectTypeStr);
        }

        if (newPC != null) {
            selectedPC = newPC;
            newPC = null;
            showPC(selectedPC);
        }
    }

    /**
     * Takes the codes produced by queryPCStatus: 1 to 3 mark the PC busy, while 0 and any unknown
     * code make it startable again.
     */
    public final void applyPCStatus(int status) {
        switch (status) {
            case 1:
                pcBusy = true;
                statusText.setText(getString(R.string.pc_line));
                break;
            case 2:
                pcBusy = true;
                statusText.setText(getString(R.string.pc_running));
                break;
            case 3:
                pcBusy = true;
                statusText.setText(getString(R.string.restart_ing));
                break;
            case 0:
            default:
                pcBusy = false;
                statusText.setText(getString(R.string.pc_start));
                break;
        }
    }

    /**
     * Receives one of the codes 0 to 3 described at queryPCStatus.
     */
    public interface PCStatusListener {
        void onStatusChanged(int status);
    }

}
