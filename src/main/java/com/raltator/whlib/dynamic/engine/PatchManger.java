/*
 * Fetches the patch list and stores each patch file. patchCheck sends the GET_PATCHS request
 * through SNetworkProxy, so the reply reaches the given Handler as a message. The caller then
 * passes that GetPatchsRes to patch(), which downloads the listed files one after another on a new
 * thread and records each file name that succeeds in loaderConfig. It finally posts
 * PatchEnd.pathEnd() back to the same Handler. A failed download is logged and skipped, and the
 * rest still run.
 */
package com.raltator.whlib.dynamic.engine;

import android.content.Context;
import android.os.Handler;

import com.raltator.whlib.App;
import com.raltator.whlib.data.GetPatchsRes;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.LOG;
import com.raltator.whlib.utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * patch管理: 向服务端获取patch列表, 下载到插件目录并记入加载列表
 */
public class PatchManger {
    private static final String TAG = "PatchManger";

    /** patch处理结束(含没有patch、请求出错或下载失败) */
    public interface PatchEnd {
        void pathEnd();
    }

    private final Context context;
    private final Handler handler;
    /**
     * Receives the names of downloaded files, and is filled from the download thread.
     */
    private final LoaderConfig loaderConfig = new LoaderConfig();

    /**
     * @param handler 网络请求的Handler, 列表由它交给调用者; pathEnd也在它的线程上调用
     */
    public PatchManger(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** 获取patch列表, 结果以 getPatchs 交给handler */
    public void patchCheck() {
        // Base request parameters plus operationType; the same operation type also becomes the
        // funcid the handler sees.
        HashMap<String, String> params = App.instance().getBaseHashMap(context);
        params.put("operationType", RequestInfo.GET_PATCHS.getOperationType());
        new SNetworkProxy(handler).postRequest(context, AppConfig.getServicePlatform(),
                RequestInfo.GET_PATCHS.getOperationType(), params, GetPatchsRes.class);
    }

    /**
     * 在后台线程下载列表中的每个patch, 下载失败的跳过, 全部处理完后调用end.pathEnd()
     */
    public void patch(final GetPatchsRes res, final PatchEnd end) {
        new Thread(new Runnable() {
            public void run() {
                // A missing part or a head code other than RESULT_SUCCESS skips all downloads, but
                // pathEnd is still posted below.
                if (res != null && res.head != null && res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()
                        && res.body != null && res.body.patchs != null) {
                    for (GetPatchsRes.Patch patch : res.body.patchs) {
                        try {
                            loaderConfig.getLoaderName().add(download(patch));
                        } catch (Exception e) {
                            LOG.e(TAG, patch.getName() + ": " + e);
                        }
                    }
                }
                // pathEnd is posted even when nothing was downloaded, so the caller can always go
                // on from the handler's thread.
                handler.post(new Runnable() {
                    public void run() {
                        end.pathEnd();
                    }
                });
            }
        }).start();
    }

    /** 下载到插件目录, md5不为空时校验, 返回文件名 */
    private String download(GetPatchsRes.Patch patch) throws IOException, GeneralSecurityException {
        // 只取名称的最后一段, 文件不会写到插件目录之外
        String name = new File(patch.getName()).getName();
        File dir = new File(LoaderConfig.PLUGIN_PATH);
        dir.mkdirs();
        // Data goes to name.tmp first and takes the final name only after the checksum passes, so
        // a partial or mismatched download never sits under the final name.
        File tmp = new File(dir, name + ".tmp");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        HttpURLConnection conn = (HttpURLConnection) new URL(patch.getUrl()).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    // The digest is fed the same bytes as they are written, so the file need not
                    // be read a second time.
                    md5.update(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        // %032x pads with leading zeros because BigInteger drops them; a digest whose first byte
        // is 0x00 would otherwise give only 30 hex digits.
        String sum = String.format("%032x", new BigInteger(1, md5.digest()));
        // An empty md5 skips the check; otherwise the comparison ignores case, so upper-case hex
        // also matches.
        if (!"".equals(patch.getMd5()) && !patch.getMd5().equalsIgnoreCase(sum)) {
            tmp.delete();
            throw new IOException("md5 " + sum + " != " + patch.getMd5());
        }
        if (!tmp.renameTo(new File(dir, name))) {
            throw new IOException("rename " + tmp);
        }
        return name;
    }
}
