/*
 * Handles the PC-list response for the info detail screen: it stores the list on the activity,
 * checks that it is usable, resets the four PC groups and starts latency measurement over the
 * list. The activity's ispType decides the empty case: with a specific operator it sets ispType to
 * 0 and requests again, with ispType 0 it stops with a toast. PingTimeTask reports back through
 * the activity's onPingFinished.
 */
package app.info;

import android.widget.Toast;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.ui.PingTimeTask;

import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.http.model.PCModel;
import com.calnelor.zennorio.main.info.InfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PcListCallback extends BaseCallback {

    public final InfoDetailActivity activity;

    public PcListCallback(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        PCModel pcModel = (PCModel) response;
        // The list is replaced, not merged, so each response overwrites the previous one.
        activity.pcList = pcModel.data.obnoDexBeanList;
        //检测PC列表是否为空
        if (activity.pcList.size() > 0) {
            // A non-empty list counts as usable only if at least one PC has a non-null, non-empty
            // IP list; the loop stops at the first such PC.
            boolean hasIp = false;
            //循环PC列表
            for (int i = 0; i < activity.pcList.size(); i++) {
                //检查IP列表是否有数据
                if (activity.pcList.get(i).getPcIPList() != null && activity.pcList.get(i).getPcIPList().size() > 0) {
                    hasIp = true;
                    break;
                }
            }
            if (!hasIp) {
                Toast.makeText(activity, "IP List is null", Toast.LENGTH_SHORT).show();
                activity.dismissLoading();
                return;
            }
        }
        else if (activity.ispType == 0) {
            //提示PC是空的
            Toast.makeText(activity, "PC List is null", Toast.LENGTH_SHORT).show();
            activity.dismissLoading();
            return;
        }
        else {
            //重置当前网络
            activity.ispType = 0;
            //重新请求PC列表, 之后继续往下执行
            InfoDetailActivity.requestPcList(activity);
        }
        //还原为默认
        List<PCBean> firstPcGroup = activity.firstPcGroup;
        // Reached with a usable list, or just after the retry is sent for an empty list, in which
        // case pinging still runs over the current empty list.
        if (firstPcGroup == null) {
            activity.firstPcGroup = new ArrayList<>();
        } else {
            firstPcGroup.clear();
        }
        List<PCBean> secondPcGroup = activity.secondPcGroup;
        if (secondPcGroup == null) {
            activity.secondPcGroup = new ArrayList<>();
        } else {
            secondPcGroup.clear();
        }
        List<PCBean> thirdPcGroup = activity.thirdPcGroup;
        if (thirdPcGroup == null) {
            activity.thirdPcGroup = new ArrayList<>();
        } else {
            thirdPcGroup.clear();
        }
        List<PCBean> fourthPcGroup = activity.fourthPcGroup;
        if (fourthPcGroup == null) {
            activity.fourthPcGroup = new ArrayList<>();
        } else {
            fourthPcGroup.clear();
        }
        //进行PC Ping时延
        PingTimeTask task = new PingTimeTask();
        task.callback = (result) ->{
            activity.onPingFinished(result);
        };
        // The PC list is passed as the single element of the task's array argument.
        task.execute(new List[]{activity.pcList});
    }


    @Override
    public void onError( ApiError error) {
        activity.dismissLoading();
        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
    }
}
