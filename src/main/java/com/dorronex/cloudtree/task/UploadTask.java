/*
 * Runs a background upload queue of feed groups, where each group is a feed to publish or edit
 * plus image and video files to attach to it. Groups enter newDataGroup, startUploadTask stages
 * them in waitDataGroup, and queueUploadTask moves them into workDataGroup, counts the pending
 * files and submits compression jobs. A single-thread scheduled tick, started by the network
 * callbacks, sends one request per run: it creates or edits the feed of a group not yet created,
 * or appends that group's next pending file. It then sets the uploading flag, and the matching
 * success or fail callback clears it. Shared static state is guarded by the workDataGroup monitor,
 * progress and failures go out as local broadcasts, and the queue can be saved to and restored
 * from preferences JSON.
 */
package com.dorronex.cloudtree.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.entity.UploadDataEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.MD5;
import com.dorronex.cloudtree.util.SharePreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.bither.util.NativeUtil;

public class UploadTask {
    /**
     * Read on every tick, where only 0 matters: it stops dispatch. Each setter except
     * onNoConnection restarts the scheduler.
     */
    private static int NET_WORK_TYPE = 2;// 0:无网络,1:数据网络,2:wifi网络
    /**
     * True while a publish, edit or append request is outstanding, and the tick returns at once
     * while it is set, so at most one request is in flight. It is cleared by every success and
     * fail callback and by startMainwork and endMainwork.
     */
    private static boolean uploading = false;
    /**
     * Entry list: callers and readUploadingList add groups here, and startUploadTask moves them
     * on.
     */
    public static ArrayList<UploadDataEntity> newDataGroup = new ArrayList<UploadDataEntity>();
    /**
     * Holds groups between startUploadTask and queueUploadTask. The tick calls queueUploadTask
     * only once workDataGroup is empty and this list is not.
     */
    private static ArrayList<UploadDataEntity> waitDataGroup = new ArrayList<UploadDataEntity>();
    /**
     * Groups of the current batch. This list is also the monitor that guards all of the shared
     * static state.
     */
    public static ArrayList<UploadDataEntity> workDataGroup = new ArrayList<UploadDataEntity>();
    /**
     * Groups given up on. saveUploadingList merges them back in so they are persisted.
     */
    public static ArrayList<UploadDataEntity> failDataGroup = new ArrayList<UploadDataEntity>();
    /**
     * Copied into each group's maxTryCount on restore, and each create or edit dispatch decrements
     * it.
     */
    public static final int ALLOW_TRY_COUNT = 5;// 允许总尝试次数
    /**
     * Caps a group's totalFailedTimes across create and edit failures. A group that reaches it is
     * dropped without going to failDataGroup, and restore discards it.
     */
    private static final int ALLOW_TRY_TIMES = 25;// 允许尝试次数

    /**
     * Number of not yet uploaded files in the batch, counted by queueUploadTask.
     */
    private static int totalTaskNum = 0;
    /**
     * Successful appends since the batch was queued.
     */
    private static int uploadNum = 0;
    /**
     * Number of groups at queue time, sent with completion broadcasts.
     */
    private static int feedcount = 0;
    /**
     * File of the outstanding append; the callbacks act on it and on uploadingGroup.
     */
    public static FilePathEntity uploadingFile = null;
    public static UploadDataEntity uploadingGroup = null;
    /**
     * Groups failed in the current batch. It is reset at queue time and in startMainwork, and
     * recounted by notifyFailedinfo().
     */
    private static int failedNum = 0;

    private static final int TICK_INTERVAL = 1;// 执行周期，单位秒
    private static ScheduledExecutorService newScheduledThreadPool = null;
    private static Gson gson;
    private static boolean notifyDisconnected = false;
    public static final String BOARDCAST_UPLOAD_PROGRESS = "BOARDCAST_UPLOAD_PROGRESS";
    public static final String BOARDCAST_UPLOAD_COMPLETE = "BOARDCAST_UPLOAD_COMPLETE";
    public static final String BOARDCAST_UPLOAD_FAILED = "BOARDCAST_UPLOAD_FAILED";
    public static final String PROGRESS = "progress";
    public static final String FAILEDNUM = "failedNum";
    public static final String COMPLETEUPLOAD = "completeUpload";

    /**
     * Created lazily with two threads by queueUploadTask, and shut down by the tick when
     * workDataGroup empties.
     */
    private static ExecutorService compressService = null;// 图片压缩任务

    public static void setCompleteUpload() {
        synchronized (workDataGroup) {
            // Marks the current file done without touching counters or broadcasting anything.
            if (uploadingFile != null)
                uploadingFile.setCompleteUpload(true);
        }
    }

    public static void startUploadTask() {
        synchronized (workDataGroup) {
            LogUtil.d("TREE_BASE", "startUploadTask--->");
            // Only stages the groups; the upload starts when a running tick sees an empty work
            // list and calls queueUploadTask.
            waitDataGroup.addAll(newDataGroup);
            newDataGroup.clear();
        }

    }

    public static void createFeedSuccess(String pubtime, String feedId) {
        synchronized (workDataGroup) {
            // The pubtime match stops a reply for some other group from setting this group's feed
            // id. With the id set, the tick goes on to append this group's files.
            if (uploadingGroup != null && uploadingGroup.isCreateed && pubtime.equals(uploadingGroup.pubtime)) {
                uploadingGroup.feedId = feedId;
            }
            // A batch whose only group has no pending files ends with the feed itself, so the list
            // is cleared and 100% is broadcast with the completion flag.
            if (totalTaskNum == 0 && workDataGroup.size() == 1) {
                workDataGroup.clear();
                Intent intent = new Intent(BOARDCAST_UPLOAD_PROGRESS);
                intent.putExtra(PROGRESS, 100);
                intent.putExtra(COMPLETEUPLOAD, true);
                intent.putExtra("feedCount", feedcount);
                LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
            }
            // Released even when pubtime does not match, so the tick is never left blocked.
            uploading = false;
        }
    }

    public static void createFeedFail(String pubtime) {
        synchronized (workDataGroup) {
            if (uploadingGroup != null && uploadingGroup.isCreateed && pubtime.equals(uploadingGroup.pubtime)) {
                // Resetting isCreateed makes the tick retry creation. For example, with
                // maxTryCount 5, each dispatch decrements it, so the fifth failure finds 0 and
                // moves the group to failDataGroup.
                uploadingGroup.isCreateed = false;
                uploadingGroup.totalFailedTimes++;
                // The global cap is checked first and drops the group outright.
                if (uploadingGroup.totalFailedTimes >= ALLOW_TRY_TIMES) {
                    failedNum++;
                    workDataGroup.remove(uploadingGroup);
                } else if (uploadingGroup.maxTryCount <= 0) {
                    failedNum++;
                    failDataGroup.add(uploadingGroup);
                    workDataGroup.remove(uploadingGroup);
                }
                // Failures are broadcast only once the work list is empty, giving one notice per
                // batch.
                if (failedNum > 0 && workDataGroup.size() == 0) {
                    notifyFailedinfo(failedNum);
                }
                uploadingGroup = null;
                uploadingFile = null;
            }
            uploading = false;
        }
    }

    public static void editFeedSuccess(String feedId) {
        synchronized (workDataGroup) {
            // Completes the batch in the same way as createFeedSuccess, and also refreshes the
            // space of the current group.
            if (totalTaskNum == 0 && workDataGroup.size() == 1) {
                workDataGroup.clear();
                Intent intent = new Intent(BOARDCAST_UPLOAD_PROGRESS);
                intent.putExtra(PROGRESS, 100);
                intent.putExtra(COMPLETEUPLOAD, true);
                intent.putExtra("feedCount", feedcount);
                LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
                Space.refreshSpaceList(Long.parseLong(uploadingGroup.spaceId));
            }
            uploading = false;
        }
    }

    public static void editFeedFail(String feedId) {
        synchronized (workDataGroup) {
            // Matched by feedId rather than pubtime, because an edited feed already has an id. The
            // retry rules are the same as for creation.
            if (uploadingGroup != null && uploadingGroup.isCreateed && feedId.equals(uploadingGroup.feedId)) {
                uploadingGroup.isCreateed = false;
                uploadingGroup.totalFailedTimes++;
                if (uploadingGroup.totalFailedTimes >= ALLOW_TRY_TIMES) {
                    failedNum++;
                    workDataGroup.remove(uploadingGroup);
                } else if (uploadingGroup.maxTryCount <= 0) {
                    failedNum++;
                    failDataGroup.add(uploadingGroup);
                    workDataGroup.remove(uploadingGroup);
                }
                if (failedNum > 0 && workDataGroup.size() == 0) {
                    notifyFailedinfo(failedNum);
                }
                uploadingGroup = null;
                uploadingFile = null;
            }
            uploading = false;
        }
    }

    public static void appendFeedSuccess() {
        synchronized (workDataGroup) {
            try {
                // Marks the file done, records the upload in preferences keyed by the MD5 of the
                // source path, and counts it toward progress.
                uploadingFile.setCompleteUpload(true);
                uploadNum++;
                if (!TextUtils.isEmpty(uploadingFile.getPath())) {
                    SharePreferencesUtil.setPhotoUploadState(MD5.md5(uploadingFile.getPath()), 1);
                }
                // A count-based progress broadcast is sent only once every counted file is done;
                // intermediate progress comes from setUploadProgress(int).
                if (uploadNum >= totalTaskNum) {
                    setUploadProgress();
                }
                // Non-PNG, larger files were uploaded from their compressed copy, which is deleted
                // here; the others were sent from the original.
                if (!uploadingFile.isPngorLittle()) {
                    if (!TextUtils.isEmpty(uploadingFile.getCompressPath())) {
                        File oldFile = new File(uploadingFile.getCompressPath());
                        if (oldFile.exists()) {
                            oldFile.delete();
                            LogUtil.d("TREE_UPLOAD", "appendFeedSuccess delete oldfile--->");
                        }
                    }
                }
                if (uploadingGroup != null && uploadingGroup.isCreateed) {
                    boolean removeflag = true;
                    boolean hasFailmax = false;
                    // The group is finished when every unfinished file has reached 3 attempts.
                    // Example: three files, two done and one with uploadTimes 3, gives removeflag
                    // true and hasFailmax true, so the group counts as failed but is still
                    // refreshed and removed.
                    for (FilePathEntity file : uploadingGroup.list) {
                        if (!file.isCompleteUpload()) {
                            if (file.getUploadTimes() < 3) {
                                removeflag = false;
                            } else {
                                hasFailmax = true;
                            }
                        }
                    }
                    if (removeflag) {
                        if (hasFailmax) {
                            failedNum++;
                            failDataGroup.add(uploadingGroup);
                        }
                        Feed.refreshFeedById(Long.parseLong(uploadingGroup.feedId));
                        Space.refreshSpaceList(Long.parseLong(uploadingGroup.spaceId));
                        workDataGroup.remove(uploadingGroup);
                        if (hasFailmax && workDataGroup.size() == 0) {
                            notifyFailedinfo(failedNum);
                        }
                        uploadingGroup = null;
                        uploadingFile = null;
                    }
                }
            } catch (Exception e) {
            }
            // Any exception above is swallowed, so this line still releases the tick.
            uploading = false;
        }

    }

    private static void setUploadProgress() {
        Intent intent = new Intent(BOARDCAST_UPLOAD_PROGRESS);
        int percentage = 0;
        if (totalTaskNum > 0) {
            // Integer percentage: 3 of 4 files gives 75. With totalTaskNum 0 it stays 0.
            percentage = uploadNum * 100 / totalTaskNum;
        }
        intent.putExtra(PROGRESS, percentage);
        if (percentage >= 100) {
            intent.putExtra(COMPLETEUPLOAD, true);
            intent.putExtra("feedCount", feedcount);
        }
        LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
    }

    public static void setUploadProgress(int addprogress) {
        Intent intent = new Intent(BOARDCAST_UPLOAD_PROGRESS);
        int percentage = 0;
        if (totalTaskNum > 0) {
            // addprogress is the current file's progress in percent: uploadNum 1, addprogress 50
            // and total 4 give (100+50)/4 = 37. A result of 0 is not broadcast.
            percentage = (uploadNum * 100 + addprogress) / totalTaskNum;
        }
        if (percentage != 0) {
            intent.putExtra(PROGRESS, percentage);
            LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
        }
    }

    public static void appendFeedFail() {
        synchronized (workDataGroup) {
            if (uploadingFile != null) {
                // Counts a failed attempt; the tick retries a file until it reaches 3 attempts.
                uploadingFile.addUploadTimes();
            }
            boolean isAllFailMax = true;
            if (uploadingGroup != null && uploadingGroup.isCreateed) {
                // The group fails only when this file and every other unfinished file have reached
                // 3 attempts; otherwise the tick moves on to the remaining files.
                if (uploadingFile.getUploadTimes() >= 3) {
                    for (FilePathEntity file : uploadingGroup.list) {
                        if (!file.isCompleteUpload()) {
                            if (file.getUploadTimes() < 3) {
                                isAllFailMax = false;
                            }
                        }
                    }
                    if (isAllFailMax) {
                        failedNum++;
                        failDataGroup.add(uploadingGroup);
                        workDataGroup.remove(uploadingGroup);
                        if (workDataGroup.size() == 0) {
                            notifyFailedinfo(failedNum);
                        }
                        uploadingGroup = null;
                        uploadingFile = null;
                    }
                }
            }
            uploading = false;
        }

    }

    public static void queueUploadTask() {
        // Runs on its own thread so the caller does not wait on the lock or on submitting
        // compression jobs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (workDataGroup) {
                    // Counters are per batch: they are reset here and then recomputed from the
                    // merged list.
                    failedNum = 0;
                    workDataGroup.addAll(waitDataGroup);
                    waitDataGroup.clear();
                    totalTaskNum = 0;
                    uploadNum = 0;
                    feedcount = workDataGroup.size();
                    for (UploadDataEntity data : workDataGroup) {
                        if (compressService == null)
                            compressService = Executors.newFixedThreadPool(2);
                        for (FilePathEntity file : data.list) {
                            // Files already complete are not counted toward progress.
                            totalTaskNum += file.isCompleteUpload() ? 0 : 1;
                            LogUtil.d("TREE_UPLOAD", "compressService--->1");
                            // Only non-PNG, larger files are compressed, and the tick dispatches
                            // them only once compressPath is set by CompressTask.
                            if (!file.isPngorLittle() && !file.isCompleteUpload()) {
                                LogUtil.d("TREE_UPLOAD", "compressService--->2");
                                compressService.submit(new CompressTask(file));
                            }
                        }
                    }
                    setUploadProgress();
                }
            }
        }).start();
    }

    /**
     * Decodes the source image, writes a quality-50 copy under UPLOAD_DIRECTORY named by the
     * current time, and records that path only if the file exists. On failure compressPath stays
     * empty, so the tick never uploads the file.
     */
    private static class CompressTask implements Runnable {
        private FilePathEntity mFile;

        public CompressTask(FilePathEntity file) {
            mFile = file;
        }

        @Override
        public void run() {
            try {
                Bitmap bit;
                InputStream in;
                in = new FileInputStream(new File(mFile.getPath()));
                bit = BitmapFactory.decodeStream(in);
                in.close();
                int quality = 50;
                String fn = "";
                // Only non-PNG, larger files are submitted, so this always produces a .jpg name.
                fn = AppConst.UPLOAD_DIRECTORY + System.currentTimeMillis() + (mFile.isPngorLittle() ? ".png" : ".jpg");
                LogUtil.d("TREE_UPLOAD", "mFile.isPngorLittle():" + mFile.isPngorLittle());
                File dir = new File(AppConst.UPLOAD_DIRECTORY);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File f = new File(fn);
                // On a name collision a new name is built from a fresh timestamp.
                if (f.exists()) {
                    fn = AppConst.UPLOAD_DIRECTORY + System.currentTimeMillis() + (mFile.isPngorLittle() ? ".png" : ".jpg");
                }
                NativeUtil.compressBitmap(bit, quality, fn, true);
                File compressedFile = new File(fn);
                // Success is judged by the output file existing, not by the result of the compress
                // call.
                if (compressedFile.exists()) {
                    mFile.setCompressPath(fn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void startMainwork() {
        // Stops any earlier scheduler first, so a restart never leaves two ticks running.
        endMainwork();
        notifyDisconnected = false;
        failedNum = 0;
        uploading = false;
        newScheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, the next run starts one second after the previous one ends, so runs
        // never overlap.
        newScheduledThreadPool.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                if (uploading)
                    return;
                if (NET_WORK_TYPE == 0) {
                    return;
                }
                synchronized (workDataGroup) {
                    // Groups are scanned in order, and the first one that needs creation or has an
                    // uploadable file gets the single dispatch of this run.
                    for (UploadDataEntity data : workDataGroup) {
                        uploadingGroup = null;
                        uploadingGroup = data;
                        if (!data.isCreateed) {
                            // A group that has not yet been created is retried only while within
                            // both budgets; otherwise it is skipped until restored.
                            if ((data.totalFailedTimes <= ALLOW_TRY_TIMES) && (data.maxTryCount > 0)) {
                                uploading = true;
                                data.maxTryCount--;
                                data.isCreateed = true;
                                if (data.isEditfeed) {
                                    Feed.edit(data);
                                } else {
                                    Feed.publish(data);
                                }
                                break;
                            }
                        } else {
                            // A created group with no files is done once it has a feed id. It is
                            // removed and the loop breaks at once, which avoids a
                            // concurrent-modification error in the foreach; without an id it waits
                            // for the create callback.
                            if (data.list == null || data.list.size() == 0) {
                                if (!TextUtils.isEmpty(data.feedId)) {
                                    workDataGroup.remove(data);
                                    uploadingGroup = null;
                                    break;
                                }
                                continue;
                            }
                            int i = 0;
                            for (FilePathEntity file : data.list) {
                                if (file.getUploadTimes() < 3) {
                                    // Larger images and videos are sent from the compressed copy,
                                    // and PNG or small files from the original.
                                    String path = !file.isPngorLittle() ? file.getCompressPath() : file.getPath();
                                    LogUtil.d("TREE_UPLOAD", "upload path:" + path);
                                    // Waits until compression has produced a path and the feed id
                                    // exists.
                                    if (!file.isCompleteUpload() && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(data.feedId)) {
                                        i++;
                                        uploading = true;
                                        uploadingFile = null;
                                        uploadingFile = file;
                                        if (file.isVideo()) {
                                            Feed.appendVideo(data.auth, data.spaceId, data.feedId, path);
                                        } else {
                                            Feed.appendImage(data.auth, data.spaceId, data.feedId, path);
                                        }
                                        break;
                                    }
                                }
                            }
                            // i counts dispatched files; scanning stops after the first one.
                            if (i != 0)
                                break;
                        }
                    }
                    // When the batch drains, compression threads are stopped and the next staged
                    // batch is pulled in.
                    if (workDataGroup.size() == 0) {
                        if (compressService != null) {
                            compressService.shutdownNow();
                            compressService = null;
                        }
                        if (waitDataGroup.size() > 0) {
                            queueUploadTask();
                        }
                    }
                }
            }
        }, 0, TICK_INTERVAL, TimeUnit.SECONDS);
    }

    private static void endMainwork() {
        // shutdownNow interrupts a running tick, and clearing uploading lets a new scheduler
        // dispatch without waiting for a reply to an earlier request.
        if (newScheduledThreadPool != null)
            newScheduledThreadPool.shutdownNow();
        newScheduledThreadPool = null;
        uploading = false;

    }

    public static void onForceWifi() {
        // Restarts only when currently marked offline; otherwise the running scheduler is kept.
        if (NET_WORK_TYPE == 0) {
            NET_WORK_TYPE = 2;
            startMainwork();
        }
    }

    public static void onWifi() {
        NET_WORK_TYPE = 2;
        startMainwork();
    }

    public static void onMobile() {
        // The tick tests only for 0, so mobile uploads behave exactly like wifi uploads.
        NET_WORK_TYPE = 1;
        startMainwork();
    }

    public static void onNoConnection() {
        NET_WORK_TYPE = 0;
        // Unfinished groups are reported before the scheduler stops.
        synchronized (workDataGroup) {
            notifyFailedinfo();
        }
        endMainwork();
    }

    private static void notifyFailedinfo() {
        if (workDataGroup.size() == 0)
            return;
        // Recounts from scratch: a group counts if its feed was not created, has no id, or has any
        // unfinished file. Two groups, one fully complete and one not created, give failedNum 1.
        failedNum = 0;
        for (UploadDataEntity data : workDataGroup) {
            boolean hasFaildata = false;
            if (!data.isCreateed || TextUtils.isEmpty(data.feedId)) {
                hasFaildata = true;
            } else if (data.list != null && data.list.size() > 0) {
                for (FilePathEntity file : data.list) {
                    if (!file.isCompleteUpload()) {
                        hasFaildata = true;
                        break;
                    }
                }
            }
            if (hasFaildata) {
                failedNum++;
            }
        }
        if (failedNum != 0) {
            notifyDisconnected = true;
            notifyFailedinfo(failedNum);
        }
    }

    private static void notifyFailedinfo(int num) {
        Intent intent = new Intent(BOARDCAST_UPLOAD_FAILED);
        // The broadcast carries the static failedNum under FAILEDNUM.
        intent.putExtra(FAILEDNUM, failedNum);
        LocalBroadcast.getLocalBroadcast(AppConst.getActivity()).sendBroadcast(intent);
    }

    /**
     * 保存未完整上传的上传列表
     */
    public static void saveUploadingList() {
        synchronized (workDataGroup) {
            try {
                // The index is decremented after each removal so the next element is not skipped.
                for (int i = 0; i < workDataGroup.size(); i++) {
                    if (workDataGroup.get(i).isCompleteAll()) {
                        workDataGroup.remove(i--);
                    }
                }
                // Failed, staged and new groups are merged into the work list so a single JSON
                // array holds all unfinished work.
                if (failDataGroup.size() > 0) {
                    workDataGroup.addAll(failDataGroup);
                }
                if (waitDataGroup.size() > 0) {
                    workDataGroup.addAll(waitDataGroup);
                }
                if (newDataGroup.size() > 0) {
                    workDataGroup.addAll(newDataGroup);
                }
                if (gson == null)
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                // An empty list writes nothing, so any previously stored JSON is left as it is.
                if (workDataGroup.size() > 0) {
                    String json = gson.toJson(workDataGroup);
                    LogUtil.d("TREE_BASE", "save uploading json:" + json);
                    SharePreferencesUtil.setUploadlistJson(json);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Restores into newDataGroup, so startUploadTask is still needed to stage the groups. The
     * stored JSON is cleared right after parsing, so each save is restored at most once.
     */
    public static void readUploadingList() {
        synchronized (workDataGroup) {
            try {
                String json = SharePreferencesUtil.getUploadlistJson();
                LogUtil.d("TREE_BASE", "read uploading json:" + json);
                if (!TextUtils.isEmpty(json)) {
                    if (gson == null)
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                    UploadDataEntity[] array = gson.fromJson(json, UploadDataEntity[].class);
                    List<UploadDataEntity> list = Arrays.asList(array);
                    newDataGroup.addAll(list);
                    SharePreferencesUtil.setUploadlistJson("");
                    if (newDataGroup.size() > 0) {
                        for (int i = 0; i < newDataGroup.size(); i++) {
                            UploadDataEntity data = newDataGroup.get(i);
                            // Groups that reached the global failure cap are discarded, and the
                            // rest get a fresh create budget.
                            if (data.totalFailedTimes >= ALLOW_TRY_TIMES) {
                                newDataGroup.remove(i--);
                            } else {
                                data.maxTryCount = ALLOW_TRY_COUNT;
                                if (data.list != null && data.list.size() > 0) {
                                    for (int j = 0; j < data.list.size(); j++) {
                                        if (data.list.get(j).isCompleteUpload()) {
                                            continue;
                                        }
                                        // A file is kept only if it still exists and has fewer
                                        // than 9 total failures; its attempts are reset, giving it
                                        // 3 more tries.
                                        if (data.list.get(j).isFileExist() && data.list.get(j).getTotalFailTimes() < 9) {
                                            data.list.get(j).resetUploadTimes();
                                        } else {
                                            data.list.remove(j--);
                                        }
                                    }
                                }
                                // A created group with no files left has nothing more to do and is
                                // dropped.
                                if (data.isCreateed && (data.list == null || data.list.size() == 0)) {
                                    newDataGroup.remove(i--);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns one new list in the order work, staged, new, failed.
     */
    public static ArrayList<UploadDataEntity> getCombineUploadlist() {
        ArrayList<UploadDataEntity> list = new ArrayList<UploadDataEntity>();
        if (workDataGroup.size() > 0)
            list.addAll(workDataGroup);
        if (waitDataGroup.size() > 0)
            list.addAll(waitDataGroup);
        if (newDataGroup.size() > 0)
            list.addAll(newDataGroup);
        if (failDataGroup.size() > 0)
            list.addAll(failDataGroup);
        return list;
    }

    public static boolean hasUploadtask() {
        // Failed groups are not counted as pending work.
        return workDataGroup.size() > 0 || waitDataGroup.size() > 0 || newDataGroup.size() > 0;
    }
}
