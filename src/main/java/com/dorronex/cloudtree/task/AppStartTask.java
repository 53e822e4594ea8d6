/*
 * Fills the shared AppConst.storageList with storage volumes, recording each one's root, an app
 * folder path under it, and its total and free megabytes, and runs startup initialisation on a
 * background thread. readStorageDetail first asks StorageManager for every volume path and keeps
 * the ones that can be read and have free blocks. If none are kept, it falls back to the data
 * directory plus mounted external storage. Entries are only appended to the list; nothing here
 * clears it.
 */
package com.dorronex.cloudtree.task;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.entity.StorageEntity;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 程序启动时执行的初始化任务
 *
 */
public class AppStartTask {

    /**
     * Read once when the class loads, so BaseApplication.INSTANCE must already be set by then or
     * this stays null.
     */
    private static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    public static void readStorageDetail() {
        StorageManager mStorageManager = (StorageManager) mBaseApplication.getSystemService(Context.STORAGE_SERVICE);
        Method getPaths;
        try {
            // getVolumePaths is hidden API, so it is reached via reflection
            getPaths = StorageManager.class.getMethod("getVolumePaths");
            getPaths.setAccessible(true);
            Object invoke = getPaths.invoke(mStorageManager);
            // A reflection failure here jumps to the outer catch and ends the loop, but entries
            // added before it stay in the list.
            for (int i = 0; i < ((String[]) invoke).length; i++) {
                StatFs statFs;
                try {
                    // StatFs throws IllegalArgumentException for a path it cannot read, so only
                    // that volume is skipped and the loop goes on.
                    statFs = new StatFs(((String[]) invoke)[i]);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    continue;
                }
                long blockSizeLong;
                long blockCount;
                long availableBlocks;
                blockCount = statFs.getBlockCount();
                availableBlocks = statFs.getAvailableBlocks();
                blockSizeLong = statFs.getBlockSize();
                // A volume with zero free blocks is left out, so if every volume is full the
                // fallback below runs.
                if (availableBlocks > 0) {
                    StorageEntity storageEntity = new StorageEntity();
                    storageEntity.setDrive(((String[]) invoke)[i]);
                    storageEntity.setPath(((String[]) invoke)[i] + "/xblerge/");
                    // Both operands are long, so the product cannot overflow int; for example 4096
                    // × 262144 = 1073741824 bytes, which gives 1024.0 MB on the next line.
                    long totalSize = blockSizeLong * blockCount;
                    storageEntity.setDriveTotalMB(totalSize / (1024.0f * 1024.0f));
                    storageEntity.setDriveAvailableMB(blockSizeLong * availableBlocks / (1024.0f * 1024.0f));
                    AppConst.storageList.add(storageEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback runs only when no entry was added. An unreadable volume is skipped, and the
        // remaining volumes are still listed.
        if(AppConst.storageList.size()==0){
            File systemCacheDiskPath = Environment.getDataDirectory();
            StatFs systemCacheStatFs = new StatFs(systemCacheDiskPath.getPath());
            // getBlockSize returns int, so it is cast to long before multiplying to keep large
            // volumes from overflowing.
            long systemCacheTotalSize = (long) systemCacheStatFs.getBlockSize() * systemCacheStatFs.getBlockCount();
            long systemCacheAvailableSize = (long) systemCacheStatFs.getBlockSize() * systemCacheStatFs.getAvailableBlocks();
            StorageEntity systemCacheStorageEntity = new StorageEntity();
            systemCacheStorageEntity.setDrive(systemCacheDiskPath.getPath());
            systemCacheStorageEntity.setPath(systemCacheDiskPath.getPath() + "/xblerge/");
            systemCacheStorageEntity.setDriveTotalMB(systemCacheTotalSize / (1024.0f * 1024.0f));
            systemCacheStorageEntity.setDriveAvailableMB(systemCacheAvailableSize / (1024.0f * 1024.0f));
            AppConst.storageList.add(systemCacheStorageEntity);
            // The data directory is always added in the fallback, and external storage only when
            // it reports mounted.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalCacheDiskPath = Environment.getExternalStorageDirectory();
                StatFs externalCacheStatFs = new StatFs(externalCacheDiskPath.getPath());
                long externalCacheTotalSize = (long) externalCacheStatFs.getBlockSize() * externalCacheStatFs.getBlockCount();
                long externalCacheAvailableSize = (long) externalCacheStatFs.getBlockSize() * externalCacheStatFs.getAvailableBlocks();
                StorageEntity externalCacheStorageEntity = new StorageEntity();
                externalCacheStorageEntity.setDrive(externalCacheDiskPath.getPath());
                externalCacheStorageEntity.setPath(externalCacheDiskPath.getPath() + "/xblerge/");
                externalCacheStorageEntity.setDriveTotalMB(externalCacheTotalSize / (1024.0f * 1024.0f));
                externalCacheStorageEntity.setDriveAvailableMB(externalCacheAvailableSize / (1024.0f * 1024.0f));
                AppConst.storageList.add(externalCacheStorageEntity);
            }

        }
    }


    public static void initData(final Context context) {
        // The work runs on a new thread, so initData returns at once and nothing waits for it;
        // code that reads CURRENT_VERSION right after the call may still see the old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConst.CURRENT_VERSION = Utils.getAppVersionName(context);
                mBaseApplication.initApp();
                if (!new File(AppConst.DOWNLOAD_DIRECTORY).exists()) {
                    // mkdirs also creates any missing parent folders, and its boolean result is
                    // ignored.
                    new File(AppConst.DOWNLOAD_DIRECTORY).mkdirs();
                }
            }
        }).start();
    }
}
